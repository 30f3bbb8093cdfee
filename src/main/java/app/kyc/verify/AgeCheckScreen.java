/*
 * Lets a logged-in user pick a birthday and save it. onLoad inflates the layout, then initList
 * binds the date text and the one-item list, loadBirthday shows the stored birthday and creates
 * the picker, and bindClicks wires the buttons and a text watcher; later steps use views found by
 * earlier ones, so the order matters. Each change to the date text recomputes an age into selDate
 * and shows it in list item 1. Confirm either closes at once, when the date text never changed, or
 * runs a background job whose listener sends the birthday and, on a true result, shows a toast and
 * closes.
 */
package app.kyc.verify;

import app.data.dao.UserTable;
import app.util.storage.StringUtils;
import app.model.ButtonStyle;
import app.ui.misc.DatePickerHelper;
import app.ui.picker.ActionPanel;
import app.ui.dialog.IconLoader;
import app.ui.system.DialogUtils;
import app.net.http.NetworkUtils;
import app.account.session.AccountSessionApi;
import app.events.IntCallback;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.login.base.BaseDialogActivity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.app.client.R;
import com.app.client.ui.widget.layout.SettingListView;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.enums.DialogsIco;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Manages the Age Check Screen activity.
 */
public class AgeCheckScreen extends BaseDialogActivity
{
    private SettingListView settingList;
    private TextView dateText;

    private ActionPanel datePicker;
    private IconLoader loadingDialog;

    /**
     * currentDate holds the stored birthday from loadBirthday. selDate holds the age string last
     * computed from the date text and stays empty until that text first changes.
     */
    private String currentDate = "",selDate ="";
    /**
     * Only the item with index 1 opens the picker, anchored to dateText. The null check covers
     * clicks that arrive before loadBirthday has created the picker.
     */
    private IntCallback itemCallback = new IntCallback()
    {
        @Override
        public void onInt(int index, Object data) {
            if (index == 1 && datePicker != null) {
                datePicker.setAnchor(dateText);
            }
        }
    };
    /**
     * The runner takes this listener in both slots. When job.posting is false it queues the
     * birthday request, and when it is true it handles the result.
     */
    private ResultListener bindCallback = new ResultListener() {
        @Override
        public void onResult(Job job) {
            if (job.posting) {
                // The dialog shown by main is dismissed before the output is read, so it closes on
                // failure as well as on success.
                loadingDialog.dismiss();
                if (job.getOutput() != null) {
                    if (job.getOutput().equals(Boolean.valueOf(false))) {
                        // On a false output, the job target is shown as the message text.
                        DialogUtils.showToast(getBaseActivity(), job.getTarget().toString());
                    } else if (job.getOutput().equals(Boolean.valueOf(true))) {
                        DialogUtils.showToast(getBaseActivity(), getResources().getString(R.string.s0935));
                        getBaseActivity().finish();
                    }
                }
                return;
            }
            // Both arguments come from the text now in dateText. postHandlerMessage then passes
            // the queued request on, which leads to the later callback with posting set.
            job.getOwner().pushQueued(AccountSessionApi.setBirthday(dateText.getText().toString(), dateText.getText().toString()));
            job.getOwner().postHandlerMessage();
        }
    };

    /**
     * @param activity: The base activity.
     */
    public AgeCheckScreen(BaseActivity activity) {
        super(activity);
    }

    /**
     * Shows the loading dialog first, so bindCallback can dismiss it when the result arrives.
     */
    private void main()
    {
        showLoading();
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.setListeners(bindCallback, bindCallback);
        taskRunner.dispatchDefault();
    }

