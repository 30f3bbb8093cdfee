/*
 * Lets a logged-in user pick a photo at least 500 by 500 pixels and upload it as their avatar.
 * launchPicker opens the image grid, and onActivityResult keeps an accepted pick in imagePath and
 * sets hasImage. The next button then runs startUpload, which shows a progress dialog and starts a
 * TaskRunner with taskListener. taskListener sets the request status, compresses and uploads the
 * file, then sets the final status, and it reports progress and outcome only through messages to
 * handler. The shared step field lets a confirmed cancel stop that work between stages.
 */
package app.kyc.verify;

import app.account.session.AccountSessionApi;
import app.account.session.AccountVerifier;
import app.data.dao.UserTable;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.config.AppConfig;
import app.image.file.ImageCompressor;
import app.image.target.ImageLoaderUtils;
import app.kyc.gallery.ImagePickerUtils;
import app.kyc.gallery.ImageGallery;
import app.login.loading.LoadingDialog;
import app.login.base.BaseDialogActivity;
import app.model.media.MediaDetail;
import app.model.payment.PaymentStatus;
import app.net.http.NetworkUtils;
import app.resources.ResourceUtils;
import app.ui.dialog.SelectDialog;
import app.ui.system.DialogUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.client.R;
import com.app.client.ui.activity.ImageSelect.ImageSelectGridActivity;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.enums.DialogPick;
import com.dorrinia.platform.enums.DialogType;

import java.util.ArrayList;

/**
 * 认证 选择照片
 */
public class PhotoPickPage extends BaseDialogActivity {

    public RelativeLayout pickButton;
    public ImageView previewImage;
    public ImageGallery picker;
    public ArrayList<MediaDetail> selectedImages;
    /**
     * Starts as the stored avatar URL and is replaced only by an accepted pick; taskListener gives
     * it to the request as the source to compress.
     */
    public String imagePath = null;
    /**
     * Set only after an accepted pick; the next button uploads only when it is true.
     */
    public boolean hasImage = false;
    /**
     * Shared across taskListener's stages; its status code is set to 1 before the first setAvatar
     * call and to 2 before the last.
     */
    public PaymentStatus request = new PaymentStatus();
    /**
     * 1 while an upload runs and 0 once the user confirms cancelling; taskListener stops at any
     * check where it is not 1.
     */
    public int step = 0;

    /**
     * Set by startUpload and cleared only when handler processes a failure or success message, so
     * taps during an upload are ignored.
     */
    public boolean busy = false;

    public LoadingDialog uploadProgressDialog = null;
    public SelectDialog cancelUploadDialog = null;

    /**
     * 构造页面
     *
     * @param activity 页面组件
     */
    public PhotoPickPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onLoad(Object info) {
        if (!super.requireLogin(1)) {
            super.getActivity().finish();
            return;
        }
        super.inflateLayout(R.layout.nimu_verify_111);
        // bindViews must run first, because bindClicks attaches its listener to pickButton, which
        // only bindViews assigns.
        bindViews();
        bindClicks();
    }

