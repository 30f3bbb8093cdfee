/*
 * Collects a user's identity document details for one of two document types and submits them for
 * verification. onLoad binds the views, loads stored profile data and picker options into the
 * form, then wires the clicks. docType (1 or 2) drives the title, hints, length filter,
 * submit-button state and which saved number fills the ID field. Submit checks connectivity and
 * isFormValid, which copies the inputs into fields and normalises them, then disables the controls
 * and runs a background job. submitCallback builds the request from those fields on the job side;
 * on the posting side it re-enables the controls and either shows the error or notifies listeners
 * and closes.
 */
package app.kyc.verify;

import app.data.dao.ProfileDao;
import app.data.dao.UserTable;
import app.config.AppConfig;
import app.model.account.KycStatus;
import app.model.account.UserProfile;
import app.model.payment.IdentityType;
import app.util.storage.StringUtils;
import app.resource.ArrayResourceReader;
import app.account.session.AccountSessionApi;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.events.dispatch.EventBus;
import app.task.queue.TaskDispatcher;
import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.ui.system.DialogUtils;
import app.ui.system.MaskedTransformation;
import app.net.http.NetworkUtils;
import app.resources.ResourceUtils;
import app.ui.misc.DatePickerHelper;
import app.ui.misc.SdkInitializer;
import app.ui.picker.ActionPanel;
import app.ui.picker.DatePickerDialog;
import app.login.base.BaseDialogActivity;

import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.uiBase.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for identity verification screen.
 */
public class IdDocumentScreen extends BaseDialogActivity
{
    private TextView submitButton, titleText, calendarButton, referralView;
    private LinearLayout typeOneTab, typeTwoTab;
    private ImageView typeTwoIcon, typeOneIcon;
    private EditText nameInput, idInput;
    private RelativeLayout backLayout;

    /**
     * isFormValid fills these from the views and submitCallback reads them later, so they hold the
     * values from the last validation. birthDate is already in yyyy-MM-dd form when it had three
     * parts.
     */
    private String birthDate, idNumber, referralCode, fullName;
    /**
     * 1 selects the first document type and 2 the second. It starts at 1, so the first form shown
     * follows the first type's rules.
     */
    private int docType = 1;

    /**
     * Items from the resource reader, loaded once in loadSavedData. The option picker lists them,
     * and the chosen one fills referralView.
     */
    private List<String> options = new ArrayList<>();
    private ActionPanel progressPanel;
    /**
     * openDatePicker rebuilds this on every open. It holds the option picker, not a calendar.
     */
    private DatePickerDialog datePicker;

    /**
     * savedRecord supplies the stored name, both ID numbers and their status values.
     * existingRecord supplies the birthday and the bio used as the selected option.
     */
    private KycStatus savedRecord = null;
    private UserProfile existingRecord = null;

    /**
     * This is a ResultListener for handling the result of submit request.
     */
    private ResultListener submitCallback = new ResultListener() {
        @Override
        public void onResult(Job job) {
            if (job.posting) {
                // Controls disabled on submit are re-enabled here whatever the outcome, so a
                // failed submission can be retried.
                submitButton.setEnabled(true);
                typeOneTab.setEnabled(true);
                typeTwoTab.setEnabled(true);
                cancelProgress();
                if (job.getOutput() != null) {
                    if (job.getOutput().equals(Boolean.valueOf(false))) {
                        // A false output shows the job target as the error message and leaves the
                        // form open.
                        DialogUtils.showToast(getBaseActivity(), job.getTarget().toString());
                    } else if (job.getOutput().equals(Boolean.valueOf(true))) {
                        // On success, dispatches a queued task and posts an event with an extra,
                        // both before the toast and finish.
                        TaskDispatcher.dispatchNow(3, true);
                        Intent intent = new Intent();
                        intent.putExtra("nofince", 175);
                        EventBus.getDefault().postEventById(170, intent);
                        DialogUtils.showToast(getBaseActivity(), getResources().getString(R.string.s0935));
                        getBaseActivity().finish();
                    }
                }
            } else {
                // Runs on the job side. The request is built from the fields isFormValid set, not
                // read from the views directly.
                IdentityType identityType = new IdentityType();
                if (docType == 1) {
                    identityType.setPan();
                } else {
                    identityType.setAadhaar();
                }
                identityType.name = fullName;
                identityType.idNumber = idNumber;
                identityType.birthday = birthDate;
                // The selected option goes into both the bio and the address fields.
                identityType.bio = referralCode;
                identityType.address = referralCode;
                job.getOwner().pushQueued(AccountSessionApi.submitVerification(identityType));
                job.getOwner().postHandlerMessage();
            }
        }
    };

