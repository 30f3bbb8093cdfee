/*
 * Runs the withdrawal screen inside a dialog-style activity, from choosing a payout type to
 * submitting the order. onLoad inflates the layout, then bindViews, loadConfig and bindListeners
 * run in that order, because the later two dereference the view fields that bindViews fills.
 * loadConfig reads the enabled payout types, fee rate, limits, profile and balance into fields
 * that the amount watcher, validateAmount and refreshAccountView all read. On confirm, the account
 * for withdrawType is checked and the amount is validated into the amount field. A TaskRunner then
 * calls resultListener twice: once to queue OrderService.settleOrder and once with the backend
 * outcome.
 */
package app.recharge.page;

import app.account.session.OrderService;
import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.api.request.ApiRequests;
import app.data.dao.ConfigManager;
import app.data.dao.ProfileDao;
import app.data.dao.UserTable;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.events.dispatch.EventBus;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.http.js.JsBridge;
import app.http.response.StatusCodes;
import app.http.response.ViewConfig;
import app.login.base.BaseDialogActivity;
import app.model.account.KycStatus;
import app.model.account.UserProfile;
import app.resources.ResourceUtils;
import app.task.queue.TaskDispatcher;
import app.ui.base.IntentFactory;
import app.ui.base.NavigationRouter;
import app.ui.misc.SdkInitializer;
import app.ui.system.DialogUtils;
import app.util.storage.JsonUtils;
import app.util.storage.NumberUtils;
import app.util.storage.StringUtils;

import app.config.AppConfig;
import app.login.loading.LoadingDialog;
import app.ui.picker.DatePickerDialog;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.app.client.R;
import com.app.client.ui.widget.ContentWebVew;
import com.dorrinia.core.model.overt.WithdrawConfigInfo;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in public fields shared between the view setup, the listeners and the
 * asynchronous result callback, so each handler reads whatever the last refresh left there.
 */
public class WithdrawPage extends BaseDialogActivity {

    public RelativeLayout emptyAccountLayout;
    public TextView accountText;
    public EditText amountInput;
    public TextView titleText;
    public TextView withdrawButton;
    public TextView changeAccountText;


    /**
     * Made visible only when the configured type array holds more than one entry, so a single
     * payout type hides the selector.
     */
    public LinearLayout typeLayout;//多个类型的时候显示
    public RelativeLayout pickerLayout;

    public RelativeLayout dayLimitLayout;
    public TextView typeName;
    public DatePickerDialog pickerView;

    //类型数据数据
    public List<Integer> typeCodes = new ArrayList<>();
    /**
     * Kept parallel to typeCodes: the entry at each index is the label for the code at the same
     * index, which lets the picker's selected index map straight back to a code.
     */
    public List<String> typeNames = new ArrayList<>();

    /**
     * Holds the account string last shown for the current type; it is not cleared when a type has
     * no bound account.
     */
    public String accountNumber;
    /**
     * Stays null until loadConfig or the account-update event loads the profile; while it is null
     * the confirm checks for a bound account are skipped.
     */
    public KycStatus accountInfo = null;
    public TextView hintText;
    public TextView balanceText;
    public TextView feeText;
    public TextView receiveText;
    public TextView minAmountText;
    public TextView dayLimitText;
    /**
     * Source of the spendable balance in scaleX; while it is null the amount watcher does nothing
     * and maxBalanceValue stays 0.
     */
    public ViewConfig balanceInfo = null;
    /**
     * Upper bound in validateAmount; at 0 every positive amount fails with quota_not_enough.
     */
    public double maxBalanceValue = 0;
    /**
     * Fallback minimum, replaced by the configured m_cashMin once at least one payout type is
     * enabled.
     */
    public int minCash = 200;
    /**
     * Zero means no extra cap, because validateAmount only applies it when it is greater than 0.
     */
    public int maxCash = 0;
    /**
     * Fraction of the amount taken as a fee, for example 0.008 turns 500 into a fee of 4 and a
     * payout of 496.
     */
    public double feeRate = 0.008;
    public boolean cashEnabled = true;
    /**
     * Built in loadConfig to round the balance display to at most two fraction digits.
     */
    public DecimalFormat decimalFormat;

    public ContentWebVew contentWebView;

    public LoadingDialog loadingDialog;

    /**
     * Starts at 0 but is overwritten in onLoad from the "type" extra before any view reads it.
     */
    public int withdrawType = 0;//提现类型

    public WithdrawPage(BaseActivity baseActivity) {
        super(baseActivity);
    }


