/*
 * Collects a phone number of exactly 10 characters, requests an SMS code for it and then finishes
 * to the main page. bindPhone runs a TaskRunner with phoneBindCallback as both listeners. The
 * callback branches on input.posting: the non-posting branch calls AccountSessionApi, optionally
 * queues a request for the profile picture, and queues the resulting job on the runner. The
 * posting branch restores the UI and either navigates or shows a toast. Closing the page or
 * pausing it resets LoginManager2 and switches the parent back to mode 0.
 */
package app.ui.login;

import app.account.session.AccountSessionApi;
import app.api.request.LoginManager2;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.login.base.BaseDialogActivity;
import app.net.http.MediaUploader;
import app.request.RequestFactory;
import app.request.RequestManager2;
import app.resources.ResourceUtils;
import app.ui.dialog.IconLoader;
import app.ui.system.DialogUtils;
import app.util.storage.StringUtils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.client.ui.activity.UiRegisiterGroup;
import com.dorrinia.platform.tools.MediaManager;
import com.app.client.R;

public class PhoneBindPage extends BaseDialogActivity {

    public EditText phoneEditText;
    public ImageView clearButton;
    public TextView confirmButton;
    public IconLoader loadingDialog = null;
    public ResultListener phoneBindCallback = new ResultListener() {
        @Override
        public void onResult(Job input) {
            // Non-posting branch: does the network work and touches no views except reading the
            // phone field.
            if (input.posting == false) {
                getBaseActivity().m_myPhone = getPhoneEditText().getText().toString().trim();
                Job m = AccountSessionApi.requestSmsCode(getBaseActivity().m_myPhone);
                // The picture step runs only when the SMS request output is Boolean true and the
                // base activity holds a picture URL from the social login.
                if (m.getOutput() != null
                        && (m.getOutput() instanceof Boolean)
                        && ((Boolean) m.getOutput()
                )) {
                    if (StringUtils.isEmpty(getBaseActivity().m_picUrl) == false) {

                        final MediaUploader upload = new MediaUploader();
                        upload.setBaseDir(MediaManager.getMediaDir());
                        upload.setSource(getBaseActivity().m_picUrl);

                        // A named request is added only when the uploader is ready and yields a
                        // non-empty file name.
                        if (upload.isReady()) {
                            final String name = upload.getFileName();
                            if (StringUtils.isEmpty(name) == false) {
                                RequestManager2.getInstance().addRequest(RequestFactory.newNamedRequest(name));
                            }
                        }
                    }
                }
                // Queues the SMS job m, not the incoming input, on the owning runner and posts its
                // handler message.
                input.getOwner().pushQueued(m);
                input.getOwner().postHandlerMessage();
            } else {
                // Posting branch: the confirm button and loader are restored before the result is
                // judged. Boolean true navigates, a String target is shown as the error text, and
                // anything else gets a generic toast.
                setConfirmEnabled(true);
                showLoading(false);
                if (Boolean.TRUE.equals(input.getOutput())) {
                    LoginManager2.reset();
                    getBaseActivity().FinshToMainPage();
                } else if (input.getTarget() != null
                        && (input.getTarget() instanceof String)) {
                    DialogUtils.showToast(getContext(), String.valueOf(input.getTarget()));
                } else
                    DialogUtils.showToast(getContext(), "Bind phone err!");
            }
        }
    };

    public PhoneBindPage(UiRegisiterGroup parent) {
        super(parent);
    }

    @Override
    public UiRegisiterGroup getBaseActivity() {
        return (UiRegisiterGroup) super.getBaseActivity();
    }

    @Override
    public IconLoader getLoaderDialog(Boolean isProgress) {
        if (loadingDialog == null)
            loadingDialog = new IconLoader(getContext(), isProgress);
        else if (loadingDialog.isShowing() != isProgress) {
            loadingDialog.dismiss();
            loadingDialog = new IconLoader(getContext(), isProgress);
        }
        return loadingDialog;
    }

    @Override
    public void onLoad(Object arg) {
        inflateLayout(R.layout.page_phone_bind);

        findViews();
        initEmpty();
        bindListeners();
    }

    public final void initEmpty() {

    }

    public final void bindListeners() {
        /**
         * 按钮监听
         */
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close resets the login manager and returns to mode 0. Confirm validates, stores
                // the trimmed number and starts the bind. Clear empties the field and hides
                // itself.
                switch (v.getId()) {
                    case R.id.close: {
                        LoginManager2.reset();
                        getBaseActivity().switchModeActivity(0);
                        break;
                    }
                    case R.id.confirm: {
                        getPhoneEditText().clearFocus();
                        if (validatePhone()) {
                            getBaseActivity().m_myPhone = getPhoneEditText().getText().toString().trim();
                            showLoading(true);
                            bindPhone();
                        }
                        break;
                    }
                    case R.id.iv_clear: {
                        getPhoneEditText().setText("");
                        getClearButton().setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }
        };
        clearButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        findViewById(R.id.close).setOnClickListener(listener);

        /**
         * 手机文本框改变监听
         */
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is enabled only at exactly 10 characters, spaces included.
                // For example, "555123456" (9) stays disabled and the clear button shows for any
                // non-empty text.
                if (s != null && !"".equals(s.toString())) {
                    if (s.length() == 10) {
                        getConfirmButton().setBackground(ResourceUtils.getDrawable(R.drawable.btn_login_bg));
                        getConfirmButton().setEnabled(true);
                    } else {
                        getConfirmButton().setBackground(ResourceUtils.getDrawable(R.drawable.btn_login_disable_bg));
                        getConfirmButton().setEnabled(false);
                    }
                    getClearButton().setVisibility(View.VISIBLE);
                } else {
                    getConfirmButton().setBackground(ResourceUtils.getDrawable(R.drawable.btn_login_disable_bg));
                    getConfirmButton().setEnabled(false);
                    getClearButton().setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * 手机文本框焦点监听
         */
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus and its trimmed text is
                // non-empty.
                if (hasFocus) {
                    if (("").equals(getPhoneEditText().getText().toString().trim())) {
                        getClearButton().setVisibility(View.INVISIBLE);
                    } else {
                        getClearButton().setVisibility(View.VISIBLE);
                    }
                } else {
                    getClearButton().setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public final void findViews() {
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        confirmButton = (TextView) findViewById(R.id.confirm);
    }

    /**
     * 执行绑定操作
     */
    public final void bindPhone() {
        // Disabling confirm stops further taps from starting another task until the posting branch
        // re-enables it.
        setConfirmEnabled(false);
        TaskRunner task = new TaskRunner();
        task.setListeners(phoneBindCallback, phoneBindCallback);
        task.dispatchDefault();
    }

    /**
     * 校验手机号码
     */
    public final boolean validatePhone() {
        // Checks the raw, untrimmed length, so 9 digits plus a space pass as 10, and the trimmed
        // value stored afterwards has only 9.
        final String phone = getPhoneEditText().getText().toString();
        if (phone.length() != 10) {
            DialogUtils.showToast(getBaseActivity(), "please,input phone num");
            getPhoneEditText().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LoginManager2.reset();
        getBaseActivity().switchModeActivity(0);
    }

    /**
     * 设置绑定按钮禁用/启用
     */
    public final void setConfirmEnabled(boolean enabled) {
        // Clearing focus also fires the focus listener, which hides the clear button. The null
        // check covers calls made before findViews has run.
        getPhoneEditText().clearFocus();
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    private EditText getPhoneEditText() {
        return phoneEditText;
    }

    private ImageView getClearButton() {
        return clearButton;
    }

    private TextView getConfirmButton() {
        return confirmButton;
    }

}
