/*
 * Drives a phone-binding screen where the user enters a phone number, requests a one-time code,
 * and then submits the phone together with a six-digit code. Both network calls go through a
 * TaskRunner with a ResultListener. The listener is called once with posting false to queue the
 * request job, and again with posting true to handle that job's Boolean output. A 60-second resend
 * cooldown lives in the countdown field and is ticked by countdownHandler. When the screen
 * reopens, the cooldown is restored from the send time stored in SyncTable. A successful bind
 * posts event 170 with extra 172, opens the deposit view and finishes the activity.
 */
package app.kyc.verify;

import app.account.session.AccountSessionApi;
import app.account.session.AppConfigSync;
import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.data.dao.SyncTable;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.events.dispatch.EventBus;
import app.login.base.BaseDialogActivity;
import app.login.loading.LoadingDialog;
import app.model.payment.VerificationCode;
import app.net.http.NetworkUtils;
import app.resources.ResourceUtils;
import app.ui.base.NavigationRouter;
import app.ui.system.DialogUtils;
import app.util.storage.StringUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.model.param.VerificationCodeModelEnum;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;

/**
 * Phone binding screen with OTP: sends the code, verifies phone and code,
 * and navigates to deposit on success.
 */
public class OtpView extends BaseDialogActivity {

    private EditText codeInput;           // verification code
    private EditText phoneInput;          // phone number
    private TextView sendCodeButton;      // send code button
    private TextView commitButton;        // verify button
    private LoadingDialog loadingDialog;  // loading indicator
    /**
     * Seconds left before a resend is allowed, where 0 means no cooldown. It is set by
     * restoreCountdown and sendOtpCallback and decremented only by countdownHandler message 1.
     */
    private long countdown = 0;           // resend cooldown (seconds)

    /** Builds the OTP verification screen. */
    public OtpView(BaseActivity activity) {
        super(activity);
    }