    public ResultListener taskListener = new ResultListener() {

        @Override
        public void onResult(Job evt) {
            // All work happens in the non-posting phase.
            if (evt.posting) return;
            Job job;
            // A request that is not yet valid is first sent with status 1; a Boolean false output
            // ends the run with its target text as the error.
            if (!request.isValid()) {
                request.setStatusCode(1);
                job = AccountSessionApi.setAvatar(request);
                if (job.getOutput() != null && job.getOutput().equals(false)) {
                    handler.sendMessage(handler.obtainMessage(1, job.getTarget().toString()));
                    return;
                }
            }
            handler.sendMessage(handler.obtainMessage(3, 0, 10));
            //取消后 step 为 0，停止后续处理
            if (step != 1) return;
            if (step != 1) return;
            // Compression and upload run only if the request is not already uploaded. If process()
            // does not return 1, no result path is set.
            if (!request.isUploaded()) {
                request.setImagePath(imagePath);
                request.reset();
                ImageCompressor image = new ImageCompressor();
                if (image.setSource(request.path)) {
                    // picker is non-null here along the click path, because hasImage is set only
                    // after a pick made through it.
                    image.setTargetSize(picker.getWidth(), picker.getHeight());
                    if (image.process() == 1) {
                        request.setResultPath(image.getPath());
                    }
                }
                // Progress is sent as what-3 messages: 10 before compression, 40 before the upload
                // and 100 after it.
                handler.sendMessage(handler.obtainMessage(3, 0, 40));
                job = AccountVerifier.uploadFile(request, null);
                // A temporary compressed copy is deleted whether or not the upload succeeded.
                if (request.isTemporary()) image.deleteFile();
                // Any output other than Boolean.TRUE counts as failure; with no target,
                // error_explain is shown.
                if (!Boolean.TRUE.equals(job.getOutput())) {
                    handler.sendMessage(handler.obtainMessage(1, job.getTarget() == null ? ResourceUtils.getString(R.string.error_explain) : job.getTarget().toString()));
                    return;
                }
                handler.sendMessage(handler.obtainMessage(3, 1, 100));
            }
            if (step != 1) return;
            // The final call sends status 2. A false result becomes a failure message, and true
            // becomes a success message carrying the target, which may be null.
            request.setStatusCode(2);
            job = AccountSessionApi.setAvatar(request);
            if (step != 1) return;
            if (job.getOutput() != null) {
                if (job.getOutput().equals(false)) {
                    handler.sendMessage(handler.obtainMessage(1, job.getTarget().toString()));
                } else if (job.getOutput().equals(true)) {
                    handler.sendMessage(handler.obtainMessage(2, job.getTarget()));
                }
            }
        }
    };

