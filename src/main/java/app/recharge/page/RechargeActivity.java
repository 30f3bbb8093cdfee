/*
 * Runs the deposit (recharge) screen. It loads the amount tiles and payment gateways first from an
 * encrypted cache file and then from OrderService, and posts every screen update through the
 * handler's numbered messages. The user picks a tile or types an amount, picks a gateway, and
 * presses pay; the screen then checks the network, the amount and, for some users, phone
 * permissions and login before handing the deposit to the deposit widget. Widget callbacks and
 * event 171 broadcasts drive the progress, result dialogs and button re-enabling. Most of this
 * flow shares the fields for the selected goods, amount, pay type, pending payment and pause
 * state.
 */
package app.recharge.page;

import app.dialog.share.RechargeResultDialog;
import app.dialog.share.HelpDialog;
import app.dialog.share.ThreeTextDialog;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;
import app.login.base.BaseDialogActivity;
import app.events.IntCallback;
import app.events.QuadCallback;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.events.Job;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.ui.misc.SdkInitializer;
import app.http.response.ErrorCodes;
import app.http.response.PageInfo;
import app.http.response.ResultHeader;
import app.http.response.TagGroups;
import app.json.parse.ResponseParser2;
import app.data.dao.ConfigManager;
import app.data.dao.ExtraTable;
import app.account.session.OrderService;
import app.device.PermissionRequester;
import app.ui.system.DialogUtils;
import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.net.http.NetworkUtils;
import app.config.FeatureFlags;
import app.ui.system.login.LoginGuard;
import app.image.file.FileUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.client.R;
import com.app.client.ui.adapter.wallet.PayGatewayAdapter;
import com.app.client.ui.adapter.wallet.RechargeGoodsAdapter;
import com.app.client.ui.view.wallet.Widget_User_Deposit;
import com.app.client.ui.widget.EmptyDataLayout;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.tools.MediaManager;

import java.util.ArrayList;