    /**
     * One click listener is shared by every clickable view and dispatches on the view id; the
     * amount watcher is attached at the end, so bindViews and loadConfig must already have run.
     */
    public final void bindListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnConfirm: {
                        // Disabling first blocks repeated taps while checks run; every early
                        // return below turns the button back on, and a passing submission leaves
                        // it off until resultListener reports back.
                        withdrawButton.setEnabled(false);
                        // For each payout type, a loaded profile missing the matching account (an
                        // unauthorised Paytm status, or an empty UPI or bank field) shows a toast
                        // and opens the account editor for that type instead of submitting.
                        if (withdrawType == StatusCodes.STATUS_OK) {
                            // Any paytmAuthStatus other than 1 counts as not bound for the Paytm
                            // Wallet type.
                            if (accountInfo != null && (accountInfo.paytmAuthStatus != 1)) {
                                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.pls_bind_paytm_account_first));
                                NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(withdrawType));
                                withdrawButton.setEnabled(true);
                                return;
                            }
                        } else if (withdrawType == StatusCodes.STATUS_RETRY) {
                            if (accountInfo != null && StringUtils.isEmpty(accountInfo.upiAccount)) {
                                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.enter_upi_id_tips));
                                NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(withdrawType));
                                withdrawButton.setEnabled(true);
                                return;
                            }

                        } else if (withdrawType == StatusCodes.STATUS_FAIL) {
                            if (accountInfo != null && StringUtils.isEmpty(accountInfo.bankAccount)) {
                                DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.please_enter_bank_account));
                                NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(withdrawType));
                                withdrawButton.setEnabled(true);
                                return;
                            }

                        } else {
                            // A withdrawType matching none of the three codes just re-enables the
                            // button and submits nothing.
                            withdrawButton.setEnabled(true);
                            return;
                        }

                        // validateAmount also stores the parsed value in amount, which the result
                        // listener later sends, so it must run before submitWithdraw.
                        if (validateAmount()) {
                            submitWithdraw();
                        } else {
                            withdrawButton.setEnabled(true);
                        }
                        break;
                    }
                    case R.id.btnModify:
                    // The change-account link and the empty-account block both open the editor
                    // preset to the current withdrawType.
                    case R.id.btnEmptyAccount:{
                        NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(withdrawType));
                        break;
                    }
                    case R.id.ivBack: {
                        getBaseActivity().finish();
                        break;
                    }

                    case R.id.rlLayout://选择类型的点击
                    {
                        // The picker opens only when at least one type was configured; showPicker
                        // builds a fresh dialog on every tap.
                        if (typeNames != null && typeNames.size() > 0) {
                            showPicker();
                            pickerView.show();
                        }
                        break;
                    }

                    case R.id.ivSdkStartIcon: {

                        // Starting the SDK and reporting its token are best effort here: any
                        // exception is swallowed and the screen carries on.
                        try {
                            SdkInitializer.init(getContext());
                            SdkInitializer.reportToken(getContext());
                        } catch (Exception ignored) {

                        }
                    }
                    break;

                }
            }
        };

        // The back and SDK icons are looked up here rather than kept in fields, because nothing
        // else touches them.
        findViewById(R.id.ivBack).setOnClickListener(listener);
        pickerLayout.setOnClickListener(listener);
        emptyAccountLayout.setOnClickListener(listener);
        withdrawButton.setOnClickListener(listener);
        changeAccountText.setOnClickListener(listener);
        findViewById(R.id.ivSdkStartIcon).setOnClickListener(listener);

        //数量变化
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-numeric text parses to 0; an amount above the balance is replaced by the
                // balance cut to an integer, for example scaleX 1500.75 with feeRate 0.02 and an
                // input of 2000 becomes "1500", a fee of ₹30 and ₹1470 received.
                if (s != null && balanceInfo != null) {
                    int withdrawNumber = (int) StringUtils.toIntegerOr(s.toString(), 0);
                    if (withdrawNumber <= balanceInfo.scaleX) {
                        // Example: 500 at the default 0.008 gives a fee of 4.0 and a payout of
                        // 496.0, and formatTrimmed does the display formatting.
                        double feeNumber = withdrawNumber * feeRate;
                        double receiveNumber = withdrawNumber - feeNumber;
                        feeText.setText("₹" + NumberUtils.formatTrimmed(feeNumber));
                        receiveText.setText("₹" + NumberUtils.formatTrimmed(receiveNumber));
                    } else {
                        int money = (int) balanceInfo.scaleX;
                        double feeNumber = (money * feeRate);
                        double receiveNumber = money - feeNumber;
                        // This setText fires onTextChanged again with a value within the balance,
                        // which recomputes the same fee and payout through the first branch.
                        amountInput.setText(money + "");
                        //设置光标到文末
                        amountInput.setSelection(amountInput.getText().length());

                        feeText.setText("₹" + NumberUtils.formatTrimmed(feeNumber));
                        receiveText.setText("₹" + NumberUtils.formatTrimmed(receiveNumber));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * The picker lists typeNames, so the selected index options1 is also the index into typeCodes.
     */
    public final void showPicker() {

        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getContext(), new DatePickerDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int options1, int options2, int options3, View v) {

                // Changing the type refreshes both the account row and the titles, so they always
                // describe the same payout method.
                withdrawType = typeCodes.get(options1);
                refreshAccountView();
                refreshTypeLabels();
            }
        });
        builder.setCyclic(true);
        builder.setDividerColor(0xFFBCBDBD);
        builder.setTextSize(21);
        builder.setBgColor(0xFFFFFF);
        builder.setLabel(null);

        // The dialog is rebuilt and its items reset on each call, so changes to typeNames show up
        // the next time it opens.
        pickerView = builder.build();
        pickerView.setItems(typeNames);
    }

    /**
     * 初始化控件
     */
    public final void bindViews() {
        // These ids come from activity_draw_money, which onLoad inflates just before this call;
        // every later method assumes these fields are non-null.
        typeLayout = findViewById(R.id.llLayout);
        pickerLayout = findViewById(R.id.rlLayout);
        typeName = findViewById(R.id.tvTypeName);

        emptyAccountLayout = findViewById(R.id.btnEmptyAccount);
        hintText = findViewById(R.id.tvConfirmLabel1);
        titleText = findViewById(R.id.tvTitle);

        withdrawButton = findViewById(R.id.btnConfirm);
        amountInput = findViewById(R.id.et_amount);
        accountText = findViewById(R.id.tvAccount);
        changeAccountText = findViewById(R.id.btnModify);

        dayLimitLayout = findViewById(R.id.rlDayLimit);
        balanceText = findViewById(R.id.tvBalanceAmount);
        minAmountText = findViewById(R.id.tvMinAmount);
        dayLimitText = findViewById(R.id.tvDayLimit);
        feeText = findViewById(R.id.tvCharges);
        receiveText = findViewById(R.id.tvReceive);

        contentWebView = findViewById(R.id.wbContent);
    }

    /**
     * 验证提交的数据
     */
    public final boolean validateAmount() {
        // The account label holds whatever refreshAccountView last set, including the not_bind
        // text, so this check catches only a blank label.
        String accountStr = accountText.getText().toString().trim();
        // Saved in the field rather than a local because resultListener reads it after the
        // asynchronous request starts.
        amount = (int) StringUtils.toIntegerOr(amountInput.getText().toString().trim(), 0);//待转动金额
        if (StringUtils.isEmpty(accountStr)) {
            DialogUtils.showToast(getBaseActivity(), "Withdraw account is empty!");
            return false;
        } else if (StringUtils.isEmpty(amountInput.getText().toString().trim()) || amount == 0) {
            DialogUtils.showToast(getBaseActivity(), ResourceUtils.getString(R.string.pls_draw_amount));
            return false;
        } else if (amount < minCash) {

            DialogUtils.showToast(getBaseActivity(), ResourceUtils.getFormattedString(R.string.min_exchange_amount, minCash));
            return false;
        } else if (amount > maxBalanceValue) {

            DialogUtils.showToast(getBaseActivity(), ResourceUtils.getString(R.string.quota_not_enough));
            return false;
        } else if (maxCash > 0 && amount > maxCash) {
            DialogUtils.showToast(getBaseActivity(), ResourceUtils.getString(R.string.quota_not_enough));
            return false;
        }
        return true;
    }


    /**
     * Holds a whole number even though it is declared double, because it is taken from the integer
     * parse in validateAmount.
     */
    public double amount;
    /**
     * TaskRunner calls this listener twice: first with posting false to queue the order request,
     * then with posting true to deliver the backend result.
     */
    public ResultListener resultListener = new ResultListener() {
        @Override
        public void onResult(Job job) {
            Object output = null;

            if (!job.posting) {//请求
                // Builds the settle-order job from the validated amount and current type, queues
                // it on the owning runner and posts a handler message so the runner processes it.
                Job task = OrderService.settleOrder(amount,withdrawType);
                job.getOwner().pushQueued(task);//准变下一步的事情
                job.getOwner().postHandlerMessage();
            } else {//处理后端回传的结果

                // Both outcomes re-enable the button and close the loading dialog; a null output
                // leaves the screen as it is with no message.
                withdrawButton.setEnabled(true);
                loadingDialog.cancel();

                output = job.getOutput();
                if (output != null) {
                    if (output.equals(Boolean.FALSE)) {
                        // A FALSE output shows the job target's text as the failure message.
                        DialogUtils.showToast(getBaseActivity(), job.getTarget().toString());
                    } else if (output.equals(Boolean.TRUE)) {//请求回传成功
                        //show message
                        if (job.getTarget() != null && job.getTarget() instanceof String) {
                            // On success, a String target is shown as the server's message,
                            // otherwise the local order_create_success text is used.
                            DialogUtils.showToast(getBaseActivity(), job.getTarget().toString());
                        } else {
                            DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.order_create_success));
                        }

                        // After success, logs the amount, triggers the dispatcher, posts event 171
                        // carrying "nofince" 171 to subscribers and closes the screen.
                        FirebaseTracker.logStartTrial(amount);
                        TaskDispatcher.dispatch(2, true, true);

                        Intent intent = new Intent();
                        intent.putExtra("nofince", 171);
                        EventBus.getDefault().postEventById(171, intent);

                        getBaseActivity().finish();
                    }
                }
            }
        }
    };

    /**
     * Shows the loading dialog first, then starts a new runner that uses resultListener for both
     * of its listener slots.
     */
    public final void submitWithdraw() {
        showLoading();
        TaskRunner runner = new TaskRunner();
        runner.setListeners(resultListener, resultListener);
        runner.dispatchDefault();
    }


    /**
     * The dialog is created once and reused on later submissions; being cancelable lets the user
     * dismiss it while the button stays disabled.
     */
    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = getProgressDialog();
            loadingDialog.setTitle(R.string.msg_submitting);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    public final void loadConfig() {

        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2); //设置最多保留2位小数

        // The type config is a JSON array of integer codes; codes other than the three known ones
        // are skipped, and a repeated code would be listed twice.
        String withdrawTypeString = ConfigManager.getWithdrawTypeConfig();

        if (!StringUtils.isEmpty(withdrawTypeString)) {
            JSONArray typeArray = JsonUtils.parseJsonArray(withdrawTypeString);
            if (typeArray != null && typeArray.size() > 0) {
                int typeCode;
                for (int i = 0; i < typeArray.size(); i++) {
                    typeCode = (int) typeArray.get(i);
                    if (typeCode == StatusCodes.STATUS_OK) {
                        typeNames.add("Paytm Wallet");
                        typeCodes.add(typeCode);
                    } else if (typeCode == StatusCodes.STATUS_RETRY) {
                        typeNames.add("UPI");
                        typeCodes.add(typeCode);
                    } else if (typeCode == StatusCodes.STATUS_FAIL) {
                        typeNames.add("Bank");
                        typeCodes.add(typeCode);
                    }
                }
            }
            // The size test counts raw entries, including unknown codes, so two entries of which
            // only one is recognised still show the selector.
            if (typeArray != null && typeArray.size()>1) {//只有一种提现类型，不显示这个type的那个布局
                typeLayout.setVisibility(View.VISIBLE);
            }
        }
        // With no recognised type the button is greyed and the method returns before limits,
        // profile, balance and the web view load, so balanceInfo stays null and the amount watcher
        // stays inactive.
        if (typeCodes.size() < 1) {
            withdrawButton.setEnabled(false);
            withdrawButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_button_gray));
            withdrawButton.setText("Temporarily unable to withdraw");
            return;
        } else {
            refreshTypeLabels();//更新布局

        }
        WithdrawConfigInfo withdrawConfig = ConfigManager.getWithdrawConfig();
        // The configured value is a percentage: m_regPar 5 gives 5 * 1.0 / 100.0 = 0.05.
        feeRate = withdrawConfig.m_regPar * 1.0 / 100.0;

        minCash = withdrawConfig.m_cashMin;
        maxCash = withdrawConfig.m_cashMax;
        cashEnabled = withdrawConfig.m_isCash == 1;

        minAmountText.setText("₹" + minCash);
        // The daily limit is only displayed; validateAmount does not check against it.
        if (withdrawConfig.m_cash_day_max > 0) {
            dayLimitText.setText("₹" + withdrawConfig.m_cash_day_max);
            dayLimitLayout.setVisibility(View.VISIBLE);
        } else {
            dayLimitLayout.setVisibility(View.GONE);
        }

        // The config switch overrides the enabled state set earlier, restyling the button as
        // active or greyed.
        if (cashEnabled) {
            withdrawButton.setEnabled(true);
            withdrawButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_red_corner_button));
            withdrawButton.setText(ResourceUtils.getString(R.string.quickly_withdrawn));
        } else {
            withdrawButton.setEnabled(false);
            withdrawButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_button_gray));
            withdrawButton.setText("Temporarily unable to withdraw");
        }

        // The profile must be loaded before refreshAccountView, which reads its account fields.
        accountInfo = ProfileDao.loadProfileBasic(AppConfig.userId);

        refreshAccountView();
        balanceInfo = AppConfig.getViewConfig(false);
        if (balanceInfo != null ) {
            maxBalanceValue = balanceInfo.scaleX;
            // Example: a balance of 1234.567 is shown rounded to two fraction digits, as 1234.57,
            // after the rupee sign, with grouping depending on the default locale.
            balanceText.setText("₹"+decimalFormat.format(maxBalanceValue));
        }
        amountInput.requestFocus();

        initWebView();

    }

    @Override
    public void onLoad(Object saveState) {
        // The type is read before the login check so withdrawType is set even when loading stops
        // early; it defaults to the Paytm Wallet code.
        withdrawType = getIntent().getIntExtra("type",StatusCodes.STATUS_OK);
        // When requireLogin fails, nothing is inflated and no other setup runs.
        if (!requireLogin(1)) {
            return;
        }
        // Inflation, view binding, config loading, listeners and the event subscription must
        // happen in this order, since each step uses fields set by the one before.
        inflateLayout(R.layout.activity_draw_money);

        bindViews();
        loadConfig();
        bindListeners();
        registerResultCallback();

        FirebaseTracker.logEventWithUser(getContext(), EventNames.viewInWithdraw);
    }

    /**
     * 根据类型，刷新not_bound，提现账号等两项
     */
    public final void refreshAccountView() {
        // Each type reads its own profile field: Paytm uses paytmAuthCode, UPI uses upiAccount and
        // bank uses bankAccount; any other type changes nothing.
        if (withdrawType == StatusCodes.STATUS_OK) {
            if (accountInfo != null && !StringUtils.isEmpty(accountInfo.paytmAuthCode)) {
                accountNumber = accountInfo.paytmAuthCode;
                if (StringUtils.isEmpty(accountNumber)) {
                    emptyAccountLayout.setVisibility(View.VISIBLE);
                    accountText.setText(ResourceUtils.getString(R.string.not_bind));
                    accountText.setTextColor(ResourceUtils.getColor(R.color.transaction_red));
                } else {
                    emptyAccountLayout.setVisibility(View.GONE);
                    accountText.setText(accountNumber);
                    accountText.setTextColor(ResourceUtils.getColor(R.color.product_gray));
                    // Once an account is shown, the stored user record decides the change link: a
                    // record already bound hides it, otherwise it stays visible.
                    UserProfile tmpUser = UserTable.findRecordWithKyc(AppConfig.userId, true);
                    if (tmpUser.isAccountBound()) {//已经绑定了一次，不在显示
                        changeAccountText.setVisibility(View.GONE);
                    } else {
                        changeAccountText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A missing profile or empty field shows the bind prompt with the account label in
                // red.
                emptyAccountLayout.setVisibility(View.VISIBLE);
                accountText.setText(ResourceUtils.getString(R.string.not_bind));
                accountText.setTextColor(ResourceUtils.getColor(R.color.transaction_red));
            }
        } else if (withdrawType == StatusCodes.STATUS_RETRY) {
            if (accountInfo != null && !StringUtils.isEmpty(accountInfo.upiAccount)) {
                accountNumber = accountInfo.upiAccount;
                if (StringUtils.isEmpty(accountNumber)) {
                    emptyAccountLayout.setVisibility(View.VISIBLE);
                    accountText.setText(ResourceUtils.getString(R.string.not_bind));
                    accountText.setTextColor(ResourceUtils.getColor(R.color.transaction_red));
                } else {
                    emptyAccountLayout.setVisibility(View.GONE);
                    accountText.setText(accountNumber);
                    accountText.setTextColor(ResourceUtils.getColor(R.color.product_gray));
                    UserProfile tmpUser = UserTable.findRecordWithKyc(AppConfig.userId, true);
                    if (tmpUser.isAccountBound()) {//已经绑定了一次，不在显示
                        changeAccountText.setVisibility(View.GONE);
                    } else {
                        changeAccountText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                emptyAccountLayout.setVisibility(View.VISIBLE);
                accountText.setText(ResourceUtils.getString(R.string.not_bind));
                accountText.setTextColor(ResourceUtils.getColor(R.color.transaction_red));
            }
        } else if (withdrawType == StatusCodes.STATUS_FAIL) {
            if (accountInfo != null && !StringUtils.isEmpty(accountInfo.bankAccount)) {
                accountNumber = accountInfo.bankAccount;
                if (StringUtils.isEmpty(accountNumber)) {
                    emptyAccountLayout.setVisibility(View.VISIBLE);
                    accountText.setText(ResourceUtils.getString(R.string.not_bind));
                    accountText.setTextColor(ResourceUtils.getColor(R.color.transaction_red));
                } else {
                    emptyAccountLayout.setVisibility(View.GONE);
                    accountText.setText(accountNumber);
                    accountText.setTextColor(ResourceUtils.getColor(R.color.product_gray));
                    UserProfile tmpUser = UserTable.findRecordWithKyc(AppConfig.userId, true);
                    if (tmpUser.isAccountBound()) {//已经绑定了一次，不在显示
                        changeAccountText.setVisibility(View.GONE);
                    } else {
                        changeAccountText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                emptyAccountLayout.setVisibility(View.VISIBLE);
                accountText.setText(ResourceUtils.getString(R.string.not_bind));
                accountText.setTextColor(ResourceUtils.getColor(R.color.transaction_red));
            }
        }
    }

    /**
     * 注册更新账号的回调
     */
    public final void registerResultCallback() {


        // Listens for event 170 and reacts only when its Intent carries "nofince" 175; it then
        // reloads the full profile and redraws the account row for the current type.
        SubscriberRegistry registry = new SubscriberRegistry();
        registry.subscribe(170, new Subscriber() {
            @Override
            public void onEvent(Integer eventId, Object data, Object extra) {
                if (data instanceof Intent && ((Intent) data).getIntExtra("nofince", -1) == 175) {

                    accountInfo = ProfileDao.loadProfile(AppConfig.userId);
                    refreshAccountView();
                }
            }
        });

        // The registry is passed to the base class, which manages the subscription from then on.
        subscribe(registry);
    }


    /**
     * Uses the same code-to-label mapping as loadConfig; an unknown type leaves the previous
     * labels in place.
     */
    public final void refreshTypeLabels() {
        if (withdrawType == StatusCodes.STATUS_OK) {
            typeName.setText("Paytm Wallet");
            titleText.setText(ResourceUtils.getString(R.string.paytm_account));
            hintText.setText(ResourceUtils.getString(R.string.please_type_in_paytm_account_tips));
        } else if (withdrawType == StatusCodes.STATUS_RETRY) {
            typeName.setText("UPI");
            titleText.setText(ResourceUtils.getString(R.string.update_upi_account));
            hintText.setText(ResourceUtils.getString(R.string.enter_upi_id_tips));
        } else if (withdrawType == StatusCodes.STATUS_FAIL) {
            typeName.setText("Bank");
            titleText.setText(ResourceUtils.getString(R.string.bank_account));
            hintText.setText(ResourceUtils.getString(R.string.please_enter_bank_account));
        }
    }

    @Override
    public void onDispose() {

        // Closes any open loading dialog and tears down the web view, setting it to null so a
        // second dispose skips it; teardown errors are ignored and the base cleanup still runs
        // last.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        if (contentWebView != null) {
            try {
                contentWebView.destroyWebView();
                contentWebView = null;
            } catch (Exception e) {

            }

        }
        super.onDispose();
    }

    /**
     * The notes view fills the width and sizes its height to its content; the size callback is
     * left empty, and the page address comes from ApiRequests.
     */
    public final void initWebView() {
        contentWebView.setOpenUrl(true);
        contentWebView.setPadding(0, 0, 0, 0);
        final LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentWebView.setLayoutParams(webViewParams);

        contentWebView.setListener(new JsBridge() {
            @Override
            public void onSizeReady(int f, int sizeType,
                                    int width, int height) {
            }
        });

        contentWebView.loadUrl2(ApiRequests.getCashNotesUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is passed unchanged to the base class.
        return super.onKeyDown(keyCode, event);
    }

}