    /**
     * Precondition: dob has at least three '/'-separated integer parts; otherwise the index or
     * parseInt throws. Example: for someone born in August, 25 calendar years before a current
     * March, age starts at 25, the month difference is negative, and the method returns "24".
     */
    public String calculateAge(String dob) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        String[] dobParts = dob.split("/");   // dd/MM/yyyy, as DatePickerHelper writes it
        int birthYear = Integer.parseInt(dobParts[2]);
        int birthMonth = Integer.parseInt(dobParts[1]);
        int birthDay = Integer.parseInt(dobParts[0]);
        int age = currentYear - birthYear;
        int monthDiff = currentMonth - birthMonth;
        int dayDiff = currentDay - birthDay;
        // A birth year in or after the current year sets age to 0 before the month and day
        // adjustment.
        if (age > 0) {
        } else {
            age = 0;
        }
        // Takes off one year when this year's birthday hasn't come yet: either an earlier month,
        // or the same month with a later day.
        if (monthDiff < 0 || (monthDiff == 0 && dayDiff < 0)) {
            age--;
        }
        return String.valueOf(age);
    }
    private void loadBirthday() {
        // Read before anything is shown, so list item 1 displays the stored value or, when it is
        // empty, a placeholder string.
        currentDate = UserTable.getBirthday();

        if (!StringUtils.isEmpty(currentDate)) {
            settingList.setItemContext(1, currentDate);
        } else {
            settingList.setItemContext(1, getResources().getString(R.string.s7337));
        }

        datePicker = DatePickerHelper.createDatePicker(getBaseActivity());
    }

    /**
     * Binds click listener to views and defines button actions.
     */
    private void bindClicks()
    {
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view1)
            {
                switch (view1.getId())
                {
                    case R.id.imgBack:
                        getBaseActivity().finish();
                        break;

                    case R.id.btnConfirm:

                        // An empty selDate means the date text never changed, so the screen closes
                        // with the success toast and sends no request.
                        if (currentDate == selDate || selDate == "") {
                            DialogUtils.showToast(getBaseActivity(), getResources().getString(R.string.s0935));
                            getBaseActivity().finish();
                        } else {
                            // The request only starts with a connection. Otherwise a network
                            // dialog appears and the screen stays open.
                            if (NetworkUtils.isConnected()) {
                                main();
                            } else {
                                DialogUtils.showNetworkDialog(getBaseActivity());
                            }
                        }

                        break;
                }
            }
        };

        findViewById(R.id.imgBack).setOnClickListener(clickListener);
        findViewById(R.id.btnConfirm).setOnClickListener(clickListener);

        dateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This method is called to notify you that, within s,
                // the count characters beginning at start are about to be replaced by new text with length after.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit of dateText, so partial text also reaches calculateAge.
                String date = dateText.getText().toString().trim();
                selDate = calculateAge(date);
                settingList.setItemContext(1, selDate);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This method is called to notify you that, within editable,
                // the current text has been changed.
            }
        });
    }

    /**
     * Initializes and configures the list view.
     */
    private void initList()
    {
        dateText = (TextView) findViewById(R.id.txtDate);

        settingList = (SettingListView) findViewById(R.id.lstCountry);
        settingList.showFirstDivider = false;
        settingList.itemClickListener = itemCallback;

        // The single entry uses id 1, the index that item clicks are tested against and that
        // loadBirthday and the watcher update.
        ArrayList<ButtonStyle> locations = new ArrayList<>(1);
        locations.add(new ButtonStyle(1, getResources().getString(R.string.s3627), 0, false));
        settingList.setItems(locations, 1);
    }

    /**
     * Shows the loading dialog.
     */
    private void showLoading()
    {
        // Created once, on first use, and reused on later confirms.
        if (loadingDialog == null)
        {
            loadingDialog = new IconLoader(getBaseActivity(), false);
            loadingDialog.setIcon(DialogsIco.LoadIng);
            loadingDialog.setMessage(getResources().getString(R.string.s6503));
        }
        loadingDialog.show();
    }

    @Override
    public void onLoad(Object params)
    {
        // Without a logged-in session, the screen closes before any view is inflated.
        if (!requireLogin(1))
        {
            getBaseActivity().finish();
            return;
        }
        inflateLayout(R.layout.tr_age_check);

        initList();
        loadBirthday();
        bindClicks();
    }

    @Override
    public void onDispose()
    {
        // Dismissed here because a job may still be running when the screen goes away.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDispose();
    }
}
