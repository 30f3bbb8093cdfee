/*
 * Lets a signed-in user view and edit one kind of payout detail, picked by the intent extra
 * "type": an account number (STATUS_OK), a UPI id (STATUS_RETRY), or a bank account with IFSC code
 * and bank name (STATUS_FAIL). onLoad inflates the layout, binds views, shows the locally stored
 * profile from ProfileDao, then asks AccountSessionApi for a fresh one and rebinds it. Submitting
 * validates the inputs into primaryValue, ifscCode and bankName, and saveCallback reads those
 * fields to send a PaymentMethod. Both server calls run through a TaskRunner whose listener is
 * called once with posting false, to queue the request, and again with posting true, to handle its
 * result.
 */
package app.kyc.verify;

import app.ui.misc.SdkInitializer;
import app.login.base.BaseDialogActivity;
import app.login.loading.LoadingDialog;
import app.account.session.AccountSessionApi;
import app.config.AppConfig;
import app.data.dao.ProfileDao;
import app.model.account.KycStatus;
import app.model.payment.PaymentMethod;
import app.http.response.StatusCodes;
import app.ui.base.NavigationRouter;
import app.task.queue.TaskDispatcher;
import app.ui.system.DialogUtils;
import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.events.dispatch.EventBus;
import app.resources.ResourceUtils;
import app.util.storage.StringUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;

/**
 * Dialog-style screen hosted by a BaseActivity passed to the constructor; every view field stays
 * null until findViews runs inside onLoad.
 */
public class PayoutDetailsFragment  extends BaseDialogActivity {
    public TextView titleView;
    public TextView subtitleView;

    public LinearLayout accountLayout;
    public EditText accountNumberInput;
    public EditText confirmAccountInput;

    public LinearLayout upiLayout;
    public EditText upiInput;
    public EditText confirmUpiInput;

    public LinearLayout ifscLayout;
    public EditText ifscInput;
    public EditText ifscCodeInput;
    public EditText bankNameInput;

    public LinearLayout footerLayout;
    public TextView holderNameView;

    public TextView submitButton;

    public LoadingDialog loadingDialog;

    /**
     * Starts null, gets the local profile in loadData, and is replaced by the server result in
     * loadCallback; while it is null, an extra equal to 304 from the refresh closes the screen.
     */
    public KycStatus paymentDetails = null;
    /**
     * Defaults to STATUS_OK when the extra is missing; a value matching none of the three
     * constants leaves every input layout hidden and makes validateInput return false.
     */
    public int detailsType = 0;

    /**
     * Filled by bindDetails from the saved profile, overwritten by validateInput, and read by
     * saveCallback; ifscCode and bankName are only assigned for STATUS_FAIL, so other types send
     * whatever they already hold.
     */
    public String primaryValue;
    public String ifscCode;
    public String bankName;

    public PayoutDetailsFragment(BaseActivity context) {
        super(context);
    }

    @Override
    public void onLoad(Object o) {
        // Read first because updateHeader, bindDetails and validateInput all branch on it.
        detailsType = getIntent().getIntExtra("type", StatusCodes.STATUS_OK);
        // Without a login the host is finished before inflation, so no view field is ever set.
        if (!super.requireLogin(1)){
            getActivity().finish();
            return;
        }
        // Order matters: views exist only after inflation, and loadData and setupClickListeners
        // dereference the fields that findViews fills.
        inflateLayout(R.layout.payment_details);
        findViews();
        loadData();
        setupClickListeners();
        FirebaseTracker.logEventWithUser(getContext(), EventNames.viewInWithdrawInfo);
    }

    /**
     * Binds the local copy at once so the form is not blank, then starts a refresh whose posting
     * pass calls bindDetails again with server data.
     */
    public final void loadData(){
        updateHeader();
        paymentDetails = ProfileDao.loadProfileBasic(AppConfig.userId);
        bindDetails();
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.setListeners(loadCallback, loadCallback);
        taskRunner.dispatchDefault();
    }

