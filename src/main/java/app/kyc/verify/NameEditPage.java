/*
 * Lets a signed-in user edit a name and save it through AccountSessionApi.setNickname. onLoad
 * inflates the layout, fills the input with the stored name and wires the back and confirm
 * buttons. Confirm runs submitName only when the network is connected. submitName cleans and
 * checks the text, stores it in checkedName, shows the shared loading dialog and starts a
 * TaskRunner whose listener sends the name and then handles the reply. The loading dialog is
 * dismissed on reply, on dispose and on close.
 */
package app.kyc.verify;

import app.data.dao.UserTable;
import app.face.FaceUtil;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.login.base.BaseDialogActivity;
import app.account.session.AccountSessionApi;
import app.net.http.NetworkUtils;
import app.ui.dialog.IconLoader;
import app.ui.system.DialogUtils;
import app.util.storage.StringChecks;
import app.resources.ResourceUtils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.enums.DialogsIco;

/**
 * 真实姓名
 */
public class NameEditPage extends BaseDialogActivity {
    public EditText nameInput;
    public IconLoader savingDialog;
    public String checkedName;

    public NameEditPage(BaseActivity activity) {
        super(activity);
    }

    public TextView confirmButton;

    @Override
    public void onLoad(Object info) {
        // If requireLogin(1) fails, the page finishes before any view is inflated, so nameInput
        // and confirmButton stay null.
        if (!super.requireLogin(1)) {
            super.getActivity().finish();
            return;
        }
        inflateLayout(R.layout.nimu_verify_113);
        // bindViews must run before bindClicks, which sets a listener on confirmButton, the field
        // bindViews assigns.
        bindViews();
        bindClicks();
    }

    /**
     * The same listener fills both TaskRunner roles. It is called first with posting false to send
     * checkedName, then with posting true to handle the queued result.
     */
    public ResultListener saveListener = new ResultListener() {
        @Override
        public void onResult(Job event) {

            if (!event.posting) {//发送
                Job result = AccountSessionApi.setNickname(checkedName);
                // Queuing the result on the owner and posting a handler message leads to the
                // second call, with posting true.
                event.getOwner().pushQueued(result);
                event.getOwner().postHandlerMessage();
            } else {//安卓接受
                savingDialog.dismiss();

                // A null output, or one equal to neither Boolean, only dismisses the dialog and
                // leaves the page open. When the output is false, the toast text comes from the
                // event target.
                if (event.getOutput() != null) {
                    if (event.getOutput().equals(false)) {
                        DialogUtils.showToast(getActivity(), event.getTarget().toString());
                    } else if (event.getOutput().equals(true)) {
                        DialogUtils.showToast(getActivity(), getResources().getString(R.string.message_alert_206));
                        getActivity().finish();
                    }
                }
            }
        }
    };

    public static void submitFromStatic(NameEditPage page) {
        page.submitName();
    }

    public static EditText getNameInput(NameEditPage page) {
        return page.nameInput;
    }


    public final void submitName() {
        String postData = nameInput.getText().toString().trim();
        //去掉首尾的不间断空格
        while (postData.startsWith("\u00A0")) {
            postData = postData.substring(1, postData.length()).trim();
        }

        while (postData.endsWith("\u00A0")) {
            postData = postData.substring(0, postData.length() - 1).trim();
        }

        if (postData.length() <= 0) {
            DialogUtils.showToast(getActivity(), getResources().getString(R.string.message_alert_222));
            nameInput.requestFocus();
            return;
        }
        if (StringChecks.isTenChars(postData)) {
            DialogUtils.showMessageById(getActivity(), R.string.message_alert_220);
            nameInput.requestFocus();
            return;
        }
        if (ResourceUtils.toBoolean(postData)) {
            DialogUtils.showMessageById(getActivity(), R.string.message_alert_219);
            nameInput.requestFocus();
            return;
        }
        // This check runs last, so a one-character name such as "A" gets this toast only after
        // passing the two checks above.
        if (postData.length() < 2) {
            DialogUtils.showToast(getActivity(), getResources().getString(R.string.message_alert_218));
            nameInput.requestFocus();
            return;
        }

        // checkedName is the value the listener sends, and it is set only after every check
        // passes.
        checkedName = postData;
        showProgress();
        TaskRunner dispatcher = new TaskRunner();
        dispatcher.setListeners(saveListener, saveListener);
        dispatcher.dispatchDefault();
    }


    public void closePage(boolean destroy) {
        // The loading dialog is dismissed only if a submit ever created it, then the activity
        // finishes.
        if (savingDialog != null) {
            savingDialog.dismiss();
        }

        getActivity().finish();
    }

    public final void bindClicks() {
        View.OnClickListener bindClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_back:
                        //返回处理
                        getActivity().finish();
                        break;
                    case R.id.title_right:
                        // Offline taps show the network dialog and never reach submitName.
                        if (NetworkUtils.isConnected()) {
                            submitFromStatic(NameEditPage.this);
                        } else {
                            DialogUtils.showNetworkDialog(getActivity());
                        }
                        break;
                }
            }
        };
        findViewById(R.id.id_back).setOnClickListener(bindClick);
        confirmButton.setOnClickListener(bindClick);
    }

    public final void bindViews() {
        nameInput = (EditText) findViewById(R.id.message_input);
        String userName = UserTable.getName();
        FaceUtil.setFaceTextWithSpacing(nameInput, userName);
        nameInput.requestFocus();
        // Puts the cursor after the prefilled name.
        nameInput.setSelection(nameInput.getText().toString().length());
        confirmButton = (TextView) findViewById(R.id.title_right);
    }

    public final void showProgress() {
        // One dialog is created lazily and reused on every later submit.
        if (savingDialog == null) {
            savingDialog = new IconLoader(getActivity(), false);
            savingDialog.setIcon(DialogsIco.LoadIng);

            savingDialog.setMessage(getResources().getString(R.string.common_wait_message));
        }
        savingDialog.show();
    }


    @Override
    public void onDispose() {
        // savingDialog is still null if no submit was made.
        if (savingDialog != null) {
            savingDialog.dismiss();
        }
        super.onDispose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so super.onKeyDown is not called for it.
                closePage(false);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
