/*
 * Shows a bottom sheet for sharing one piece of text, set through setMessage, by WhatsApp, the
 * system share chooser or the clipboard. The constructor inflates the sheet, stretches its image
 * container to the screen width and wires one click listener for all four buttons. The WhatsApp
 * path builds the message from the stored setting template and attaches share images on a worker
 * thread, the same way the invite dialog does. Each action cancels the dialog. show anchors the
 * window at the bottom left with a mask animation before displaying it.
 */
package app.dialog.share;

import com.app.client.R;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrinia.platform.tools.MediaManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.config.AppConfig;
import app.data.dao.SettingDao;
import app.image.file.BitmapUtils;
import app.image.target.ImageLoaderUtils;
import app.model.verification.AppShareInfo;
import app.model.verification.BundleInfo;
import app.model.verification.Credentials;
import app.model.account.UserProfile;
import app.resources.PackageUtils;
import app.holder.ConfigManager;
import app.state.AppState;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.ui.system.DialogUtils;
import app.image.file.FileUtils;
import app.util.storage.StringUtils;

public class ShareDialog extends BaseDialog {
    public LinearLayout rootView = null;
    public LinearLayout imageContainer;
    public ImageView closeButton;
    public TextView messageView;
    public LinearLayout whatsappButton;
    public LinearLayout shareButton;
    public LinearLayout copyButton;
    /**
     * Added in front of text only for the chooser share; the WhatsApp and copy paths use text
     * alone.
     */
    public String prefix = "";
    /**
     * Set by setMessage and read by every share action, so it should be set before the user can
     * press a button.
     */
    public String text;
    /**
     * Used to launch the chooser and to get the clipboard service; the WhatsApp path launches from
     * the AppState payload instead.
     */
    public Activity activity;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;

        if (rootView == null && activity != null) {
            rootView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        }
        // These lookups sit outside the null check above, so they need the layout to have been
        // inflated, which requires a non-null activity.
        imageContainer = (LinearLayout) rootView.findViewById(R.id.image_container);
        // The full screen width, with the height wrapping the content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageContainer.setLayoutParams(params);
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        messageView = (TextView) rootView.findViewById(R.id.message);
        whatsappButton = (LinearLayout) rootView.findViewById(R.id.share_wa);
        shareButton = (LinearLayout) rootView.findViewById(R.id.share_browsers);
        copyButton = (LinearLayout) rootView.findViewById(R.id.share_copy);