    public final void setupClickListeners(){
        // One listener serves all four clickable views and routes by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.btn_back:
                        getActivity().finish();
                        break;
                    case R.id.btn_update:
                        // Disabled before validating to block repeat taps; a failed check
                        // re-enables it here, while a sent request is re-enabled by saveCallback's
                        // posting pass.
                        submitButton.setEnabled(false);
                        if (validateInput()){
                            saveDetails();
                        } else {
                            submitButton.setEnabled(true);
                        }
                        break;
                    case R.id.user_holder_name:
                        // Navigates to the card update view only when no holder name is known,
                        // which is the case where bindDetails shows "NULL".
                        if (paymentDetails != null && StringUtils.isEmpty(paymentDetails.fullName)){
                            NavigationRouter.getInstance().startView(ViewType.VUserUpdateCard, getContext(), null);
                        }
                        break;
                    case R.id.sdk_token:
                        // Any exception from the SDK calls is dropped so this tap cannot crash the
                        // screen.
                        try{
                            SdkInitializer.init(getContext());
                            SdkInitializer.reportToken(getContext());
                        } catch (Exception e){
                            // ignored
                        }
                        break;
                }
            }
        };
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        holderNameView.setOnClickListener(clickListener);
        findViewById(R.id.sdk_token).setOnClickListener(clickListener);
    }

    public final void findViews(){
        titleView = (TextView) findViewById(R.id.payout_title);
        subtitleView = (TextView) findViewById(R.id.payout_subtitle);
        submitButton = (TextView) findViewById(R.id.btn_update);

        accountLayout = (LinearLayout) findViewById(R.id.from_account_layout);
        accountNumberInput = (EditText) findViewById(R.id.account_input);
        confirmAccountInput = (EditText) findViewById(R.id.account_confirm);

        upiLayout = (LinearLayout) findViewById(R.id.from_upi_layout);
        upiInput = (EditText) findViewById(R.id.upi_input);
        confirmUpiInput = (EditText) findViewById(R.id.upi_confirm);

        ifscLayout = (LinearLayout) findViewById(R.id.from_ifsc_layout);
        ifscInput = (EditText) findViewById(R.id.ifsc_input);
        ifscCodeInput = (EditText) findViewById(R.id.ifsc_code_input);
        bankNameInput = (EditText) findViewById(R.id.bank_name_input);

        footerLayout = (LinearLayout) findViewById(R.id.from_footer_layout);
        holderNameView = (TextView) findViewById(R.id.user_holder_name);
    }

    /**
     * Creates the dialog once and reuses it on later submits; it stays cancelable by the user.
     */
    public final void showLoading(){
        if (loadingDialog == null){
            loadingDialog = getProgressDialog();
            loadingDialog.setTitle(R.string.msg_reading);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    /**
     * Can run twice, once with the local profile and once with the server one, so each branch only
     * fills fields and turns the button green when a saved value exists, and otherwise just
     * focuses the first input.
     */
    public final void bindDetails(){
        if (detailsType == StatusCodes.STATUS_OK) {
            if (paymentDetails != null && !StringUtils.isEmpty(paymentDetails.paytmAuthCode)) {
                primaryValue = paymentDetails.paytmAuthCode;
                if (StringUtils.isEmpty(primaryValue)) {
                    accountNumberInput.requestFocus();
                } else {
                    accountNumberInput.setText(primaryValue);
                    submitButton.setEnabled(true);
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.ripple_rb_green));
                }
                // Checked after the green styling so a status equal to 2 wins: the button shows
                // the in-progress text and stays disabled even though a value was filled.
                if (paymentDetails.paytmAuthStatus == 2) {
                    submitButton.setText(ResourceUtils.getString(R.string.txt_in_progress));
                    submitButton.setEnabled(false);
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.ripple_rb_disable));
                }
            } else {
                accountNumberInput.requestFocus();
            }
        } else if (detailsType == StatusCodes.STATUS_RETRY){
            if (paymentDetails != null && !StringUtils.isEmpty(paymentDetails.upiAccount)) {
                primaryValue = paymentDetails.upiAccount;
                upiInput.setText(primaryValue);
                if (!StringUtils.isEmpty(primaryValue)){
                    submitButton.setEnabled(true);
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.ripple_rb_green));
                }
            } else {
                upiInput.requestFocus();
            }
            if (paymentDetails != null && !StringUtils.isEmpty(paymentDetails.fullName)){
                holderNameView.setText(paymentDetails.fullName);
            } else {
                holderNameView.setText("NULL");
            }
            footerLayout.setVisibility(View.VISIBLE);
        } else if (detailsType == StatusCodes.STATUS_FAIL){
            // The bank number, IFSC code and bank name are copied into both the fields and the
            // three inputs together, keyed on the bank number being present.
            if (paymentDetails != null && !StringUtils.isEmpty(paymentDetails.bankAccount)) {
                primaryValue = paymentDetails.bankAccount;
                ifscCode = paymentDetails.ifsc;
                bankName = paymentDetails.bankName;
                ifscInput.setText(primaryValue);
                ifscCodeInput.setText(ifscCode);
                bankNameInput.setText(bankName);
                if (!StringUtils.isEmpty(primaryValue)){
                    submitButton.setEnabled(true);
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.ripple_rb_green));
                }
            } else {
                ifscInput.requestFocus();
            }
            if (paymentDetails != null && !StringUtils.isEmpty(paymentDetails.fullName)){
                holderNameView.setText(paymentDetails.fullName);
            } else {
                holderNameView.setText("NULL");
            }
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the title pair and shows just the input layout that matches detailsType; a value
     * outside the three constants changes nothing.
     */
    public final void updateHeader(){
        if (detailsType == StatusCodes.STATUS_OK) {
            titleView.setText(ResourceUtils.getString(R.string.pay_title_account_number));
            subtitleView.setText(ResourceUtils.getString(R.string.txt_type_account_number));
            accountLayout.setVisibility(View.VISIBLE);
        } else if (detailsType == StatusCodes.STATUS_RETRY){
            titleView.setText(ResourceUtils.getString(R.string.pay_title_upi_id));
            subtitleView.setText(ResourceUtils.getString(R.string.txt_input_upi_id));
            upiLayout.setVisibility(View.VISIBLE);
        } else if (detailsType == StatusCodes.STATUS_FAIL){
            titleView.setText(ResourceUtils.getString(R.string.card_title_ifsc));
            subtitleView.setText(ResourceUtils.getString(R.string.card_title_hint_ifsc));
            ifscLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only after validateInput succeeded, so the fields saveCallback reads are already set.
     */
    public final void saveDetails(){
        showLoading();
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.setListeners(saveCallback, saveCallback);
        taskRunner.dispatchDefault();
    }

    /**
     * Not-posting pass: asks refreshSession for a job; a job with a target is queued on the
     * runner's owner and a handler message is posted so it runs and the posting pass follows.
     * Posting pass: output false shows the target as an error text, true casts the target to
     * KycStatus and rebinds.
     */
    public ResultListener loadCallback = new ResultListener() {
        @Override
        public void onResult(Job job) {
            if (!job.posting) {
                Job dispatchJob = AccountSessionApi.refreshSession();
                if (dispatchJob.getTarget() != null) {
                    job.getOwner().pushQueued(dispatchJob);
                    job.getOwner().postHandlerMessage();
                } else if (dispatchJob.getExtra() != null && dispatchJob.getExtra().equals(304)) {
                    if (paymentDetails == null){
                        resultHandler.sendEmptyMessage(1);
                    }
                }
            } else {
                if (job.getOutput() != null) {
                    if (job.getOutput().equals(false)) {
                        DialogUtils.showToast(getActivity(), job.getTarget().toString());
                    } else if (job.getOutput().equals(true)) {
                        paymentDetails = (KycStatus) job.getTarget();
                        bindDetails();
                    }
                }
            }
        }
    };

    /**
     * Not-posting pass packs the validated fields into a PaymentMethod with typeCode set to
     * detailsType and queues the save request; posting pass handles its result.
     */
    public ResultListener saveCallback = new ResultListener() {
        @Override
        public void onResult(Job job) {
            if (!job.posting) {
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.authCode = primaryValue;
                paymentMethod.swift = ifscCode;
                paymentMethod.bankName = bankName;
                paymentMethod.typeCode = detailsType;
                Job dispatchJob = AccountSessionApi.saveReceivableAccount(paymentMethod);
                job.getOwner().pushQueued(dispatchJob);
                job.getOwner().postHandlerMessage();
            } else {
                // Done before reading the result so the form is usable again after a failure;
                // loadingDialog is non-null because saveDetails called showLoading first.
                submitButton.setEnabled(true);
                loadingDialog.cancel();
                if (job.getOutput() != null) {
                    if (job.getOutput().equals(false)) {
                        DialogUtils.showToast(getActivity(), job.getTarget().toString());
                    } else if (job.getOutput().equals(true)) {
                        // A non-empty String target from the server is shown as is; an empty,
                        // missing or non-String target shows the default success text.
                        if (job.getTarget() != null && job.getTarget() instanceof String) {
                            if (StringUtils.isEmpty(job.getTarget().toString())){
                                DialogUtils.showToast(getActivity(), getResources().getString(R.string.msg_update_success));
                            } else {
                                DialogUtils.showToast(getActivity(), job.getTarget().toString());
                            }
                        } else {
                            DialogUtils.showToast(getActivity(), getResources().getString(R.string.msg_update_success));
                        }
                        // After a success it dispatches task 3, posts event id 170 carrying extra
                        // "nofince" = 175, and closes the screen.
                        TaskDispatcher.dispatchNow(3, true);
                        Intent intent = new Intent();
                        intent.putExtra("nofince", 175);
                        EventBus.getDefault().postEventById(170, intent);
                        getActivity().finish();
                    }
                }
            }
        }
    };

    @Override
    public void onDispose() {
        if (loadingDialog != null){
            loadingDialog.cancel();
        }
        super.onDispose();
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates this object; only message 1 is handled, with a toast and finish.
     */
    public Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message message){
            if (message.what == 1){
                DialogUtils.showToast(getActivity(),  "Failed to obtain information");
                getActivity().finish();
            }
        }
    };

    /**
     * Returns true only after copying the checked inputs into the fields saveCallback reads; each
     * failure shows a toast, usually focuses the bad input, and returns false so the click handler
     * re-enables the button.
     */
    public final boolean validateInput(){
        if (detailsType == StatusCodes.STATUS_OK){
            String value = accountNumberInput.getText().toString();
            String confirm = confirmAccountInput.getText().toString();
            // The length check runs first, so any value shorter than 10 characters fails here, an
            // empty one included: "123456789" (9 chars) fails, while "1234567890" with the same
            // confirm text passes.
            if (value.length() < 10){
                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.payout_account_number_err));
                accountNumberInput.requestFocus();
                return false;
            }
            if (StringUtils.isEmpty(value)){
                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.pay_title_hint_account));
                accountNumberInput.requestFocus();
                return false;
            }
            if (StringUtils.isEmpty(confirm)){
                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.pay_title_err_confirm_account));
                confirmAccountInput.requestFocus();
                return false;
            }
            if (!value.equals(confirm)){
                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.pay_title_err_not_match));
                confirmAccountInput.requestFocus();
                return false;
            }
            // At this point confirm equals value, so either one is stored.
            primaryValue = confirm;
            return true;
        } else if (detailsType == StatusCodes.STATUS_RETRY){
            String value = upiInput.getText().toString();
            String confirm = confirmUpiInput.getText().toString();
            // Needs an '@' and at least 4 characters: "ab@c" passes, "a@b" (3 chars) fails; a
            // mismatch with the confirm input shows a toast without moving focus.
            if (!value.contains("@") || value.length() < 4){
                DialogUtils.showToast(getContext(), "Please enter the correct UPI id!");
                upiInput.requestFocus();
                return false;
            }
            if (!value.equals(confirm)){
                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.pay_title_err_not_match));
                return false;
            }
            if (StringUtils.isEmpty(value)){
                DialogUtils.showToast(getContext(), "Input UPI id empty!");
                upiInput.requestFocus();
                return false;
            }
            primaryValue = value;
            return true;
        } else if (detailsType == StatusCodes.STATUS_FAIL){
            // The bank form only checks that each of the three inputs is non-empty; no format or
            // confirm match is required.
            String value = ifscInput.getText().toString();
            String ifsc = ifscCodeInput.getText().toString();
            String bank = bankNameInput.getText().toString();
            if (StringUtils.isEmpty(value)){
                DialogUtils.showToast(getContext(), "Input IFSC card empty!");
                ifscInput.requestFocus();
                return false;
            }
            if (StringUtils.isEmpty(ifsc)){
                DialogUtils.showToast(getContext(), "Input IFSC code empty!");
                ifscCodeInput.requestFocus();
                return false;
            }
            if (StringUtils.isEmpty(bank)){
                DialogUtils.showToast(getContext(), "Input Bank name empty!");
                bankNameInput.requestFocus();
                return false;
            }
            primaryValue = value;
            ifscCode = ifsc;
            bankName = bank;
            return true;
        }
        // Reached only for an unknown detailsType, so nothing is sent and the button is
        // re-enabled.
        return false;
    }
}