    /**
     * Created without a looper argument, the Handler uses the looper of the thread that builds the
     * page, so dialog and toast calls made through it run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // 1 is failure and 2 is success. Both clear busy and dismiss the dialog, but only
                // success finishes the page, falling back to message_alert_206 when no text came
                // back. 3 passes arg1 and arg2 to setProgress.
                case 1:
                    busy = false;
                    uploadProgressDialog.dismiss();
                    DialogUtils.showToast(getActivity(), msg.obj.toString());
                    break;
                case 2:
                    busy = false;
                    uploadProgressDialog.dismiss();
                    if (msg.obj != null)
                        DialogUtils.showToast(getActivity(), msg.obj.toString());
                    else
                        DialogUtils.showToast(getActivity(), ResourceUtils.getString(R.string.message_alert_206));

                    getActivity().finish();
                    break;
                case 3:
                    uploadProgressDialog.setProgress(msg.arg1, msg.arg2);
                    break;
            }

            super.dispatchMessage(msg);
        }
    };

    public final void startUpload() {
        if (busy) return;
        busy = true;
        // step is set to 1 before the task starts, so taskListener's checks let it proceed.
        step = 1;

        showProgress();
        TaskRunner dispatcher = new TaskRunner();
        // A Job wrapping taskListener is queued before dispatch, and the same listener fills both
        // listener slots.
        dispatcher.pushPending(new Job(taskListener));
        dispatcher.setListeners(taskListener, taskListener);
        dispatcher.dispatchDefault();
    }

    public final void bindClicks() {
        View.OnClickListener bindClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_back:
                        getActivity().finish();
                        break;
                    case R.id.next_btn:
                        // Without an accepted pick, the page shows message_alert_166 and closes
                        // instead of uploading.
                        if (hasImage) {
                            if (NetworkUtils.isConnected()) {
                                startUpload();
                            } else {
                                DialogUtils.showNetworkDialog(getActivity());
                            }
                        } else {
                            DialogUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.message_alert_166));
                            getActivity().finish();
                        }
                        break;
                    case R.id.pick_button:
                        launchPicker();
                        break;
                }
            }
        };
        findViewById(R.id.id_back).setOnClickListener(bindClick);

        findViewById(R.id.next_btn).setOnClickListener(bindClick);
        pickButton.setOnClickListener(bindClick);
    }

    public final void bindViews() {
        pickButton = (RelativeLayout) findViewById(R.id.pick_button);
        previewImage = (ImageView) findViewById(R.id.preview_image);

        //获取用户头像
        String avatarUrl = UserTable.getAvatarUrl(AppConfig.userId);
        imagePath = avatarUrl;
        if (avatarUrl != null) {
            ImageLoaderUtils.loadImage(getActivity(), 2, previewImage, avatarUrl);
        }
    }

    public final void showProgress() {
        // The dialog and its cancel listener are built once. Every call resets cancelable, style,
        // gravity, title and progress to 0, 0 before showing, so a new upload starts from an empty
        // bar.
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new LoadingDialog(getActivity());
            uploadProgressDialog.setStyle(2);
            uploadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The confirm dialog is built once. Choosing ok sets step to 0, so
                    // taskListener stops at its next check, and cancels the progress dialog.
                    if (cancelUploadDialog == null) {
                        cancelUploadDialog = new SelectDialog(getActivity());
                        cancelUploadDialog.setMessageRes(R.string.common_warning_message_element);
                        cancelUploadDialog.applyDialogType(DialogType.ok_cancel, new SelectDialog.OnPickListener() {
                            @Override
                            public void onPick(DialogPick select, SelectDialog dialog, Object pick, Object target) {

                                if (select == DialogPick.ok) {
                                    step = 0;
                                    uploadProgressDialog.cancel();
                                }

                            }
                        });

                    }

                    cancelUploadDialog.show();
                }
            });
        }
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setStyle(3);
        uploadProgressDialog.setGravity(Gravity.CENTER_HORIZONTAL);
        uploadProgressDialog.setProgress(0, 0);
        uploadProgressDialog.setTitle(R.string.code_upload_hint);
        uploadProgressDialog.show();
    }

    public final void launchPicker() {
        // The picker and a one-slot list are made on first use; later, any earlier selection is
        // cleared from both so each pick starts empty.
        if (picker == null) {
            picker = ImagePickerUtils.create();
            selectedImages = new ArrayList<MediaDetail>(1);
        } else {
            if (picker.count() > 0) {
                picker.clear();
                selectedImages.clear();
            }
        }
        Intent intent = new Intent(getActivity(), ImageSelectGridActivity.class);
        intent.putExtra("pick_instance_id", picker.getInstanceId());
        // onActivityResult matches this request code, 170.
        getActivity().startActivityForResult(intent, 170);
    }

    @Override
    public void onActivityResult(int request, int result, Intent res) {
        // Here request is the int request code, which hides the PaymentStatus field of the same
        // name. Any result other than RESULT_PICKED goes to the superclass.
        if (result == ImageSelectGridActivity.RESULT_PICKED) {
            if (res != null) {
                if (request == 170) {
                    if (ImagePickerUtils.hasSelection(selectedImages, picker)) {
                        if (selectedImages.size() > 0) {

                            // Both sides must reach 500: an 800 by 600 image is accepted, while
                            // 800 by 499 shows message_alert_101 and leaves imagePath and hasImage
                            // unchanged.
                            int size_width = 500;
                            int size_height = 500;
                            if (selectedImages.get(0).width >= size_width && selectedImages.get(0).height >= size_height) {
                                imagePath = selectedImages.get(0).path;
                                if (imagePath != null) {
                                    ImageLoaderUtils.loadImage(getActivity(), -1, previewImage, imagePath);
                                    hasImage = true;
                                }
                            } else {
                                DialogUtils.showMessageById(getContext(), R.string.message_alert_101);
                            }
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(request, result, res);
        }
    }

}
