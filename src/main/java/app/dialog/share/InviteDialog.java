/*
 * Shows an invite card with a rotating image, an amount and one main action whose behaviour
 * depends on the mode passed to setData. In mode 1 the action logs analytics and routes the user
 * to deposit, phone binding or login. In any other mode it builds a share message and images on a
 * worker thread and launches a WhatsApp send intent. Share text and images come from the stored
 * setting bundle, with fallbacks when that bundle or its fields are absent. show starts the
 * spinner; cancel stops it, records a mode-dependent flag and wakes the request queue worker.
 */
package app.dialog.share;

import com.app.client.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.tools.MediaManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.data.dao.ConfigManager;
import app.data.dao.ProfileDao;
import app.data.dao.SettingDao;
import app.image.file.BitmapUtils;
import app.image.target.ImageLoaderUtils;
import app.model.account.KycStatus;
import app.model.verification.AppShareInfo;
import app.model.verification.BundleInfo;
import app.model.verification.Credentials;
import app.model.account.UserProfile;
import app.prefs.UserInfoPrefs;
import app.request.queue.RequestQueue;
import app.resources.PackageUtils;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.text.tag.AppLinks;
import app.ui.base.NavigationRouter;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.util.storage.DateUtils;
import app.image.file.FileUtils;
import app.util.storage.StringUtils;

public class InviteDialog extends BaseDialog {
    public RelativeLayout root = null;
    public ImageView spinner;
    public TextView titleView;
    public ImageView iconView;
    public TextView actionButton;
    public TextView amountView;
    public TextView secondaryButton;
    /**
     * Set to 1 by setData when AppConfig.userId is positive, otherwise 0; the mode 1 action uses
     * it to choose between the in-app routes and login.
     */
    public int paidFlag = 0;
    /**
     * Stays 1 until setData changes it; cancel, the main action and the labels all branch on
     * whether it equals 1.
     */
    public int mode = 1;

    public InviteDialog(Context context) {
        super(context);

        if (root == null) {
            if (context != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                root = (RelativeLayout) inflater.inflate(R.layout.dialog_layout_invite, null);
                spinner = (ImageView) root.findViewById(R.id.img_card_game);
                amountView = (TextView) root.findViewById(R.id.amount_view);
                titleView = (TextView) root.findViewById(R.id.des_view);
                iconView = (ImageView) root.findViewById(R.id.icon_view);
                actionButton = (TextView) root.findViewById(R.id.btn_confirm);
                secondaryButton = (TextView) root.findViewById(R.id.btn_share_wa);
            }
            // Attaches listeners to the views just found, so it needs the layout to have been
            // inflated.
            setupClickListeners();
        }
    }

    @Override
    public void cancel() {
        // Stops the endless rotation started in show.
        spinner.clearAnimation();
        // Mode 1 stores the corrected current time as the cancel time; every other mode re-enables
        // the win-share tip instead.
        if (mode == 1) {
            ConfigManager.setCancelTime(DateUtils.getCorrectedTime());
        } else {
            UserInfoPrefs.enableWinShareTips();
        }
        // Runs on every cancel, whichever button or path closed the dialog.
        RequestQueue.getInstance().wakeWorker();
        super.cancel();
    }

    /**
     * Reads the group entry tip from the stored app setting for use as a media tag in
     * resolveMediaUri; returns null when there is no setting or no app block.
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
     * Returns null instead of throwing when MediaManager fails, so the share handler just leaves
     * out the extra image.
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
     * Four fifths of the screen width, for example 1080 - 1080/5 = 864 px; onCreate uses it as the
     * content width.
     */
    public int getWidth() {
        int padding = (ScreenUtil.screenWidth) / 5;
        int paddingHorizontal = ScreenUtil.screenWidth - padding;
        return paddingHorizontal;
    }

