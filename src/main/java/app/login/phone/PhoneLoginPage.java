/*
 * Collects a ten-character phone number on a dialog-style page, saves it to preferences and then
 * starts the main tab. A text watcher keeps the submit button enabled only while the field holds
 * exactly ten characters, and shows the clear button whenever there is text. Clicking submit
 * checks the length again before saving, so the click handler does not rely on the button state
 * alone.
 */
package app.login.phone;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.uiBase.activity.BaseActivity;

import app.lifecycle.AppInitializer;
import app.login.base.BaseDialogActivity;
import app.prefs.AppInfoPrefs;
import app.resources.ResourceUtils;
import app.ui.system.DialogUtils;

public class PhoneLoginPage extends BaseDialogActivity {


    public EditText phoneInput;
    public ImageView clearButton;
    public TextView submitButton;

    /**
     * Holds the trimmed number from the last successful submit; it is written both in the click
     * handler and in saveAndContinue.
     */
    public String phone;

    public PhoneLoginPage(BaseActivity baseActivity) {
        super(baseActivity);
    }


    @Override
    public void onLoad(Object obj) {
        // 执行一些初始化操作
        inflateLayout(R.layout.page_phone_login);
        findViews();
        init();
        // Listeners are bound after findViews because bindListeners dereferences the view fields,
        // which stay null until the lookup runs.
        bindListeners();
    }

    public final void init() {

    }

    public final boolean validatePhone() {
        String phone = phoneInput.getText().toString();
        // Compares the untrimmed text against 10; with nine characters a toast appears, focus
        // returns to the field and false stops the submit.
        if (phone.length() != 10) {
            DialogUtils.showToast(getBaseActivity(), "please,input phone num");
            phoneInput.requestFocus();
            return false;
        }
        return true;
    }


    public final void bindListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons by switching on the clicked view's id.
                switch (v.getId()) {
                    case R.id.phone_clean:
                        phoneInput.setText("");
                        // Hides the clear button right away, without waiting for the text watcher
                        // to react to the cleared text.
                        clearButton.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.phone_next:
                        phoneInput.clearFocus();
                        if (validatePhone()) {
                            phone = phoneInput.getText().toString().trim();
                            saveAndContinue();
                        }
                        break;
                }
            }
        };
        clearButton.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null or empty text disables submit and hides clear. Any other text shows clear
                // and enables submit only at length 10, e.g. ten characters enable it, while an
                // eleventh disables it again.
                if (s != null && !"".equals(s.toString())) {
                    if (s.length() == 10) {
                        submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.btn_login_bg));
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.btn_login_disable_bg));
                        submitButton.setEnabled(false);
                    }

                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.btn_login_disable_bg));
                    submitButton.setEnabled(false);
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public final void findViews() {
        phoneInput = findViewById(R.id.phone_input);
        clearButton = findViewById(R.id.phone_clean);
        submitButton = findViewById(R.id.phone_next);
    }

    // Stores the entered phone number and opens the main screen
    public final void saveAndContinue() {
        // Re-reads and trims the field, so the stored value matches what the click handler
        // assigned.
        phone = phoneInput.getText().toString().trim();
        AppInfoPrefs.setFirstOpenAppPhone(phone);
        // Runs only after the number is persisted, so the main screen starts with the saved phone
        // already in preferences.
        AppInitializer.mainTab.mainStart();
    }

}