    /**
     * Binds click listeners for back, submit, send code, and code field taps.
     */
    private void bindClickListeners() {
        // A single listener serves the back icon, the send button, the commit button and the code
        // field, and dispatches on the view id.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.bar_back_iv:
                        getBaseActivity().finish();
                        break;
                    case R.id.send_code_tv:
                        // The button is disabled before validation so further taps are ignored. It
                        // is re-enabled here if validation fails, by sendOtpCallback if the send
                        // fails, or by countdownHandler when the cooldown ends.
                        sendCodeButton.setEnabled(false);
                        FirebaseTracker.logEventWithUser(getContext(), "Send_otp");
                        if (validatePhone()) {
                            sendOtpRequest();
                        } else {
                            sendCodeButton.setEnabled(true);
                        }
                        break;
                    case R.id.commit_tv:
                        FirebaseTracker.logEventWithUser(getContext(), "Commit_otp");
                        submitIfValid();
                        break;
                    // Taps on the code field are only logged, and the input itself is left alone.
                    case R.id.code_et:
                        FirebaseTracker.logEventWithUser(getContext(), "Input_otp_click");
                        break;
                }
            }
        };
        findViewById(R.id.bar_back_iv).setOnClickListener(clicks);
        sendCodeButton.setOnClickListener(clicks);
        commitButton.setOnClickListener(clicks);
        codeInput.setOnClickListener(clicks);
    }

    /**
     * Hook: called when verification screen is shown.
     */
    @Override
    public void onLoad(Object data) {
        if (!requireLogin(1)) {
            getBaseActivity().finish();
        }

        // Views must be found before restoreCountdown and bindClickListeners run, because both use
        // sendCodeButton.
        inflateLayout(R.layout.ui_verify);
        findViews();
        restoreCountdown();
        bindClickListeners();
        FirebaseTracker.logEventWithUser(getContext(), "Open_otpView");
    }

    /** Binds header and verification fields. */
    private void findViews() {
        phoneInput = findViewById(R.id.phone_et);
        codeInput = findViewById(R.id.code_et);
        sendCodeButton = findViewById(R.id.send_code_tv);
        commitButton = findViewById(R.id.commit_tv);
    }

    /** Creates and shows the loading dialog the first time it is needed. */
    private void showLoadingDialog() {
        // Creates, titles and shows the dialog only when none exists yet. The same instance is
        // later cancelled by commitCallback and onDispose.
        if (loadingDialog == null) {
            loadingDialog = getProgressDialog();
            loadingDialog.setTitle(R.string.sending);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    /** Hook: called before this view is released. */
    @Override
    public void onDispose() {
        // Cancels any open dialog before the base class releases the view.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        super.onDispose();
    }

    /** Sends the OTP request. */
    private void sendOtpRequest() {
        // The button stays in a gray sending state until sendOtpCallback either restores it or
        // starts the countdown.
        sendCodeButton.setText(ResourceUtils.getString(R.string.sending));
        sendCodeButton.setTextColor(ResourceUtils.getColor(R.color.gray));
        TaskRunner runner = new TaskRunner();
        // The same listener is passed for both roles because it branches on Job.posting itself.
        runner.setListeners(sendOtpCallback, sendOtpCallback);
        runner.dispatchDefault();
    }

    /** Validates phone before sending OTP. */
    public boolean validatePhone() {
        String phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            DialogUtils.showMessageById(getBaseActivity(), R.string.phone_empty);
            return false;
        }
        return true;
    }

    /** Resumes the resend countdown from the last send time. */
    private void restoreCountdown() {
        // Converts the time since SyncTable's last stored send into whole seconds. Sent 20.9 s ago
        // gives 20, so countdown becomes 40 and the button stays disabled. Sent 75 s ago, or a
        // stored time in the future, gives 0 and leaves the button as laid out.
        long synctime = System.currentTimeMillis() - SyncTable.getSyncTime();
        synctime /= 1000;
        countdown = synctime;
        if (countdown > 60 || countdown < 0) {
            countdown = 0;
        } else {
            countdown = 60 - countdown;
            sendCodeButton.setEnabled(false);
            // Message 0 paints the remaining seconds and schedules the first one-second tick.
            countdownHandler.sendEmptyMessage(0);
        }
    }

    /** Shows the loading dialog and submits phone and code. */
    public void commitVerification() {
        showLoadingDialog();
        TaskRunner runner = new TaskRunner();
        runner.setListeners(commitCallback, commitCallback);
        runner.dispatchDefault();
    }

    /** Callback invoked after sending OTP. */
    private ResultListener sendOtpCallback = new ResultListener() {

        @Override
        public void onResult(Job params) {
            // On the first pass, a bind-type request is built with the trimmed phone number placed
            // in its code field, queued on the runner's owner, and the owner's handler is
            // signalled.
            if (!params.posting) {
                VerificationCode param = new VerificationCode();
                param.type = VerificationCodeModelEnum.bindCp;
                param.checkOnly = false;
                param.code = phoneInput.getText().toString().trim();
                Job jobitem = AppConfigSync.loadImageCode(param);
                params.getOwner().pushQueued(jobitem);
                params.getOwner().postHandlerMessage();
            } else {
                // On failure, the server text is shown when the target is a non-empty String,
                // otherwise a generic toast. The button is then restored so the user can retry.
                if (params.getOutput().equals(Boolean.FALSE)) {
                    if (params.getTarget() == null || !(params.getTarget() instanceof String)) {
                        DialogUtils.showToast(getBaseActivity(), "Send OTP err!");
                    } else {
                        if (StringUtils.isEmpty(params.getTarget().toString())) {
                            DialogUtils.showToast(getBaseActivity(), "Send OTP err!");
                        } else {
                            DialogUtils.showToast(getBaseActivity(), params.getTarget().toString());
                        }
                    }
                    sendCodeButton.setText(ResourceUtils.getString(R.string.re_send));
                    sendCodeButton.setTextColor(ResourceUtils.getColor(R.color.text_primary));
                    sendCodeButton.setEnabled(true);
                } else if (params.getOutput().equals(Boolean.TRUE)) {
                    // On success, the send time is stored first so a reopened screen can resume
                    // the cooldown. Then a 60-second countdown starts, and the button stays
                    // disabled until it reaches 0.
                    SyncTable.updateSyncTime();
                    countdown = 60;
                    countdownHandler.sendEmptyMessage(0);
                    DialogUtils.showToast(getBaseActivity(), params.getTarget().toString());
                }
            }
        }
    };

    /** Submits verification when inputs are valid. */
    private void submitIfValid() {
        // Checks run in this order: inputs, then connectivity, then the commit button is disabled
        // so only one submission is in flight. commitCallback re-enables the button on failure.
        if (!validateInputs()) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            DialogUtils.showNetworkDialog(getBaseActivity());
            return;
        }
        commitButton.setEnabled(false);
        commitVerification();
    }

    /** Callback invoked after verification attempt. */
    private ResultListener commitCallback = new ResultListener() {

        @Override
        public void onResult(Job params) {
            // The first pass queues a bind request using the trimmed phone and code as they read
            // at that moment.
            if (!params.posting) {
                Job jobitem = AccountSessionApi.bindPhone(phoneInput.getText().toString()
                        .trim(), codeInput.getText().toString().trim());
                params.getOwner().pushQueued(jobitem);
                params.getOwner().postHandlerMessage();
            } else {
                // The dialog is cancelled for both outcomes. It exists because commitVerification
                // calls showLoadingDialog before dispatching.
                loadingDialog.cancel();
                if (params.getOutput().equals(Boolean.FALSE)) {
                    DialogUtils.showToast(getBaseActivity(), params.getTarget().toString());
                    commitButton.setEnabled(true);
                } else if (params.getOutput().equals(Boolean.TRUE)) {
                    FirebaseTracker.logEventWithUser(getContext(),
                            EventNames.bindOtpSuccess);
                    FirebaseTracker.logAddPaymentInfo();
                    // On success, event 170 carrying the int extra "nofince" = 172 is posted on
                    // the EventBus. This happens before opening the deposit view and finishing
                    // this screen.
                    Intent intent = new Intent();
                    intent.putExtra("nofince", 172);
                    EventBus.getDefault().postEventById(170, intent);
                    DialogUtils.showToast(getBaseActivity(), params.getTarget().toString());
                    NavigationRouter.getInstance().startView(ViewType.VDeposit, getContext(), null);
                    getBaseActivity().finish();
                }
            }
        }
    };

    /** Returns true when both inputs are valid. */
    public boolean validateInputs() {
        // The phone is checked first. The code then passes only at exactly 6 characters after
        // trimming, so "12345" or "1234567" is rejected. On rejection, focus moves to the code
        // field with the cursor at its end.
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            DialogUtils.showMessageById(
                    getBaseActivity(), R.string.phone_empty);
            phoneInput.requestFocus();
            return false;
        }
        if (code.length() != 6) {
            DialogUtils.showToast(getBaseActivity(),
                    ResourceUtils.getFormattedString(R.string.code_len, 6));
            codeInput.requestFocus();
            codeInput.setSelection(codeInput.getText().length());
            return false;
        }
        return true;
    }

    /** Message 0 starts the countdown display, message 1 ticks it once per second. */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every scheduling step first removes pending message 1, so at most one tick is queued
            // even when message 0 arrives mid-countdown. With countdown 3, the button shows 3s,
            // 2s, 1s and 0s one second apart. The next tick then re-enables it with the resend
            // label.
            switch (msg.what) {
                case 0:
                    sendCodeButton.setText(countdown + "s");
                    sendCodeButton.setTextColor(ResourceUtils.getColor(R.color.gray));
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, 1000);
                    break;
                case 1:
                    if (countdown > 0) {
                        countdown--;
                        sendCodeButton.setText(countdown + "s");
                        removeMessages(1);
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(ResourceUtils.getString(R.string.re_send));
                        sendCodeButton.setTextColor(ResourceUtils.getColor(R.color.text_primary));
                        removeMessages(1);
                    }
                    break;
            }
        }

    };
}