public class RechargeActivity extends BaseDialogActivity {
    public EditText amountInput;
    public Widget_User_Deposit depositWidget;
    /**
     * Guards against overlapping loads: loadData sets it TRUE and dataCallback resets it FALSE
     * only when no goods arrive or the fetch fails without an extra of TRUE. While it stays TRUE,
     * later loadData calls return at once.
     */
    public Object loadingFlag = Boolean.FALSE;
    public TextView confirmButton;
    public RechargeResultDialog loadingDialog;
    /**
     * Checked before and after the network fetch in dataCallback, so once it is true the callback
     * stops without posting further messages.
     */
    public boolean finished = false;
    public LinearLayout payButton;
    public EmptyDataLayout emptyLayout;
    public RecyclerView goodsList;
    public RecyclerView gatewayList;
    public RechargeGoodsAdapter goodsAdapter;
    public PayGatewayAdapter gatewayAdapter;
    /**
     * Id of the chosen amount tile, taken from ResultHeader.timestamp; 0 means the typed amount
     * matches no tile.
     */
    public long selectedGoodsId = 0L;
    public int amount = 0;
    /**
     * Gateway choice sent to startDeposit. Message 4 with no gateways resets it to
     * CODE_SERVER_ERROR and 0.
     */
    public int payType = ErrorCodes.CODE_SERVER_ERROR, payTypeId = 0;
    /**
     * Default minimum; loadData replaces it with the recharge minimum from the withdraw config.
     */
    public int minAmount = 100;
    /**
     * Makes selectDefaultGoods run only for the first goods list delivered, whether that comes
     * from the cache or the network.
     */
    public boolean firstLoad = true;
    /**
     * Set once the first gateway is auto-selected, so later gateway lists keep the user's choice.
     */
    public boolean hasDefaultGateway = false;
    /**
     * While true, result dialogs are built but not shown; onRunning shows the stored one.
     */
    public boolean paused = false;
    /**
     * Stops LoginGuard.check from running again until an event 175 answer clears this flag.
     */
    public boolean verifying = false;
    /**
     * Set by the pay buttons and cleared when startPayment actually starts the deposit. An event
     * 175 with status 1 resumes payment only while it is still true.
     */
    public boolean payInProgress = false;
    /**
     * Background load result. It skips calls where job.posting is set, shows cached goods and
     * gateways first, then fetches fresh data and posts message 3 (goods), 4 (gateways), 1 (hide
     * empty view) or 2 (empty state).
     */
    public ResultListener dataCallback = new ResultListener() {
        @Override
        public void onResult(Job job) {
            if (job.posting) return;
            try {
                boolean isNeedRefresh = false;
                String offlineStringDataPath = MediaManager.getFilePath(MediaManager.MediaModel.USER, MediaManager.FileType.Text, FeatureFlags.resolveName("MoneyRechargeGoodsData"));
                if (FileUtils.exists(offlineStringDataPath)) {
                    JSONObject jo = JsonUtils.parseEncryptedObject(offlineStringDataPath);
                    if (null != jo) {
                        ArrayList<ResultHeader> amountgoodList = ResponseParser2.parseRechargeGoodsList(JsonUtils.getJsonObject(jo, "result"));
                        if (null != amountgoodList && amountgoodList.size() > 0) {
                            // Goods are posted before the empty view is hidden. isNeedRefresh
                            // tells fetchCategories that cached goods are already on screen.
                            handler.sendMessage(handler.obtainMessage(3, amountgoodList));
                            handler.sendEmptyMessage(1);
                            isNeedRefresh = true;
                        }

                        // load offline payment channel list
                        ArrayList<PageInfo> channelList = ResponseParser2.parsePaymentChannelList(JsonUtils.getJsonObject(jo, "result"));
                        if (null != channelList && channelList.size() > 0) {
                            // A null payload still goes out as message 4, so the handler resets
                            // payType and payTypeId when the cache holds no gateways.
                            handler.sendMessage(handler.obtainMessage(4, channelList));
                        } else {
                            // no gateway found
                            handler.sendMessage(handler.obtainMessage(4, null));
                        }

                        // load offline callback filters
                        TagGroups filters = ResponseParser2.parseCallbackFilter(JsonUtils.getJsonObject(jo, "result"));
                        if(null!=depositWidget){
                            depositWidget.setDepositMatchUrl(filters);
                        }
                    }
                }
                if (finished) {
                    return;
                }
                // The returned Job carries success as its output, the goods list as target, the
                // gateway list as extra and the callback filters as input.
                Job result = OrderService.fetchCategories(offlineStringDataPath, isNeedRefresh);
                if (finished) {
                    return;
                }
                if ((Boolean) result.getOutput()) {
                    handler.sendEmptyMessage(1);
                    ArrayList<ResultHeader> amountgoodList = (ArrayList<ResultHeader>) result.getTarget();
                    if (null != amountgoodList && amountgoodList.size() > 0) {
                        handler.sendMessage(handler.obtainMessage(3, amountgoodList));
                    } else {
                        loadingFlag = Boolean.FALSE;
                    }

                    // deal with payment gateways info
                    if (null != result.getExtra()) {
                        ArrayList<PageInfo> channelList = (ArrayList<PageInfo>) result.getExtra();
                        if (null != channelList && channelList.size() > 0) {
                            handler.sendMessage(handler.obtainMessage(4, channelList));
                        } else {
                            // no gateway found
                            handler.sendMessage(handler.obtainMessage(4, null));
                        }
                    } else {
                        // no gateway found
                        handler.sendMessage(handler.obtainMessage(4, null));
                    }

                    if (null != result.getInput() && result.getInput() instanceof TagGroups) {
                        TagGroups filters = (TagGroups) result.getInput();
                        if(null!=depositWidget){
                            depositWidget.setDepositMatchUrl(filters);
                        }
                    }
                } else {
                    // On failure the flag stays TRUE only when extra is Boolean.TRUE. The empty
                    // state is shown only if no cached goods reached the adapter.
                    if (null == result.getExtra() || !(result.getExtra().equals(Boolean.TRUE))) {
                        loadingFlag = Boolean.FALSE;
                    }
                    if (goodsAdapter.getCount() > 0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            } catch (Exception e) {
                AppLogs.error(e);
            }
        }
    };

    public RechargeActivity(BaseActivity activity) {
        super(activity);
    }

    /**
     * Parses the input and stores it in the field only when valid. For example, with minAmount 100
     * an input of "50" fails if no tile is selected, but passes when a tile id such as 7 is set.
     */
    public final boolean checkAmount() {
        int amount = StringUtils.toInteger(amountInput.getText().toString());
        if (amount < minAmount && selectedGoodsId < 1L) {
            DialogUtils.showMessage(getContext(), "Minimum deposit amount is Rs." + minAmount + ",Please Try Again");
            return false;
        } else {
            this.amount = amount;
            return true;
        }
    }

    /**
     * Stops the widget's progress and payment flag, then opens the help dialog. It does nothing
     * when the widget is absent.
     */
    public final void cancelDeposit() {
        if (null != depositWidget) {
            depositWidget.stopProgress();
            depositWidget.paying = false; // quitting ends the payment in progress
            HelpDialog dlg = new HelpDialog(getActivity());
            dlg.show();
        }
    }

    /**
     * Shown through message 5 for a payment still pending. A result index of 1 drops the dialog
     * reference, so onRunning will not show it again.
     */
    public final void showPendingResult(String str) {
        if (null != depositWidget) {
            depositWidget.stopProgress();
        }
        loadingDialog = new RechargeResultDialog(getActivity());
        loadingDialog.showResult(2, str);
        loadingDialog.setResultListener(new IntCallback() {
            @Override
            public void onInt(int index, Object obj) {
                if (index == 1) {
                    loadingDialog = null;
                }
            }
        });
        if (!paused) {
            loadingDialog.show();
        }
    }

    // returns true while a permission request is pending
    public final boolean requestPermissionsIfNeeded() {
        if (!ExtraTable.hasPremium()) {
            PermissionRequester request = PermissionRequester.create(getContext());
            request.requestPhoneState();
            if (!request.hasAllPermissions()) {
                request = PermissionRequester.create(getContext());
                request.requestPhoneState();
                request.setCallback(new QuadCallback() {
                    @Override
                    public void onQuad(int index, Object obj, Object obj2, Object obj3) {
                        if (1 == index) {
                            if (!verifying) {
                                LoginGuard.check();
                                verifying = true;
                            }
                        } else {
                            depositWidget.stopProgress();
                            payButton.setEnabled(true);
                        }
                    }
                });
                request.requestPermissions();
                return true;
            } else if (!verifying) {
                LoginGuard.check();
                verifying = true;
            }
        }
        return false;
    }

    /**
     * Pan mode keeps the amount field visible above the keyboard. The minimum is refreshed before
     * the load guard, so it updates even when a load is already running.
     */
    public final void loadData() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_PAN);

        minAmount = ConfigManager.getWithdrawConfig().m_rechargeMin;
        synchronized (loadingFlag) {
            if ((Boolean) loadingFlag) {
                return;
            }
            loadingFlag = Boolean.TRUE;
        }
        TaskRunner task = new TaskRunner();
        task.setDefaultListener(dataCallback);
        task.dispatchDefault();
    }