    /**
     * @param context: Context
     */
    public IdDocumentScreen(BaseActivity context)
    {
        super(context);
    }

    /**
     * Submits the verification form in the background.
     */
    private void main()
    {
        // Progress is shown before the runner starts; cancelProgress in submitCallback hides it.
        showProgressTitle();
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.setListeners(submitCallback, submitCallback);
        taskRunner.dispatchDefault();
    }

    /**
     * Validates the name, ID number, birth date and referral inputs.
     *
     * @return: False if the input is invalid, true if it's valid.
     */
    private boolean isFormValid() {

        // Upper-casing lets lowercase letters pass the letter check and means they are sent in
        // upper case.
        fullName = nameInput.getText().toString().trim();
        idNumber = idInput.getText().toString().trim().toUpperCase();
        birthDate = calendarButton.getText().toString().trim();
        referralCode = referralView.getText().toString().trim();

        if (StringUtils.isEmpty(fullName)) {
            DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.full_name_label_msg));
            nameInput.requestFocus();
            return false;
        }

        // Type 1 format: 10 characters, where the first five and the last are letters and the four
        // in between parse as a number. Example: "ABCDE1234F" gives the letters "ABCDEF" and the
        // number 1234.
        if (docType == 1) {
            if (idNumber.length() != 10) {
                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.enter_valid_id_number));
                idInput.requestFocus();
                return false;
            } else {
                // Taken only after the length test, so substring can't go out of range.
                String subtractnum = idNumber.substring(0,5) + idNumber.substring(9, 10);
                if (!subtractnum.matches("[a-zA-Z]+")) {
                    DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.enter_valid_id_number));
                    idInput.requestFocus();
                    return false;
                } else {
                    String subtractnum2 = idNumber.substring(5, 9);
                    // toIntegerOr gives -1 when the four characters don't parse, and the next
                    // check treats that as invalid.
                    Integer num4 = StringUtils.toIntegerOr(subtractnum2, -1);
                    if (num4 == -1) {
                        DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.enter_valid_id_number));
                        idInput.requestFocus();
                        return false;
                    }
                }
            }
        } else if (docType == 2) {
            // Type 2 checks only a length of 12; the characters themselves aren't tested here.
            if (idNumber.length() != 12) {
                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.enter_valid_aadhaar_number));
                idInput.requestFocus();
                return false;
            }
        }

        // Convert dd/MM/yyyy to yyyy-MM-dd
        String[] parts = birthDate.split("/");

        // With three parts, {dd, MM, yyyy} becomes yyyy-MM-dd. Any other text is kept as typed.
        if (parts.length == 3) {
            birthDate = parts[2] + "-" + parts[1] + "-" + parts[0];
        }

        // A referral view still showing its placeholder label counts as no selection.
        if (StringUtils.isEmpty(referralCode) || referralCode.equals(ResourceUtils.getString(R.string.referral_type_label))) {
            DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.referral_text_hint));
            return false;
        }

        return true;
    }


    public void closeScreen(boolean finishActivity)
    {
        getBaseActivity().finish();
    }

    /**
     * Loads saved profile data into the form.
     */
    private void loadSavedData() {

        ArrayResourceReader reader = new ArrayResourceReader();
        options.addAll(reader.getStateItems());

        // Both lookups use the current user id. Either may return null, and each use below checks
        // for that.
        existingRecord = UserTable.findRecordWithKyc(AppConfig.userId, false);
        savedRecord = ProfileDao.loadProfileBasic(AppConfig.userId);
        // Runs after savedRecord is loaded because the button state reads its status. It also runs
        // before idInput is filled, so the type's length filter is already in place.
        updateFormForType();
        if (savedRecord != null) {
            nameInput.setText(savedRecord.fullName);
            if (docType == 1) {
                if (!StringUtils.isEmpty(savedRecord.panNumber)) {
                    idInput.setText(savedRecord.panNumber);
                }
            } else if (docType == 2) {
                if (!StringUtils.isEmpty(savedRecord.aadhaarNumber)) {
                    idInput.setText(savedRecord.aadhaarNumber);
                }
            }
        }
        if (existingRecord != null) {
            if (!StringUtils.isEmpty(existingRecord.birthday)) {
                calendarButton.setText(existingRecord.birthday);
            }
            if (!StringUtils.isEmpty(existingRecord.bio)) {
                referralView.setText(existingRecord.bio);
                referralView.setTextColor(ResourceUtils.getColor(R.color.ts_text_black));
            }
        }
        // Created here, after the views exist; a calendarView click anchors it.
        progressPanel = DatePickerHelper.createDatePicker(getBaseActivity());
    }

    @Override
    public void onLoad(Object params)
    {
        if (!requireLogin(1))
        {
            getBaseActivity().finish();
            return;
        }
        inflateLayout(R.layout.kyc_form);
        // Views must be bound before loadSavedData and bindClicks, which both use them.
        bindViews();
        loadSavedData();
        bindClicks();
        FirebaseTracker.logEventWithUser(getContext(), EventNames.viewInKycInfo);
    }

    /**
     * Binds click listener to views and defines button actions.
     */
    private void bindClicks()
    {
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view1)
            {

                switch (view1.getId()) {

                    case R.id.tabPan:

                        // The field changes only when the type changes, so tapping the same tab
                        // again keeps a typed number. On a switch, the field shows that type's
                        // saved number or is cleared.
                        if (docType != 1) {
                            docType = 1;
                            updateFormForType();
                            if (savedRecord != null) {
                                if (!StringUtils.isEmpty(savedRecord.panNumber)) {
                                    idInput.setText(savedRecord.panNumber);
                                } else {
                                    idInput.setText("");
                                }
                            } else {
                                idInput.setText("");
                            }
                        }

                        // The tick icons are set on every tap, even when the type didn't change.
                        typeTwoIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_empty));
                        typeOneIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.check_tick));
                        break;

                    case R.id.tabAadhaar:

                        if (docType != 2) {
                            docType = 2;
                            updateFormForType();
                            if (savedRecord != null) {
                                if (!StringUtils.isEmpty(savedRecord.aadhaarNumber)) {
                                    idInput.setText(savedRecord.aadhaarNumber);
                                } else {
                                    idInput.setText("");
                                }
                            } else {
                                idInput.setText("");
                            }
                        }

                        typeTwoIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.check_tick));
                        typeOneIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bg_empty));
                        break;

                    case R.id.imgBack:
                        getBaseActivity().finish();
                        break;

                    case R.id.btnSubmit:

                        // Validation runs only with a connection. Disabling the submit button and
                        // both tabs blocks a second request or a type change while one is in
                        // flight.
                        if (NetworkUtils.isConnected()) {
                            if (isFormValid()) {
                                submitButton.setEnabled(false);
                                typeOneTab.setEnabled(false);
                                typeTwoTab.setEnabled(false);
                                main();
                            }
                        } else {
                            DialogUtils.showNetworkDialog(getBaseActivity());
                        }
                        break;

                    case R.id.calendarView:
                        if (progressPanel != null) {
                            progressPanel.setAnchor(calendarButton);
                        }
                        break;

                    case R.id.layDate:
                        // A new picker is built on each tap, so it reflects the current options
                        // and preselection.
                        openDatePicker();
                        datePicker.show();
                        break;

                    case R.id.share_app_in:
                        // Any exception from SDK setup or token reporting is swallowed, so this
                        // tap can't end the screen.
                        try
                        {
                            SdkInitializer.init(getContext());
                            SdkInitializer.reportToken(getContext());
                        } catch(Exception e)
                        {
                            // ignored
                        }
                        break;
                }
            }
        };

        findViewById(R.id.imgBack).setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
        typeOneTab.setOnClickListener(onClickListener);
        typeTwoTab.setOnClickListener(onClickListener);
        backLayout.setOnClickListener(onClickListener);
        calendarButton.setOnClickListener(onClickListener);
        findViewById(R.id.share_app_in).setOnClickListener(onClickListener);
    }

    @Override
    public void onDispose()
    {
        super.onDispose();
    }

    private void openDatePicker() {
        // The callback uses only the first wheel index to pick from options, and recolours the
        // text to mark it as chosen.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getContext(), new DatePickerDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int options1, int options2, int options3, View v) {
                referralView.setText(options.get(options1));
                referralView.setTextColor(ResourceUtils.getColor(R.color.ts_text_black));
            }
        });

        builder.setCyclic(true);
        builder.setDividerColor(R.color.divider);
        builder.setTextSize(21);
        builder.setBgColor(0xFFFFFF);
        builder.setLabel(null);

        datePicker = builder.build();
        datePicker.setItems(options);

        // Preselects the option that equals the stored bio, ignoring case. With no match, the
        // picker keeps its default selection.
        if (options != null && options.size() > 0) {
            if (existingRecord != null && !StringUtils.isEmpty(existingRecord.bio)) {
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).toLowerCase().equals(existingRecord.bio.toLowerCase())) {
                        datePicker.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Binds view to layout and initializes them.
     */
    private void bindViews()
    {
        submitButton = (TextView) findViewById(R.id.btnSubmit);
        titleText = (TextView) findViewById(R.id.txtTitle);
        typeOneTab = (LinearLayout) findViewById(R.id.tabPan);
        typeTwoTab = (LinearLayout) findViewById(R.id.tabAadhaar);
        typeTwoIcon = (ImageView) findViewById(R.id.imgAzo);
        typeOneIcon = (ImageView) findViewById(R.id.imgGmail);
        nameInput = (EditText) findViewById(R.id.edtName);
        idInput = (EditText) findViewById(R.id.edtCode);
        calendarButton = (TextView) findViewById(R.id.calendarView);
        backLayout = (RelativeLayout) findViewById(R.id.layDate);
        referralView = (TextView) findViewById(R.id.refTxt);
    }

    private void showProgressTitle()
    {
        showProgress(getResources().getString(R.string.s6503));
    }

    /**
     * Handles the back button press to close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is consumed here, which returns true; every other key goes to the base
        // class.
        if (keyCode != KeyEvent.KEYCODE_BACK)
        {
            return super.onKeyDown(keyCode, event);
        }
        closeScreen(false);
        return true;
    }

    /**
     * Updates title, hints and submit button for the selected document type.
     */
    private void updateFormForType() {
        switch (docType) {
            case 1:
                titleText.setText(ResourceUtils.getString(R.string.pan_card_header_msg));
                nameInput.setHint(R.string.pan_name_label_msg);
                idInput.setHint(R.string.pan_number_hint_msg);
                idInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                idInput.setTransformationMethod(new MaskedTransformation());

                // For type 1, status values 2 or 3 and status value 1 each disable the button with
                // their own label. Any other value, or no saved record, enables it.
                if (savedRecord != null && (savedRecord.idCardStatus == 2 || savedRecord.idCardStatus == 3)) {
                    submitButton.setText(ResourceUtils.getString(R.string.under_review_label));
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.input_rectangle_gray_bg));
                    submitButton.setEnabled(false);
                } else if (savedRecord != null && savedRecord.idCardStatus == 1) {
                    submitButton.setText(ResourceUtils.getString(R.string.resubmit_now_label));
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.input_rectangle_gray_bg));
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setText(ResourceUtils.getString(R.string.continue_title));
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.input_rectangle_green_bg));
                    submitButton.setEnabled(true);
                }
                break;

            case 2:
                titleText.setText(ResourceUtils.getString(R.string.aadhaar_card_header_msg));
                nameInput.setHint(R.string.aadhaar_name_label_msg);
                idInput.setHint(R.string.aadhaar_number_hint_msg);
                idInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                // Clearing the transformation shows type 2 numbers unmasked, undoing the masking
                // set for type 1.
                idInput.setTransformationMethod(null);

                // For type 2, only status value 2 disables submission.
                if (savedRecord != null && savedRecord.idCardStatus2 == 2) {
                    submitButton.setText(ResourceUtils.getString(R.string.under_review_label));
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.input_rectangle_gray_bg));
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setText(ResourceUtils.getString(R.string.continue_title));
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.input_rectangle_green_bg));
                    submitButton.setEnabled(true);
                }
                break;

        }
    }
}