    /**
     * Builds the main share image, registers it in the MediaStore and returns its Uri, or null
     * when the insert returns null. It can read from disk and download from the network, so the
     * share handler calls it on its worker thread.
     */
    public final Uri createShareImage() {
        String path = getImagePath();
        final Bitmap bitmap;
        // With no configured icon path, it uses the bundled app icon.
        if (StringUtils.isEmpty(path)) {
            bitmap = BitmapFactory.decodeResource(AppState.getApplication().getResources(), R.drawable.app_icon);
        } else {
            // Uses the image loader's disk cache copy of the icon URL first and downloads only
            // when no cached file exists.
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
        // The JPEG bytes go to a fixed file name after any earlier copy is deleted, so each share
        // replaces the previous file.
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
        // The MediaStore entry is created from the decoded bitmap with the title shareIco.
        String mediaUrl = MediaStore.Images.Media.insertImage(AppState.getApplication().getContentResolver(), bitmap, "shareIco", null);
        return mediaUrl != null ? Uri.parse(mediaUrl) : null;
    }

    /**
     * Returns the coin icon URL from the stored app setting, or null when either level is missing;
     * createShareImage treats null and empty the same way.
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
     * Fills a message template by replacing {setUrl}, {setNickName} and {invCode}. It uses the app
     * setting's agent tip when that is non-empty, otherwise the user credentials' agent tip. A
     * placeholder whose value is unavailable stays in the text. Example: the template "Join
     * {setUrl} with {invCode}", url "u" and invite code "AB" give "Join u with AB".
     */
    public String buildShareText(String url) {
        BundleInfo setting = SettingDao.findSetting();
        if (setting != null && setting.getApp() != null) {
            UserProfile currentUser = app.holder.ConfigManager.getInstance().getUser(AppConfig.userId, false);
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
            // Without a setting or app block there is no template, so the bare URL is returned;
            // when an invite code such as AB exists, a second line "Use Refer Code: AB" is added.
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
                // The secondary button only cancels; the main button's behaviour splits on mode.
                switch (v.getId()) {
                    case R.id.btn_share_wa:
                        cancel();
                        break;
                    case R.id.btn_confirm:
                        if (mode == 1) {
                            FirebaseTracker.logEventWithUser(getContext(), EventNames.practiceDepositClick);
                            FirebaseTracker.logDonate();
                            // A signed-in user goes to deposit when the stored profile shows a
                            // verified ID card, otherwise to phone binding; a guest is sent to
                            // login through the open_login tag.
                            if (paidFlag == 1) {
                                KycStatus profile = ProfileDao.loadProfile(AppConfig.userId);
                                if (profile != null && profile.isIdCardVerified()) {
                                    NavigationRouter.getInstance().startView(ViewType.VDeposit, getContext(), null);
                                } else {
                                    NavigationRouter.getInstance().startView(ViewType.VUserBindPhone, getContext(), null);
                                }
                            } else {
                                AppLinks.dispatchTag((Context) AppState.getInstance().payload, ServerTag.open_login, null);
                            }
                            cancel();
                        } else {
                            // The button is disabled only while the worker thread is created and
                            // started, and is enabled again as soon as start returns, not when the
                            // share finishes; this branch does not cancel the dialog.
                            actionButton.setEnabled(false);
                            String shareLink = UserInfoPrefs.getUserShareLinkOrDefault();
                            // With no share link, nothing is sent.
                            if (!StringUtils.isEmpty(shareLink)) {
                                // The work runs off the UI thread because createShareImage may
                                // decode, compress, write files and download.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // When WhatsApp is not installed, the thread does
                                            // nothing.
                                            if (PackageUtils.isAppInstalled(AppState.getApplication(), "com.whatsapp")) {
                                                String msg = buildShareText(shareLink);

                                                Intent waIntent = new Intent();
                                                waIntent.setPackage("com.whatsapp");
                                                waIntent.setAction(Intent.ACTION_SEND);
                                                // Starts as a single-item text send; the code below
                                                // switches it to a multi-item send once any image
                                                // Uri exists.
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
                                                // For example, when both the share icon and the
                                                // group image resolve, the intent carries two stream
                                                // Uris under ACTION_SEND_MULTIPLE.
                                                if (uris.size() > 0) {
                                                    waIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                                    waIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                                }
                                                waIntent.putExtra("skip_preview", true);
                                                ((Activity) AppState.getInstance().payload).startActivityForResult(waIntent, 2377);
                                            }
                                        } catch (Exception e) {
                                            // Any failure in preparing or launching the intent is
                                            // only logged.
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                            actionButton.setEnabled(true);
                        }
                        break;
                }
            }
        };

        actionButton.setOnClickListener(clickListener);
        secondaryButton.setOnClickListener(clickListener);
    }

    /**
     * Sets the card up for a mode: mode 1 shows the trial icon, the first invite text and a
     * deposit label, and any other value shows the winning icon, the third invite text and a share
     * label. It also recomputes paidFlag. A non-empty value is shown as an amount, so "50" becomes
     * "+₹ 50"; an empty value leaves the amount text unchanged.
     */
    public void setData(String value, int mode) {
        this.mode = mode;
        if (mode == 1) {
            iconView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_card_trial));
            titleView.setText(ResourceUtils.getString(R.string.s_invite_share_text1));
            actionButton.setText(ResourceUtils.getString(R.string.btn_deposit));
        } else {
            iconView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_card_winning));
            titleView.setText(ResourceUtils.getString(R.string.s_invite_share_text3));
            actionButton.setText(ResourceUtils.getString(R.string.btn_share_wa));
        }
        if (AppConfig.userId > 0) {
            paidFlag = 1;
        } else {
            paidFlag = 0;
        }
        if (!StringUtils.isEmpty(value)) {
            String showAmount = "+₹ " + value;
            amountView.setText(showAmount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the inflated card at the width from getWidth, with its height wrapping the
        // content.
        super.setContentView(root, new ViewGroup.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // 开始旋转动画
    public final void startSpinner() {
        // One full turn around the view's centre, taking 10 seconds per turn.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10000);

        //线性均匀变化
        rotate.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });

        //表示重复次数为一直重复
        rotate.setRepeatCount(-1);
        spinner.startAnimation(rotate);
    }

    @Override
    public void show() {
        // The spinner starts before the dialog is shown; cancel clears it.
        startSpinner();
        super.show();
    }
}