    /**
     * Must run after initViews, because it attaches to the buttons, adapters and widget created
     * there.
     */
    public final void initListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivBack:
                        // Leaving while the widget is paying needs confirmation; index 1 cancels
                        // the deposit.
                        if (depositWidget.isPaying()) {
                            ThreeTextDialog dlg = new ThreeTextDialog(getContext());
                            dlg.setResultListener(new IntCallback() {
                                @Override
                                public void onInt(int index, Object obj) {
                                    if (index == 1) {
                                        cancelDeposit();
                                    }
                                }
                            });
                            dlg.setTexts("", "Quit", "Confirm to give up recharge？");
                            dlg.show();
                        } else {
                            getActivity().finish();
                        }
                        break;
                    case R.id.llpayButton:
                        // On success startPayment runs and the return keeps the button disabled
                        // until a callback re-enables it. Every failed check falls through to
                        // re-enable it here.
                        payInProgress = true;
                        payButton.setEnabled(false);
                        FirebaseTracker.logEventWithUser(getContext(), EventNames.depositUserStart);
                        if (NetworkUtils.isConnected()) {
                            if (checkAmount()) {
                                startPayment(true);
                                return;
                            }
                        } else {
                            DialogUtils.showNetworkDialog(getActivity());
                        }
                        payButton.setEnabled(true);
                        break;
                    case R.id.ivInstrcution:
                        // Runs SDK setup and token reporting for the instruction icon; any
                        // exception is ignored.
                        try {
                            SdkInitializer.init(getContext());
                            SdkInitializer.reportToken(getContext());
                        } catch (Exception e) {
                        }
                        break;
                    // Unlike the pay button, this path always applies the minimum, even with a
                    // tile selected. It skips the permission step and passes CODE_SERVER_ERROR and
                    // 0 instead of the selected gateway.
                    case R.id.tvSubmit:
                        payButton.setEnabled(false);
                        FirebaseTracker.logEventWithUser(getContext(), EventNames.depositUserStart);
                        if (NetworkUtils.isConnected()) {
                            payInProgress = true;
                            int value = StringUtils.toInteger(amountInput.getText().toString());
                            if (value < minAmount) {
                                DialogUtils.showMessage(getContext(), "Minimum "
                                        + "deposit "
                                        + "amount is Rs." + minAmount + ",Please Try Again");
                                payButton.setEnabled(true);
                                return;
                            }
                            amount = value;
                            FirebaseTracker.logAddToCart(value);
                            depositWidget.startDeposit(selectedGoodsId, amount, ErrorCodes.CODE_SERVER_ERROR, 0);
                        } else {
                            DialogUtils.showNetworkDialog(getActivity());
                            payButton.setEnabled(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.ivBack).setOnClickListener(listener);
        findViewById(R.id.ivInstrcution).setOnClickListener(listener);
        payButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        // Tile clicks fill the input. setText also fires onTextChanged, which matches the same
        // tile again.
        goodsAdapter.m_simpleCallBack = new IntCallback() {
            @Override
            public void onInt(int index, Object data) {
                ResultHeader info = goodsAdapter.getItem(index);
                if (null != info) {
                    amountInput.setText("" + info.code);
                    amountInput.setSelection(amountInput.getText().toString().length());
                    selectedGoodsId = info.timestamp;
                    amount = info.code;
                }
            }
        };
        // Stores the clicked gateway's total as payType and its index as payTypeId, and logs a
        // per-type click event.
        gatewayAdapter.m_simpleCallBack = new IntCallback() {
            @Override
            public void onInt(int index, Object data) {
                PageInfo info = gatewayAdapter.getItem(index);
                if (null != info) {
                    FirebaseTracker.logEventWithUser(getContext(),
                            "deposit_type_" + info.total + "_click");
                    payType = info.total;
                    payTypeId = info.index;
                }
            }
        };
        // Keeps tile selection in step with typing by exact string match against each tile code.
        // Typing "500" selects a 500 tile, but "0500" clears the selection and sets
        // selectedGoodsId to 0.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isAmountFound = false;
                for (int i = 0; i < goodsAdapter.getCount(); i++) {
                    ResultHeader header = goodsAdapter.getItem(i);
                    if (null != header) {
                        if (s.toString().equals(String.valueOf(header.code))) {
                            isAmountFound = true;
                            goodsAdapter.setSelectPostion(i);
                            selectedGoodsId = header.timestamp;
                            amount = header.code;
                            goodsAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (!isAmountFound) {
                    goodsAdapter.setSelectPostion(-1);
                    selectedGoodsId = 0;
                    goodsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Widget events: 1 shows the success result and 2 the failure result, after which any
        // dialog answer opens help. 3 cancels, 4 re-enables pay, and 5 shows progress and
        // schedules a pending-result dialog after 2000 ms.
        depositWidget.setListener(new QuadCallback() {
            @Override
            public void onQuad(int index, Object obj1, Object obj2, Object obj3) {
                String str;
                switch (index) {
                    case 1:
                        str = "";
                        if (null != obj1 && obj1 instanceof String) {
                            str = (String) obj1;
                        }
                        if (null != depositWidget) {
                            depositWidget.stopProgress();
                        }
                        // Cancels any pending-result dialog already scheduled by event 5, so it
                        // cannot appear over this result.
                        handler.removeMessages(5);
                        loadingDialog = new RechargeResultDialog(getActivity());
                        loadingDialog.showResult(1, str);
                        loadingDialog.setResultListener(new IntCallback() {
                            @Override
                            public void onInt(int index, Object data) {
                                if (index == 1) {
                                    loadingDialog = null;
                                }
                            }
                        });
                        if (!paused) {
                            loadingDialog.show();
                        }
                        break;
                    case 2:
                        str = "";
                        if (null != obj1 && obj1 instanceof String) {
                            str = (String) obj1;
                        }
                        if (null != depositWidget) {
                            depositWidget.stopProgress();
                        }
                        handler.removeMessages(5);
                        loadingDialog = new RechargeResultDialog(getActivity());
                        loadingDialog.showResult(0, str);
                        loadingDialog.setResultListener(new IntCallback() {
                            @Override
                            public void onInt(int index, Object data) {
                                HelpDialog dlg = new HelpDialog(getActivity());
                                dlg.show();
                                loadingDialog = null;

                            }
                        });
                        if (!paused) {
                            loadingDialog.show();
                        }
                        break;
                    case 3:
                        cancelDeposit();
                        break;
                    case 4:
                        payButton.setEnabled(true);
                        break;
                    case 5:
                        if (null != depositWidget) {
                            depositWidget.showProgress();
                        }
                        handler.sendMessageDelayed(handler.obtainMessage(5, obj1), 2000);
                        break;
                }
            }
        });
    }

    public final void initViews() {
        amountInput = (EditText) findViewById(R.id.etAmount);
        confirmButton = (TextView) findViewById(R.id.tvSubmit);
        payButton = (LinearLayout) findViewById(R.id.llpayButton);
        // goods recycleview
        emptyLayout = (EmptyDataLayout) findViewById(R.id.ltError);
        goodsList = (RecyclerView) findViewById(R.id.gvItems);
        // Amount tiles are laid out in three columns.
        GridLayoutManager gLayout = new GridLayoutManager(getActivity(), 3);
        goodsList.setLayoutManager(gLayout);
        emptyLayout.setAttachedView(goodsList);
        goodsAdapter = new RechargeGoodsAdapter(getActivity());
        goodsList.setAdapter(goodsAdapter);
        emptyLayout.reset();

        // gateway recycleview
        gatewayList = (RecyclerView) findViewById(R.id.method_list);
        gatewayAdapter = new PayGatewayAdapter(getActivity());
        gatewayList.setAdapter(gatewayAdapter);
        GridLayoutManager gatewayLayout = new GridLayoutManager(getActivity(), 2);
        // On a two-column grid, the first two gateways each take a full row and the rest pair up.
        // With five gateways the rows are [0], [1], [2,3], [4].
        gatewayLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || position == 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        gatewayList.setLayoutManager(gatewayLayout);

        // deposit widget
        depositWidget = (Widget_User_Deposit) findViewById(R.id.payWidget);
    }

    @Override
    public void onLoad(Object obj) {
        // Closes the screen without building it when requireLogin(1) fails. The later steps must
        // keep this order, since initViews creates the views that the callbacks and listeners use.
        if (!requireLogin(1)) {
            getActivity().finish();
            return;
        }
        inflateLayout(R.layout.activity_moneyrechange);
        initViews();
        loadData();
        initListeners();
        registerPaymentEvents();

        FirebaseTracker.logEventWithUser(getContext(), EventNames.viewInDeposit);
    }

    /**
     * Acts only when the adapter holds more than two tiles. The last tile with flag 1 wins, so
     * flags [0,1,0,1] select position 3. With no flagged tile it falls back to the third tile,
     * position 2.
     */
    public final void selectDefaultGoods(ArrayList<ResultHeader> goodsList) {
        if (goodsAdapter.getCount() > 2) {
            int hotPosition = -1;
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.get(i).flag == 1) {
                    hotPosition = i;
                }
            }
            if (hotPosition >= 0) {
                goodsAdapter.setSelectPostion(hotPosition);
                ResultHeader header = goodsAdapter.getItem(hotPosition);
                if (null != header) {
                    selectedGoodsId = header.timestamp;
                    amount = header.code;
                    amountInput.setText("" + header.code);
                    amountInput.setSelection(amountInput.getText().toString().length());
                }
            } else {
                goodsAdapter.setSelectPostion(2);
                ResultHeader header = goodsAdapter.getItem(2);
                if (null != header) {
                    selectedGoodsId = header.timestamp;
                    amount = header.code;
                    amountInput.setText("" + header.code);
                    amountInput.setSelection(amountInput.getText().toString().length());
                }
            }
        }
    }

    @Override
    public void onDispose() {
        // Lets the deposit widget release its resources before the base class disposes the screen.
        if (null != depositWidget) {
            depositWidget.release();
        }
        super.onDispose();
    }

    /**
     * Listens for event 171 carrying an Intent, whose "nofince" extra picks the case. 174 forwards
     * the payment intent to the widget, and 175 is the answer to the permission and login check.
     */
    public final void registerPaymentEvents() {
        SubscriberRegistry group = new SubscriberRegistry();

        group.subscribe(171, new Subscriber() {
            @Override
            public void onEvent(Integer id, Object target, Object extra) {
                if (target instanceof Intent) {
                    Intent intent = (Intent) target;
                    int type = intent.getIntExtra("nofince", -1);
                    switch (type) {
                        case 174:
                            if (null != depositWidget) {
                                depositWidget.onPaymentIntent(intent);
                            }
                            break;
                        case 175:
                            // A status of 1 resumes payment without re-checking; -1 or any other
                            // status stops progress. In every 175 case the verifying flag is
                            // cleared and pay is re-enabled.
                            int payResult = intent.getIntExtra("status", -1);
                            if (payResult == -1) {
                                depositWidget.stopProgress();
                            } else if (payResult == 1) {
                                if (payInProgress) {
                                    startPayment(false);
                                }
                            } else {
                                depositWidget.stopProgress();
                            }
                            verifying = false;
                            payButton.setEnabled(true);
                            break;
                    }
                }
            }
        });

        subscribe(group);
    }

    /**
     * The selection check applies only when a tile is selected and both gateway values are -1.
     * With verifyToken true and a permission request pending, it shows progress and waits for
     * event 175 to call back with false.
     */
    public final void startPayment(boolean verifyToken) {
        if (selectedGoodsId > 0 && payType == -1 && payTypeId == -1) {
            DialogUtils.showMessage(getActivity(), "Please select mode of payment!");
            payButton.setEnabled(true);
            return;
        }
        if (verifyToken && requestPermissionsIfNeeded()) {
            // wait for the permission result
            depositWidget.showProgress();
        } else {
            // Clearing this means a later status-1 event 175 will not start the same payment a
            // second time.
            payInProgress = false; // started: the device check's answer (175) does not start it again
            FirebaseTracker.logAddToCart(amount);
            depositWidget.startDeposit(selectedGoodsId, amount, payType, payTypeId);
        }
    }

    /**
     * Runs on the main thread's message queue. Codes: 1 hides the empty view, 2 shows the
     * empty-order state, 3 loads goods, 4 loads gateways, 5 shows the pending result.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    emptyLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    emptyLayout.setSubMessage(R.string.desc_emptyOrder);
                    emptyLayout.setDuideIco(3);
                    emptyLayout.setSubMessage("");
                    break;
                case 3:
                    try {
                        if (null != msg.obj) {
                            // Messages 3 and 4 both take the activity lock and then the adapter
                            // lock, in the same order.
                            synchronized (getActivity()) {
                                synchronized (goodsAdapter) {
                                    ArrayList<ResultHeader> goodsList = (ArrayList<ResultHeader>) msg.obj;
                                    goodsAdapter.SetItems(goodsList);
                                    if (firstLoad) {
                                        selectDefaultGoods(goodsList);
                                    }
                                    firstLoad = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        if (null != msg.obj) {
                            synchronized (getActivity()) {
                                synchronized (goodsAdapter) {
                                    ArrayList<PageInfo> gateways = (ArrayList<PageInfo>) msg.obj;
                                    gatewayAdapter.SetItems(gateways);
                                    // Keeps the user's gateway choice and only clamps it when the
                                    // new list is shorter. For example, position 3 with a two-item
                                    // list becomes position 1.
                                    if (hasDefaultGateway) {
                                        if (gatewayAdapter.getSelectPostition() >= gateways.size()) {
                                            gatewayAdapter.setSelectPostion(gateways.size() - 1);
                                            payType = gateways.get(gateways.size() - 1).total;
                                            payTypeId = gateways.get(gateways.size() - 1).index;
                                        }
                                    } else {
                                        // The first non-null gateway list selects its first entry
                                        // as the default.
                                        gatewayAdapter.setSelectPostion(0);
                                        payType = gateways.get(0).total;
                                        payTypeId = gateways.get(0).index;
                                        hasDefaultGateway = true;
                                    }
                                }
                            }
                        } else {
                            // A null list, meaning no gateways, resets the pay type to its
                            // starting values.
                            payType = ErrorCodes.CODE_SERVER_ERROR;
                            payTypeId = 0;
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    String str = "";
                    if (null != msg.obj && msg.obj instanceof String) {
                        str = (String) msg.obj;
                    }
                    showPendingResult(str);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Like the back icon, the hardware back key asks for confirmation while paying and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && depositWidget.isPaying()) {
            ThreeTextDialog dlg = new ThreeTextDialog(getContext());
            dlg.setResultListener(new IntCallback() {
                @Override
                public void onInt(int index, Object obj) {
                    if (index == 1) {
                        cancelDeposit();
                    }
                }
            });
            dlg.setTexts("", "Quit", "Confirm to give up recharge？");
            dlg.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the screen paused so result dialogs are stored instead of shown.
        paused = true;
    }

    @Override
    public void onRunning() {
        super.onRunning();
        // Shows the stored result dialog on return. Message 5 is removed first so a delayed
        // pending dialog does not replace it.
        if (paused) {
            if (null != loadingDialog) {
                handler.removeMessages(5);
                loadingDialog.show();
            }
            paused = false;
        }
    }
}