        setupViews();
        setupClickListeners();
    }

    @Override
    public void cancel() {
        // A plain cancel never fires onDismissed.
        cancelWithCallback(false);
    }

    /**
     * When forceCallback is true, onDismissed runs before the dialog is cancelled.
     */
    public void cancelWithCallback(boolean forceCallback) {
        if (forceCallback) {
            onDismissed();
        }
      super.cancel();
    }

    /**
     * Empty hook for subclasses; it runs only through cancelWithCallback(true).
     */
    public void onDismissed() {
    }

    public final void setupViews() {

    }

    /**
     * Returns the group entry tip from the stored app setting, later resolved as a media tag; null
     * when either level is missing.
     */
    public String getExtraImagePath() {
        BundleInfo setting = SettingDao.findSetting();
        if (setting != null) {
            AppShareInfo app = setting.getApp();
            if (app != null) {
                return app.getGroupEntryTip();
            }
        }
        return null;
    }

    /**
     * Returns null rather than throwing, so a failed lookup only drops the extra image.
     */
    public final Uri resolveMediaUri(String imageTag) {
        Uri resultUri = null;
        try {
            resultUri = MediaManager.getImageUri(imageTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultUri;
    }

    /**
     * Takes the coin icon from the disk cache or a download, or uses the bundled app icon when no
     * URL is set. It compresses the image as JPEG, writes it to a fixed shareIco.jpg output file
     * and inserts the bitmap into the MediaStore. The result is that entry's Uri, or null. It can
     * block on disk and network, so the share handler calls it on its worker thread.
     */
    public final Uri createShareImage() {
        String path = getImagePath();
        final Bitmap bitmap;
        if (StringUtils.isEmpty(path)) {
            bitmap = BitmapFactory.decodeResource(AppState.getApplication().getResources(), R.drawable.app_icon);
        } else {
            File file = ImageLoaderUtils.getDiskCacheFile((Activity) AppState.getInstance().payload, path);
            if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } else {
                bitmap = BitmapUtils.downloadBitmap(path);
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!StringUtils.isEmpty(path)) {//若资源图片则100%
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);//质量压缩方法，这里70表示70%，把压缩后的数据存放到baos中
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示100%，把压缩后的数据存放到baos中
        }
        // Any earlier file with this name is deleted first, so only the latest share image
        // remains.
        String filePath = FileUtils.getOutputPath("shareIco" + ".jpg");
        File file = new File(filePath);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        String mediaUrl = MediaStore.Images.Media.insertImage(AppState.getApplication().getContentResolver(), bitmap, "shareIco", null);
        return mediaUrl != null ? Uri.parse(mediaUrl) : null;
    }

    /**
     * Returns the coin icon URL from the stored app setting, or null when it is absent.
     */
    public final String getImagePath() {
        BundleInfo setting = SettingDao.findSetting();
        if (setting != null) {
            AppShareInfo app = setting.getApp();
            if (app != null) {
                return app.getCoinIcon();
            }
        }
        return null;
    }

    /**
     * Fills a message template, using the app setting's agent tip when it is non-empty and
     * otherwise the user credentials' agent tip, and replaces {setUrl}, {setNickName} and
     * {invCode}. A placeholder stays unchanged when there is no user profile or invite code. With
     * no setting or app block the result is the URL; when invite code X is set, a second line "Use
     * Refer Code: X" is added.
     */
    public String buildShareText(String url) {
        BundleInfo setting = SettingDao.findSetting();
        if (setting != null && setting.getApp() != null) {
            UserProfile currentUser = ConfigManager.getInstance().getUser(AppConfig.userId, false);
            AppShareInfo app = setting.getApp();
            String msg = app.getAgentTip();
            if (!StringUtils.isEmpty(msg)) {
                msg = msg.replaceAll("\\{setUrl\\}", url);
                if (currentUser != null) {
                    msg = msg.replaceAll("\\{setNickName\\}", currentUser.nickname);
                }

                if (!StringUtils.isEmpty(AppConfig.inviteCode)) {
                    msg = msg.replaceAll("\\{invCode\\}", AppConfig.inviteCode);
                }
                return msg;
            } else {
                Credentials user = setting.getUser();
                msg = user.getAgentTip();
                msg = msg.replaceAll("\\{setUrl\\}", url);
                if (currentUser != null) {
                    msg = msg.replaceAll("\\{setNickName\\}", currentUser.nickname);
                }

                if (!StringUtils.isEmpty(AppConfig.inviteCode)) {
                    msg = msg.replaceAll("\\{invCode\\}", AppConfig.inviteCode);
                }
                return msg;
            }

        } else {
            if (!StringUtils.isEmpty(AppConfig.inviteCode)) {
                url = url + "\n" + "Use Refer Code: " + AppConfig.inviteCode;
            }
            return url;
        }
    }

    public final void setupClickListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.close_btn:
                        cancel();
                        break;
                    case R.id.share_wa:
                        // The installed check is made here for the toast and made again inside the
                        // thread.
                        if (PackageUtils.isAppInstalled(AppState.getApplication(), "com.whatsapp")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (PackageUtils.isAppInstalled(AppState.getApplication(), "com.whatsapp")) {
                                            String msg = buildShareText(text);

                                            Intent waIntent = new Intent();
                                            waIntent.setPackage("com.whatsapp");
                                            waIntent.setAction(Intent.ACTION_SEND);
                                            waIntent.setType("*/*");

                                            waIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                            ArrayList<Uri> uris = new ArrayList<>();

                                            Uri shareImageUri = createShareImage();
                                            if (shareImageUri != null) {
                                                uris.add(shareImageUri);
                                            }

                                            String imagePath = getExtraImagePath();
                                            if (!StringUtils.isEmpty(imagePath)) {
                                                Uri resolveImageUri = resolveMediaUri(imagePath);
                                                if (resolveImageUri != null) {
                                                    uris.add(resolveImageUri);
                                                }
                                            }
                                            // Image Uris are gathered after the text; if any
                                            // exist, the intent switches to ACTION_SEND_MULTIPLE
                                            // and carries them as the stream list.
                                            if (uris.size() > 0) {
                                                waIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                                waIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                            }
                                            waIntent.putExtra("skip_preview", true);
                                            ((Activity) AppState.getInstance().payload).startActivityForResult(waIntent, 2377);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            DialogUtils.showToast(AppState.getApplication(), "No find WhatsApp app!");
                        }
                        // The dialog closes right away in both cases, while the worker thread may
                        // still be preparing the intent.
                        cancel();
                        break;
                    case R.id.share_browsers:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The same prefixed text serves as subject, body and chooser title; with
                        // the default empty prefix, that is just text.
                        intent.putExtra(Intent.EXTRA_SUBJECT, prefix + text);
                        intent.putExtra(Intent.EXTRA_TEXT, prefix + text);
                        Intent sharingIntent = Intent.createChooser(intent, prefix + text);
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(sharingIntent);
                        cancel();
                        break;
                    case R.id.share_copy:
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        //noinspection deprecation
                        cmb.setText(text);
                        DialogUtils.showMessageById(AppState.getApplication(), R.string.rendered_link_copied);
                        cancel();
                        break;

                }
            }
        };

        closeButton.setOnClickListener(clickListener);
        whatsappButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached without explicit layout params, unlike the invite and help dialogs.
        super.setContentView(rootView);
    }

    /**
     * Pins the window to the bottom-left corner at x offset 0, fully opaque, then passes the
     * attributes to the inherited applyAttributes.
     */
    public void configureWindow() {
        WindowManager.LayoutParams reg = window.getAttributes();
        reg.alpha = 1.0f;
        reg.x = 0;
        reg.gravity = Gravity.LEFT | Gravity.BOTTOM;

        applyAttributes(reg);
    }

    /**
     * Stores the text used by all three share actions and shows it in the message view.
     */
    public void setMessage(String message) {
        this.text = message;
        messageView.setText(message);
    }

    @Override
    public void show() {
        // Position and animation are set before each show, so every show applies them again.
        configureWindow();
        window.setWindowAnimations(R.style.MaskAnimation);
        super.show();
    }
}
