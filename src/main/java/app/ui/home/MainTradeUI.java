/*
 * Runs a trading screen: it loads a product list, keeps one selected product with a stake amount
 * and expiry period, shows the real or demo balance, and hosts four candlestick chart pages
 * (periods 60, 30, 15 and 5) in a pager. onLoad inflates the layout, binds views, builds state,
 * attaches listeners and subscribes to bus events. The pager's first layout pass creates the chart
 * pages and starts the product history fetch. Quote batches from the bus fill the charts, and a
 * Handler drives a one-second clock and a socket poll. Up and down taps pass shared guard flags
 * and schedule delayed messages that place a demo order locally or send a real one through
 * TradeSession.
 */
package app.ui.home;

import app.account.session.PriceListLoader;
import app.data.dao.ConfigManager;
import app.data.dao.DemoRecordDao;
import app.data.dao.ProductDao;
import app.data.dao.ProfileDao;
import app.data.dao.SessionManager;
import app.dialog.share.AmountKeypadDialog;
import app.dialog.share.AssetListDialog;
import app.dialog.share.ChangeAccountDialog;
import app.dialog.share.DemoBalanceDialog;
import app.dialog.share.TradeConfirmDialog;
import app.events.IntCallback;
import app.events.Job;
import app.events.QuadCallback;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.events.dispatch.EventBus;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.feature.FeatureSwitch;
import app.http.model.ResourceInfo;
import app.http.response.ViewConfig;
import app.image.target.ImageLoaderUtils;
import app.lifecycle.AppInitializer;
import app.login.base.BaseDialogActivity;
import app.model.account.KycStatus;
import app.model.filter.FilterConfig;
import app.model.payment.PaymentOrder;
import app.net.http.NetworkUtils;
import app.prefs.AppInfoPrefs;
import app.prefs.UserInfoPrefs;
import app.market.chart.kline.entity.KlineBatch;
import app.market.chart.kline.entity.KlineItem;
import app.resources.ResourceUtils;
import app.ui.base.NavigationRouter;
import app.ui.kline.KLineChartPage;
import app.ui.misc.GuideOverlayHelper;
import app.ui.misc.OrderSubmitter;
import app.ui.misc.TradeSession;
import app.ui.system.DialogUtils;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;
import app.websocket.WebSocketManager;
import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.config.KlineConfig;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.client.R;
import com.app.client.ui.adapter.viewGroupPaper.TabCardPaperAdapter;
import com.app.client.ui.widget.layout.AccountSelectLayout;
import com.app.client.ui.widget.layout.BackColorTabLayout;
import com.app.client.ui.widget.layout.TradeResultLayout;
import com.app.client.ui.widget.viewpager.NoTouchScrollViewpager;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.core.websocket.JWebSocketClientService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen controller built on BaseDialogActivity; every callback here mutates the same public
 * fields, so the flags below act as the shared protocol between taps, bus events and Handler
 * messages.
 */
public class MainTradeUI extends BaseDialogActivity {

    /**
     * Replaced by ProductDao.loadProducts in setupUi and by each successful history fetch;
     * selectProduct is only called when it is non-empty because it falls back to its first
     * element.
     */
    public List<FilterConfig> productList;
    /**
     * Null until selectProduct or the asset dialog sets it; the Handler's socket poll and the
     * order paths dereference it without a check.
     */
    public FilterConfig selectedProduct;
    /**
     * Stake in whole units, kept between the product's minValue and maxValue or on its
     * investValues steps by adjustAmount.
     */
    public int amount = 0;
    /**
     * Expiry in minutes; a fractional value is displayed in seconds, e.g. 0.5 shows "30 s" and 2.0
     * shows "2 min".
     */
    public double expiry;
    /**
     * Shared index into both periods and scales, so the profit percent shown always comes from the
     * same slot as the chosen expiry.
     */
    public int periodIndex = 0;
    /**
     * 1 selects the real account and 2 the demo account, as set by the account selector callback
     * and by bus event 170.
     */
    public int accountMode;
    public List<ViewGroup> chartViews = null;
    public KLineChartPage oneHourChart;
    public KLineChartPage thirtyMinChart;
    public KLineChartPage fifteenMinChart;
    public KLineChartPage fiveMinChart;
    /**
     * When true, the chart for that period still has to load data for selectedProduct the next
     * time its page is shown; the page listener and the reload paths clear it after calling
     * onStockUpdate.
     */
    public boolean oneHourEnabled = true;
    public boolean thirtyMinEnabled = true;
    public boolean fifteenMinEnabled = true;
    /**
     * Starts false because initTabs shows and starts the 5-minute page itself.
     */
    public boolean fiveMinEnabled = false;
    /**
     * Corrected time of the last pause; onRunning refetches history when more than five minutes
     * have passed since it.
     */
    public long lastPauseTime = 0L;
    /**
     * Seconds counted since the last 5-minute batch arrived; reset to zero by that batch and
     * incremented by Handler message 3.
     */
    public int tickCounter = 0;
    /**
     * Time of the newest 5-minute bar, advanced by one per tick; updateClock and onRunning compare
     * it with the stream's time and force a reload when they differ by more than 19.
     */
    public long lastQuoteTime = 0L;
    /**
     * Set once a forced chart reload has been issued; while set, taps on up/down and clock updates
     * are ignored, and it is cleared only when a matching kline batch arrives.
     */
    public boolean closeChecked = false;
    public ViewConfig realBalance;
    public ViewConfig demoBalance;
    /**
     * Guard that keeps startHistoryFetch from running two fetches at once; cleared in the result
     * phase of historyCallback.
     */
    public boolean historyLoading = false;
    /**
     * True until the first successful product load posts message 2; it also chooses the retry
     * delay (20 s before that first success, 45 s after).
     */
    public boolean updateEnabled = true;
    /**
     * True from resetCharts until a batch for the selected product arrives; up/down taps are
     * refused with a "quote not ready" toast meanwhile.
     */
    public boolean chartsReset = true;
    /**
     * Single in-flight guard used when the trade session is disabled; cleared at every exit of the
     * order paths.
     */
    public boolean orderCompleted = true;
    /**
     * Used instead when the trade session is enabled: blocks taps until message 6 fires after 1000
     * / refreshInterval ms, e.g. a rate of 4 gives a 250 ms window.
     */
    public boolean orderThrottled = false;
    /**
     * A positive value enables the trade session; zero or less disables it and switches tapping to
     * the orderCompleted guard.
     */
    public float refreshInterval = 0.0F;
    public boolean firstOrderFlag = true;
    /**
     * Makes loadPendingOrders run once per screen, on the first kline event with data.
     */
    public boolean resultPending = false;
    public KlineItem currentQuote;
    /**
     * Most recent confirm dialog; updateClock pushes the live quote into it every tick so its
     * displayed price stays current.
     */
    public TradeConfirmDialog orderDialog;
    /**
     * Base payout percent taken from scales at periodIndex; stored on each order and passed to the
     * confirm dialog.
     */
    public int profitPercent;

    public TradeSession tradeSession;

    public MainTradeUI(BaseActivity activity) {
        super(activity);
    }

    public AccountSelectLayout accountSelector;
    public DecimalFormat moneyFormat;
    public TradeResultLayout tradeResultView;
    public ImageView demoIcon;
    public Vibrator vibrator;
    public LinearLayout productSelector;
    public ImageView productLogo;
    public TextView productNameText;
    public TextView balanceText;
    public TextView depositText;
    public RelativeLayout amountMinusLayout;
    public ImageView amountPlusIcon;
    public TextView amountText;
    public RelativeLayout periodMinusLayout;
    public TextView durationText;
    public ImageView periodPlusIcon;
    public LinearLayout upButton;
    public LinearLayout downButton;
    public ImageView upIcon;
    public ImageView downIcon;
    public ProgressBar upProgress;
    public ProgressBar downProgress;
    public TextView profitText;
    public TextView profitTextSecond;
    public TextView profitTextThird;
    public BackColorTabLayout tabLayout;
    public NoTouchScrollViewpager viewPager;
    public TabCardPaperAdapter tabAdapter;
    public RelativeLayout hintLayout;
    public ImageView refreshIcon;
    public RelativeLayout hintContainer;
    public View hintView;

    @Override
    public void onLoad(Object o) {
        // Order matters: views must be bound before setupUi writes to them, and setupListeners
        // needs the TradeSession that setupUi creates.
        inflateLayout(R.layout.v_main_trade_ui);
        bindViews();
        setupUi();
        setupListeners();
        registerMessageHandlers();
    }

    public final void bindViews() {
        accountSelector = findViewById(R.id.accountSelector);
        tradeResultView = findViewById(R.id.tradeResultView);
        demoIcon = findViewById(R.id.demoIcon);
        productSelector = findViewById(R.id.productSelector);
        productLogo = findViewById(R.id.productLogo);
        productNameText = findViewById(R.id.productNameText);
        balanceText = findViewById(R.id.balanceText);
        depositText = findViewById(R.id.depositText);
        amountMinusLayout = findViewById(R.id.amountMinusLayout);
        amountPlusIcon = findViewById(R.id.amountPlusIcon);
        amountText = findViewById(R.id.amountText);
        periodMinusLayout = findViewById(R.id.periodMinusLayout);
        durationText = findViewById(R.id.durationText);
        periodPlusIcon = findViewById(R.id.periodPlusIcon);
        upButton = findViewById(R.id.upButton);
        downButton = findViewById(R.id.downButton);
        upIcon = findViewById(R.id.upIcon);
        downIcon = findViewById(R.id.downIcon);
        upProgress = findViewById(R.id.upProgress);
        downProgress = findViewById(R.id.downProgress);
        profitText = findViewById(R.id.profitText);
        profitTextSecond = findViewById(R.id.profitTextSecond);
        profitTextThird = findViewById(R.id.profitTextThird);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setShowType(1);
        viewPager = findViewById(R.id.viewPager);
        hintLayout = findViewById(R.id.hintLayout);
        refreshIcon = findViewById(R.id.refreshIcon);
        hintContainer = findViewById(R.id.hintContainer);
        hintView = findViewById(R.id.hintView);
    }

    public final void setupUi() {
        // Whether the first-trade analytics event is still due; placeUpOrder and placeDownOrder
        // clear it after logging it once.
        firstOrderFlag = AppInfoPrefs.isFirstGuide();
        // "vibrator" is the platform's vibrator service name; the result is used for 30 ms haptic
        // feedback on taps.
        vibrator = (Vibrator) getSystemService("vibrator");
        moneyFormat = new DecimalFormat();
        // Balances are shown with at most two fraction digits, e.g. 1250.456 becomes 1250.46 plus
        // any locale grouping.
        moneyFormat.setMaximumFractionDigits(2);
        tradeSession = new TradeSession();
        tradeSession.setContext(getContext());
        tradeSession.setDefaultLimit(ConfigManager.getDefaultLimit());
        refreshInterval = ConfigManager.getRefreshRate();
        // The session only runs when the configured refresh rate is positive.
        tradeSession.setEnabled(refreshInterval > 0);
        productList = ProductDao.loadProducts();
        if (productList != null && productList.size() > 0) {
            selectProduct();
        }
        // refreshBalance reads scaleX from whichever of these two matches the current account
        // type, so both are loaded before it.
        realBalance = AppConfig.getViewConfig(false);
        demoBalance = SessionManager.getAccountView("demo");
        refreshBalance();
        tabAdapter = new TabCardPaperAdapter(getBaseActivity(), 1);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Chart pages need the pager's real height, which exists only after layout; the listener
        // removes itself first so chart creation and the first fetch happen once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Pins the measured height so later page content cannot shrink the pager.
                viewPager.setMinimumHeight(viewPager.getHeight());
                initTabs(viewPager.getHeight());
                startHistoryFetch();
            }
        });
    }

    public final void setupListeners() {
        // One listener serves every clickable view and branches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.productSelector:
                        AssetListDialog assetDialog = new AssetListDialog(getBaseActivity());
                        assetDialog.setResultListener(new IntCallback() {
                            @Override
                            public void onInt(int what, Object obj) {
                                // what == 1 carries the picked product; nulls, other types and a
                                // re-pick of the current key are ignored so the charts are not
                                // reset for nothing.
                                if (what == 1) {
                                    if (obj == null || !(obj instanceof FilterConfig) || (selectedProduct != null && selectedProduct.key.equals(((FilterConfig) obj).key)))
                                        return;
                                    if (!AppConfig.isDemoAccount()) {
                                        FirebaseTracker.logCustomizeProduct();
                                    }
                                    selectedProduct = (FilterConfig) obj;
                                    // The 5-minute chart settings are global; the step is 300
                                    // divided by the product's line count with integer division,
                                    // e.g. 60 lines give 5 and 7 lines give 42, so lineNum must be
                                    // non-zero.
                                    KlineConfig.KLINE_COUNT_5 = selectedProduct.lineNum;
                                    KlineConfig.KLINE_STEP_5 = 300 / selectedProduct.lineNum;
                                    // A new product starts at its first period and at its first
                                    // preset stake, or at minValue when it has no presets.
                                    periodIndex = 0;
                                    if (selectedProduct.investValues != null && selectedProduct.investValues.size() > 0) {
                                        amount = selectedProduct.investValues.get(0);
                                    } else {
                                        amount = selectedProduct.minValue;
                                    }
                                    expiry = selectedProduct.periods.get(periodIndex);
                                    if ((expiry % 1) > 0) {
                                        durationText.setText((int) (expiry * 60) + " s");
                                    } else {
                                        durationText.setText((int) expiry + " min");
                                    }
                                    amountText.setText("₹" + amount);
                                    refreshProfitText();
                                    hintLayout.setVisibility(View.GONE);
                                    ImageLoaderUtils.loadWithPlaceholder(getContext(), productLogo, selectedProduct.iconUrl, R.drawable.F_temp_product_icon);
                                    productNameText.setText(selectedProduct.name);
                                    oneHourEnabled = true;
                                    thirtyMinEnabled = true;
                                    fifteenMinEnabled = true;
                                    fiveMinEnabled = true;
                                    // If the pager was on another page, this fires the page
                                    // listener, which already loads the 5-minute chart; the reset
                                    // below then clears all charts and the switch loads the
                                    // visible one again, leaving the other three flagged for lazy
                                    // loading when their pages are shown.
                                    viewPager.setCurrentItem(3);
                                    resetCharts();
                                    switch (viewPager.getCurrentItem()) {
                                        case 0:
                                            if (oneHourChart != null) {
                                                oneHourChart.onStockUpdate(selectedProduct, false);
                                                oneHourEnabled = false;
                                            }
                                            break;
                                        case 1:
                                            if (thirtyMinChart != null) {
                                                thirtyMinChart.onStockUpdate(selectedProduct, false);
                                                thirtyMinEnabled = false;
                                            }
                                            break;
                                        case 2:
                                            if (fifteenMinChart != null) {
                                                fifteenMinChart.onStockUpdate(selectedProduct, false);
                                                fifteenMinEnabled = false;
                                            }
                                            break;
                                        case 3:
                                            if (fiveMinChart != null) {
                                                fiveMinChart.onStockUpdate(selectedProduct, false);
                                                fiveMinEnabled = false;
                                            }
                                            break;
                                    }
                                }
                            }
                        });
                        assetDialog.showAssets(productList);
                        assetDialog.show();
                        break;
                    case R.id.amountMinusLayout:
                        // 30 ms haptic tick; direction 0 steps the stake down and 1 steps it up.
                        vibrator.vibrate(30);
                        adjustAmount(0);
                        break;
                    case R.id.amountPlusIcon:
                        vibrator.vibrate(30);
                        adjustAmount(1);
                        break;
                    case R.id.demoIcon:
                        // Clears the demo session and its stored records, then announces the reset
                        // on bus id 175 with code 173; this screen's own 175 subscriber ignores
                        // that code, and the fresh demo balance is read back directly.
                        SessionManager.reset();
                        DemoRecordDao.resetData();
                        Intent intent = new Intent();
                        intent.putExtra("nofince", 173);
                        EventBus.getDefault().postEventById(175, intent);
                        demoBalance = SessionManager.getAccountView("demo");
                        applyBalanceText(demoBalance.scaleX);
                        break;
                    case R.id.periodMinusLayout:
                        vibrator.vibrate(30);
                        adjustPeriod(0);
                        break;
                    case R.id.periodPlusIcon:
                        vibrator.vibrate(30);
                        adjustPeriod(1);
                        break;
                    case R.id.amountText:
                        AmountKeypadDialog amountDialog = new AmountKeypadDialog(getContext());
                        // Keypad limits come from the product when one is selected; the dialog
                        // reports the chosen stake as an Integer, and other result types are
                        // ignored.
                        if (selectedProduct != null)
                            amountDialog.setLimits(selectedProduct.minValue, selectedProduct.maxValue);
                        amountDialog.setAmountText(amountText.getText().toString());
                        amountDialog.setResultListener(new IntCallback() {
                            @Override
                            public void onInt(int what, Object obj) {
                                if (obj instanceof Integer) {
                                    amountText.setText("₹" + obj);
                                    amount = (Integer) obj;
                                    refreshProfitText();
                                }
                            }
                        });
                        amountDialog.show();
                        break;
                    case R.id.upButton:
                        // No trading while a forced chart reload is pending.
                        if (closeChecked) {
                            return;
                        }
                        // Two guard modes: with the session enabled, a time window throttles
                        // repeat taps; otherwise a tap is refused while the previous order has not
                        // completed.
                        if (tradeSession.isEnabled()) {
                            if (orderThrottled) {
                                return;
                            }
                            orderThrottled = true;
                            handler.removeMessages(6);
                            handler.sendEmptyMessageDelayed(6, (int) (1000.0 / refreshInterval));
                        } else if (!orderCompleted) {
                            return;
                        }
                        // Set after the guard check in both modes; every early return below
                        // restores it so later taps are not locked out.
                        orderCompleted = false;
                        if (!NetworkUtils.isConnected()) {
                            DialogUtils.showNetworkDialog(getBaseActivity());
                            orderCompleted = true;
                            return;
                        }
                        // chartsReset stays true until the first matching batch arrives, so orders
                        // cannot start from cleared charts.
                        if (selectedProduct == null || chartsReset) {
                            DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.quote_not_ready));
                            orderCompleted = true;
                            return;
                        }
                        if (amount < 1) {
                            DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.amount_limit_notice));
                            orderCompleted = true;
                            return;
                        }
                        // random submit delay derived from the product's delay setting
                        int delayUp = 0;
                        // Traced values: 1000 or less, exactly 2000, or below 1000 give no delay;
                        // 1500 gives a random 1000 to 1499 ms; 3000 gives 1500 to 2999 ms.
                        if (selectedProduct.pwMoney >= 1000) {
                            if (selectedProduct.pwMoney > 1000 && selectedProduct.pwMoney < 2000) {
                                delayUp = (int) (Math.random() * selectedProduct.pwMoney);
                                if (delayUp < 1000) delayUp = 1000;
                            } else if (selectedProduct.pwMoney > 2000) {
                                delayUp = (int) (Math.random() * (selectedProduct.pwMoney / 2)) + selectedProduct.pwMoney / 2;
                            }
                        }
                        // placeUpOrder runs when message 7 fires, so the quote it uses is the one
                        // current after the delay, not at the tap.
                        handler.sendEmptyMessageDelayed(7, delayUp);
                        break;
                    // Mirrors the up button step for step but schedules message 8, which runs
                    // placeDownOrder.
                    case R.id.downButton:
                        if (closeChecked) {
                            return;
                        }
                        if (tradeSession.isEnabled()) {
                            if (orderThrottled) {
                                return;
                            }
                            orderThrottled = true;
                            handler.removeMessages(6);
                            handler.sendEmptyMessageDelayed(6, (int) (1000.0 / refreshInterval));
                        } else if (!orderCompleted) {
                            return;
                        }
                        orderCompleted = false;
                        if (!NetworkUtils.isConnected()) {
                            DialogUtils.showNetworkDialog(getBaseActivity());
                            orderCompleted = true;
                            return;
                        }
                        if (selectedProduct == null || chartsReset) {
                            DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.quote_not_ready));
                            orderCompleted = true;
                            return;
                        }
                        if (amount < 1) {
                            DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.amount_limit_notice));
                            orderCompleted = true;
                            return;
                        }
                        int delayDown = 0;
                        if (selectedProduct.pwMoney >= 1000) {
                            if (selectedProduct.pwMoney > 1000 && selectedProduct.pwMoney < 2000) {
                                delayDown = (int) (Math.random() * selectedProduct.pwMoney);
                                if (delayDown < 1000) delayDown = 1000;
                            } else if (selectedProduct.pwMoney > 2000) {
                                delayDown = (int) (Math.random() * (selectedProduct.pwMoney / 2)) + selectedProduct.pwMoney / 2;
                            }
                        }
                        handler.sendEmptyMessageDelayed(8, delayDown);
                        break;
                    case R.id.depositText:
                        FirebaseTracker.logEventWithUser(getContext(), "Btn_Deposit_MainTrade");
                        FirebaseTracker.logDonate();
                        // The deposit view opens only after the login check passes; users without
                        // a verified ID card are routed to phone binding instead.
                        if (AppConfig.checkLogin(AppInitializer.mainTab, true, true, 3)) {
                            KycStatus profile = ProfileDao.loadProfile(AppConfig.userId);
                            if (profile != null && profile.isIdCardVerified()) {
                                ViewType viewType = ViewType.VDeposit;
                                NavigationRouter.getInstance().startView(viewType, MainTradeUI.this.getContext(), null);
                            } else {
                                ViewType phoneType = ViewType.VUserBindPhone;
                                NavigationRouter.getInstance().startView(phoneType, MainTradeUI.this.getContext(), null);
                            }
                        }
                        break;
                }
            }
        };
        demoIcon.setOnClickListener(listener);
        productSelector.setOnClickListener(listener);
        depositText.setOnClickListener(listener);
        amountMinusLayout.setOnClickListener(listener);
        amountPlusIcon.setOnClickListener(listener);
        periodMinusLayout.setOnClickListener(listener);
        periodPlusIcon.setOnClickListener(listener);
        upButton.setOnClickListener(listener);
        downButton.setOnClickListener(listener);
        amountText.setOnClickListener(listener);
        refreshIcon.setOnClickListener(listener);

        // Keeps only the visible chart running and loads a chart's data the first time its page is
        // shown after a reset or product change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Before initTabs creates the pages there is nothing to start; after it, all four
                // charts exist, so the unguarded startChart calls are reached only with pages
                // present.
                if (chartViews == null) {
                    return;
                }
                switch (position) {
                    case 0:
                        FirebaseTracker.logViewItem(getContext(), "VTrade_1H");
                        // Stopping the other charts first leaves only the visible page consuming
                        // updates.
                        if (fiveMinChart != null) fiveMinChart.running = false;
                        if (fifteenMinChart != null) fifteenMinChart.running = false;
                        if (thirtyMinChart != null) thirtyMinChart.running = false;
                        oneHourChart.startChart();
                        if (oneHourEnabled) {
                            oneHourChart.onStockUpdate(selectedProduct, false);
                            oneHourEnabled = false;
                        }
                        break;
                    case 1:
                        FirebaseTracker.logViewItem(getContext(), "VTrade_30m");
                        if (oneHourChart != null) oneHourChart.running = false;
                        if (fifteenMinChart != null) fifteenMinChart.running = false;
                        if (fiveMinChart != null) fiveMinChart.running = false;
                        thirtyMinChart.startChart();
                        if (thirtyMinEnabled) {
                            thirtyMinChart.onStockUpdate(selectedProduct, false);
                            thirtyMinEnabled = false;
                        }
                        break;
                    case 2:
                        FirebaseTracker.logViewItem(getContext(), "VTrade_15m");
                        if (oneHourChart != null) oneHourChart.running = false;
                        if (fiveMinChart != null) fiveMinChart.running = false;
                        if (thirtyMinChart != null) thirtyMinChart.running = false;
                        fifteenMinChart.startChart();
                        if (fifteenMinEnabled) {
                            fifteenMinChart.onStockUpdate(selectedProduct, false);
                            fifteenMinEnabled = false;
                        }
                        break;
                    case 3:
                        FirebaseTracker.logViewItem(getContext(), "VTrade_5m");
                        if (oneHourChart != null) oneHourChart.running = false;
                        if (fifteenMinChart != null) fifteenMinChart.running = false;
                        if (thirtyMinChart != null) thirtyMinChart.running = false;
                        fiveMinChart.startChart();
                        if (fiveMinEnabled) {
                            fiveMinChart.onStockUpdate(selectedProduct, false);
                            fiveMinEnabled = false;
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        accountSelector.setCallBack(new IntCallback() {
            @Override
            public void onInt(int what, Object obj) {
                // what == 1 reports a switch to account type 1 (real) or 2 (demo) and updates the
                // balance line and the demo reset icon; what == 2 asks for the account chooser
                // dialog.
                if (what == 1) {
                    if (obj == null || !(obj instanceof Integer))
                        return;
                    accountMode = (Integer) obj;
                    switch (accountMode) {
                        case 1:
                            realBalance = AppConfig.getViewConfig(false);
                            if (realBalance != null) {
                                applyBalanceText(realBalance.scaleX);
                            }
                            demoIcon.setVisibility(View.GONE);
                            break;
                        case 2:
                            demoBalance = SessionManager.getAccountView("demo");
                            applyBalanceText(demoBalance.scaleX);
                            demoIcon.setVisibility(View.VISIBLE);
                            break;
                    }
                } else if (what == 2) {
                    ChangeAccountDialog changeDialog = new ChangeAccountDialog(getContext());
                    changeDialog.setAccountViews(realBalance, demoBalance);
                    changeDialog.setResultListener(new IntCallback() {
                        @Override
                        public void onInt(int what, Object obj) {
                            if (what == 1) {
                                // The chooser's result only moves the selector; any mode change
                                // then arrives through this callback's what == 1 branch.
                                if (((Integer) obj) == 1) {
                                    accountSelector.setAccountType(1);
                                } else {
                                    accountSelector.setAccountType(2);
                                }
                            }
                        }
                    });
                    changeDialog.show();
                }
            }
        });
        accountSelector.refresh();
        // TradeSession reports back here: what == 1 refreshes the real balance and moves every
        // chart to the Long time in obj3 before redrawing the visible one; what == 2 restores the
        // up/down buttons from their busy look.
        tradeSession.setListener(new QuadCallback() {
            @Override
            public void onQuad(int what, Object obj1, Object obj2, Object obj3) {
                if (what == 1) {
                    realBalance = AppConfig.getViewConfig(false);
                    long time = (Long) obj3;
                    setChartTime(time);
                    refreshCurrentChart();
                } else if (what == 2) {
                    upIcon.setVisibility(View.VISIBLE);
                    downIcon.setVisibility(View.VISIBLE);
                    upProgress.setVisibility(View.GONE);
                    downProgress.setVisibility(View.GONE);
                    upButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_up_bdr2));
                    downButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_down_bdr2));
                }
            }
        });
    }

    /**
     * Called in two phases per job: with posting false it queues a price list job on the job's
     * owner when that job has a target; with posting true it handles the result.
     */
    public ResultListener historyCallback = new ResultListener() {
        @Override
        public void onResult(Job job) {
            if (!job.posting) {
                final Job job2 = PriceListLoader.loadPriceList(null);
                if (job2.getTarget() != null) {
                    job.getOwner().pushQueued(job2);
                    job.getOwner().postHandlerMessage();
                }
            } else {
                historyLoading = false;
                if (job.getOutput() != null) {
                    // A false output means failure and the target carries the message to show; the
                    // code then falls through to schedule a retry.
                    if (job.getOutput().equals(false)) {
                        DialogUtils.showToast(getBaseActivity(), job.getTarget().toString());
                    } else if (job.getOutput().equals(true)) {
                        // A true output carries the fresh product list; the first success also
                        // posts message 2 to load the visible chart, and a String extra is handed
                        // to TradeSession as its range settings.
                        productList = (List<FilterConfig>) job.getTarget();
                        if (productList != null && productList.size() > 0) {
                            selectProduct();
                            if (updateEnabled) {
                                handler.sendEmptyMessage(2);
                                updateEnabled = false;
                            }
                        }
                        if (job.getExtra() != null && job.getExtra() instanceof String) {
                            String rangeStr = (String) job.getExtra();
                            if (tradeSession != null) {
                                tradeSession.parseRanges(rangeStr);
                            }
                        }
                        // Success returns here, so only failures and missing outputs reach the
                        // retry scheduling below.
                        return;
                    }
                }
                // Retries come sooner (20 s) until the first successful load, then every 45 s;
                // removing message 5 first keeps a single retry pending.
                if (updateEnabled) {
                    handler.removeMessages(5);
                    handler.sendEmptyMessageDelayed(5, 20000);
                    return;
                }
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 45000);
            }
        }
    };

    /**
     * Message codes: 1 polls the socket for the selected key about once per second, 2 loads the
     * visible chart, 3 is the one-second clock that fires 4 (updateClock), 5 refetches history, 6
     * ends the tap throttle, 7 and 8 place up and down orders.
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    WebSocketManager.getInstance();
                    // Message 1 is first sent only after a kline batch for a non-null
                    // selectedProduct arrives, so the key is available here.
                    WebSocketManager.sendRaw(selectedProduct.key, -1);
                    // Removing before re-sending keeps exactly one poll queued, even when a batch
                    // also restarts it.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 998L);
                    break;
                case 2:
                    // Starts the visible chart, stops the rest and loads the selected product into
                    // it, marking that chart as loaded.
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            if (oneHourChart != null) {
                                oneHourChart.startChart();
                                if (fifteenMinChart != null)
                                    fifteenMinChart.running = false;
                                if (fiveMinChart != null) fiveMinChart.running = false;
                                if (thirtyMinChart != null)
                                    thirtyMinChart.running = false;
                                oneHourChart.onStockUpdate(selectedProduct, false);
                                oneHourEnabled = false;
                            }
                            break;
                        case 1:
                            if (thirtyMinChart != null) {
                                thirtyMinChart.startChart();
                                if (oneHourChart != null)
                                    oneHourChart.running = false;
                                if (fifteenMinChart != null)
                                    fifteenMinChart.running = false;
                                if (fiveMinChart != null) fiveMinChart.running = false;
                                thirtyMinChart.onStockUpdate(selectedProduct, false);
                                thirtyMinEnabled = false;
                            }
                            break;
                        case 2:
                            if (fifteenMinChart != null) {
                                fifteenMinChart.startChart();
                                if (oneHourChart != null)
                                    oneHourChart.running = false;
                                if (fiveMinChart != null) fiveMinChart.running = false;
                                if (thirtyMinChart != null)
                                    thirtyMinChart.running = false;
                                fifteenMinChart.onStockUpdate(selectedProduct, false);
                                fifteenMinEnabled = false;
                            }
                            break;
                        case 3:
                            if (fiveMinChart != null) {
                                fiveMinChart.startChart();
                                if (oneHourChart != null)
                                    oneHourChart.running = false;
                                if (fifteenMinChart != null)
                                    fifteenMinChart.running = false;
                                if (thirtyMinChart != null)
                                    thirtyMinChart.running = false;
                                fiveMinChart.onStockUpdate(selectedProduct, false);
                                fiveMinEnabled = false;
                            }
                            break;
                    }
                    break;
                case 3:
                    // Both counters move together: tickCounter counts seconds since the last
                    // batch, while lastQuoteTime tracks where the stream time should now be.
                    tickCounter++;
                    lastQuoteTime++;
                    handler.sendEmptyMessage(4);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 1000);
                    break;
                case 4:
                    updateClock();
                    break;
                case 5:
                    startHistoryFetch();
                    break;
                case 6:
                    orderThrottled = false;
                    break;
                case 7:
                    placeUpOrder();
                    break;
                case 8:
                    placeDownOrder();
                    break;
            }
            // Work is done before delegating, so an overriding handleMessage would still see every
            // message afterwards.
            super.dispatchMessage(msg);
        }
    };

    public final void registerMessageHandlers() {
        // All four subscriptions read an int extra "nofince" from the Intent payload and branch on
        // it; payloads that are not Intents are ignored.
        SubscriberRegistry registry = new SubscriberRegistry();
        registry.subscribe(174, new Subscriber() {
            @Override
            public void onEvent(Integer obj1, Object obj2, Object obj3) {
                if (obj2 instanceof Intent) {
                    final Intent dataIntent = (Intent) obj2;
                    int eventId = dataIntent.getIntExtra("nofince", -1);
                    switch (eventId) {
                        // Code 169 delivers a kline batch as JSON; the "type" extra is matched
                        // against the chart periods passed to KLineChartPage in initTabs.
                        case 169:
                            int seconds = dataIntent.getIntExtra("type", -1);
                            if (seconds >= 0) {
                                String klineJson = dataIntent.getStringExtra("data");
                                if (!StringUtils.isEmpty(klineJson)) {
                                    KlineBatch batch = JsonUtils.parseObjectAs(klineJson, KlineBatch.class);
                                    // Batches whose first item belongs to another product are
                                    // dropped, which discards data that arrives after a product
                                    // switch.
                                    if (selectedProduct != null && !StringUtils.isEmpty(selectedProduct.key) && batch != null && batch.items != null && !batch.items.isEmpty() && batch.items.get(0).code.equals(selectedProduct.key)) {
                                        chartsReset = false;
                                        switch (seconds) {
                                            case 5:
                                                if (fiveMinChart != null && batch != null) {
                                                    if (batch.items != null) {
                                                        fiveMinChart.setChartData(batch.items);
                                                        tickCounter = 0;
                                                        // Reads the bar at index KLINE_COUNT_5 - 1, so a
                                                        // 5-minute batch is expected to hold at least that
                                                        // many items; its time becomes the clock baseline
                                                        // and the tick restarts one second later.
                                                        lastQuoteTime = batch.items.get(KlineConfig.KLINE_COUNT_5 - 1).getTime();
                                                        handler.removeMessages(3);
                                                        handler.sendEmptyMessageDelayed(3, 1000);
                                                    }
                                                }
                                                break;
                                            case 15:
                                                if (fifteenMinChart != null && batch != null) {
                                                    if (batch.items != null) {
                                                        fifteenMinChart.setChartData(batch.items);
                                                    }
                                                }
                                                break;
                                            case 30:
                                                if (thirtyMinChart != null && batch != null) {
                                                    if (batch.items != null) {
                                                        thirtyMinChart.setChartData(batch.items);
                                                    }
                                                }
                                                break;
                                            case 60:
                                                if (oneHourChart != null && batch != null) {
                                                    if (batch.items != null) {
                                                        oneHourChart.setChartData(batch.items);
                                                    }
                                                }
                                                break;
                                        }
                                        // A matching batch ends any forced-reload lock and
                                        // restarts the socket poll immediately.
                                        closeChecked = false;
                                        handler.removeMessages(1);
                                        handler.sendEmptyMessage(1);
                                    }
                                    if (!resultPending) {
                                        // Set before the call so pending orders are restored once,
                                        // even if the loading triggers more events.
                                        resultPending = true;
                                        loadPendingOrders();
                                    }
                                }
                            }
                            break;
                        case 170:
                            startHistoryFetch();
                            break;
                        // Code 171 ends any order in progress and applies new limits; the extras
                        // default to -1, so negative values mean "not sent" and leave the settings
                        // unchanged.
                        case 171:
                            orderThrottled = false;
                            orderCompleted = true;
                            int newDefaultLimit = dataIntent.getIntExtra("configdata1", -1);
                            if (newDefaultLimit >= 0) {
                                tradeSession.setDefaultLimit(newDefaultLimit);
                            }
                            float newRefreshRate = dataIntent.getFloatExtra("configdata2", -1);
                            if (newRefreshRate >= 0) {
                                refreshInterval = newRefreshRate;
                                tradeSession.setEnabled(refreshInterval > 0);
                            }
                            upIcon.setVisibility(View.VISIBLE);
                            downIcon.setVisibility(View.VISIBLE);
                            upProgress.setVisibility(View.GONE);
                            downProgress.setVisibility(View.GONE);
                            upButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_up_bdr2));
                            downButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_down_bdr2));
                            break;
                        // Code 172 forces a reload of all charts unless one is already pending: it
                        // flags every chart, clears them, reloads the visible one with the true
                        // flag, and locks trading until the next batch.
                        case 172:
                            if (!closeChecked) {
                                oneHourEnabled = true;
                                thirtyMinEnabled = true;
                                fifteenMinEnabled = true;
                                fiveMinEnabled = true;
                                resetCharts();
                                switch (viewPager.getCurrentItem()) {
                                    case 0:
                                        if (oneHourChart != null) {
                                            oneHourChart.onStockUpdate(selectedProduct, true);
                                            oneHourEnabled = false;
                                        }
                                        break;
                                    case 1:
                                        if (thirtyMinChart != null) {
                                            thirtyMinChart.onStockUpdate(selectedProduct, true);
                                            thirtyMinEnabled = false;
                                        }
                                        break;
                                    case 2:
                                        if (fifteenMinChart != null) {
                                            fifteenMinChart.onStockUpdate(selectedProduct, true);
                                            fifteenMinEnabled = false;
                                        }
                                        break;
                                    case 3:
                                        if (fiveMinChart != null) {
                                            fiveMinChart.onStockUpdate(selectedProduct, true);
                                            fiveMinEnabled = false;
                                        }
                                        break;
                                }
                                closeChecked = true;
                            }
                            break;
                        // A promoted stake is applied only for the selected product and only when
                        // strictly between minValue and maxValue, e.g. with limits 100 and 5000 a
                        // value of 500 is used and 100 is ignored.
                        case 173:
                            int promoAmount = dataIntent.getIntExtra("promote_P", 0);
                            String promoProduct = dataIntent.getStringExtra("promote_type");
                            if (promoAmount > 0 && selectedProduct != null && selectedProduct.key.equals(promoProduct) && selectedProduct.minValue < promoAmount && promoAmount < selectedProduct.maxValue) {
                                amountText.setText("₹" + promoAmount);
                                amount = promoAmount;
                                refreshProfitText();
                            }
                            break;
                    }
                }
            }
        });
        // Codes 170 and 171 refresh the real balance and 173 the demo balance; the displayed line
        // follows whichever account is active.
        registry.subscribe(171, new Subscriber() {
            @Override
            public void onEvent(Integer obj1, Object obj2, Object obj3) {
                if (obj2 instanceof Intent) {
                    Intent balanceIntent = (Intent) obj2;
                    int eventId = balanceIntent.getIntExtra("nofince", -1);
                    if (eventId == 170 || eventId == 171) {
                        realBalance = AppConfig.getViewConfig(false);
                        refreshBalance();
                    } else if (eventId == 173) {
                        demoBalance = SessionManager.getAccountView("demo");
                        refreshBalance();
                    }
                }
            }
        });
        // Code 168 switches the selector to the real account and 170 to the demo account.
        registry.subscribe(170, new Subscriber() {
            @Override
            public void onEvent(Integer obj1, Object obj2, Object obj3) {
                if (obj2 instanceof Intent) {
                    int event = ((Intent) obj2).getIntExtra("nofince", -1);
                    switch (event) {
                        case 168:
                            accountMode = 1;
                            accountSelector.setAccountType(1);
                            break;
                        case 170:
                            accountMode = 2;
                            accountSelector.setAccountType(2);
                            break;
                    }
                }
            }
        });
        // Only codes 169 and 170 with non-empty JSON are handled: both balances are reread before
        // the parsed order result is shown, so the balance and the result appear together.
        registry.subscribe(175, new Subscriber() {
            @Override
            public void onEvent(Integer obj1, Object obj2, Object obj3) {
                if (obj2 instanceof Intent) {
                    final Intent orderIntent = (Intent) obj2;
                    int eventCode = orderIntent.getIntExtra("nofince", -1);
                    if (eventCode != 169 && eventCode != 170) return;
                    String orderJson = orderIntent.getStringExtra("data");
                    if (StringUtils.isEmpty(orderJson)) return;
                    realBalance = AppConfig.getViewConfig(false);
                    demoBalance = SessionManager.getAccountView("demo");
                    refreshBalance();
                    ResourceInfo order = JsonUtils.parseObjectAs(orderJson, ResourceInfo.class);
                    if (order != null) {
                        tradeResultView.setData(order);
                    }
                }
            }
        });
        subscribe(registry);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Corrected time is used so the comparison in onRunning uses the same clock.
        lastPauseTime = DateUtils.getCorrectedTime();
    }

    /**
     * synchronized plus the flag keeps one fetch in flight; the flag is cleared only in
     * historyCallback's result phase.
     */
    public final synchronized void startHistoryFetch() {
        if (historyLoading) {
            return;
        }
        historyLoading = true;
        TaskRunner taskRunner = new TaskRunner();
        // The same listener is used for both slots; it tells the phases apart by job.posting.
        taskRunner.setListeners(historyCallback, historyCallback);
        taskRunner.dispatchDefault();
    }

    /**
     * Redraws only the visible page; hidden pages are refreshed when shown or when setChartTime
     * reaches them.
     */
    public final void refreshCurrentChart() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (oneHourChart != null) {
                    oneHourChart.refreshChartView();
                }
                break;
            case 1:
                if (thirtyMinChart != null) {
                    thirtyMinChart.refreshChartView();
                }
                break;
            case 2:
                if (fifteenMinChart != null) {
                    fifteenMinChart.refreshChartView();

                }
                break;
            case 3:
                if (fiveMinChart != null) {
                    fiveMinChart.refreshChartView();
                }
                break;
        }
    }

    /**
     * Runs once per clock tick via message 4: it does nothing while a reload is pending, otherwise
     * it counts ticks offline, checks clock drift, and feeds the live quote into all four charts.
     */
    public final void updateClock() {
        if (closeChecked) {
            return;
        }
        // Without a product or a connection, the charts only advance their countdown.
        if (selectedProduct == null || !NetworkUtils.isConnected()) {
            if (fiveMinChart != null) fiveMinChart.countTick(tickCounter);
            if (fifteenMinChart != null) fifteenMinChart.countTick(tickCounter);
            if (thirtyMinChart != null) thirtyMinChart.countTick(tickCounter);
            if (oneHourChart != null) oneHourChart.countTick(tickCounter);
            return;
        }
        KlineItem item2 = JWebSocketClientService.findMainEntry(selectedProduct.key);
        KlineItem item1 = JWebSocketClientService.findSubEntry(selectedProduct.key);
        // reload the charts when the local tick clock drifts from the quote stream
        if (lastQuoteTime > 0 && item1 != null && FeatureSwitch.isEnabled() && !closeChecked && Math.abs(lastQuoteTime - item1.getTime()) > 19L) {
            oneHourEnabled = true;
            thirtyMinEnabled = true;
            fifteenMinEnabled = true;
            fiveMinEnabled = true;
            switch (viewPager.getCurrentItem()) {
                case 0:
                    if (oneHourChart != null) {
                        oneHourChart.onStockUpdate(selectedProduct, true);
                        oneHourEnabled = false;
                    }
                    break;
                case 1:
                    if (thirtyMinChart != null) {
                        thirtyMinChart.onStockUpdate(selectedProduct, true);
                        thirtyMinEnabled = false;
                    }
                    break;
                case 2:
                    if (fifteenMinChart != null) {
                        fifteenMinChart.onStockUpdate(selectedProduct, true);
                        fifteenMinEnabled = false;
                    }
                    break;
                case 3:
                    if (fiveMinChart != null) {
                        fiveMinChart.onStockUpdate(selectedProduct, true);
                        fiveMinEnabled = false;
                    }
                    break;
            }
            closeChecked = true;
            return;
        }
        // When a quote is missing or belongs to another product, no price is written; charts only
        // add a new bar, and only when both entries exist.
        if (item1 == null || item2 == null || !item1.code.equals(selectedProduct.key) || !item2.code.equals(selectedProduct.key)) {
            if (fiveMinChart != null && item1 != null && item2 != null) {
                fiveMinChart.appendKLine(tickCounter);
            }
            if (fifteenMinChart != null && item1 != null && item2 != null) {
                fifteenMinChart.appendKLine(tickCounter);
            }
            if (thirtyMinChart != null && item1 != null && item2 != null) {
                thirtyMinChart.appendKLine(tickCounter);
            }
            if (oneHourChart != null && item1 != null && item2 != null) {
                oneHourChart.appendKLine(tickCounter);
            }
            return;
        }
        // The main entry is kept as the current quote and refreshed into any open confirm dialog.
        currentQuote = item2;
        if (orderDialog != null && item2 != null && selectedProduct != null) {
            orderDialog.showTrade(amount, profitPercent, selectedProduct, item2, expiry);
        }
        if (fiveMinChart != null && item1 != null && item2 != null) {
            fiveMinChart.updateLastKLine(item2, item1, tickCounter);
        }
        if (fifteenMinChart != null && item1 != null && item2 != null) {
            fifteenMinChart.updateLastKLine(item2, item1, tickCounter);
        }
        if (thirtyMinChart != null && item1 != null && item2 != null) {
            thirtyMinChart.updateLastKLine(item2, item1, tickCounter);
        }
        if (oneHourChart != null && item1 != null && item2 != null) {
            oneHourChart.updateLastKLine(item2, item1, tickCounter);
        }
    }

    public final void resetCharts() {
        // Raising chartsReset here is what blocks orders until fresh data arrives.
        chartsReset = true;
        if (fiveMinChart != null) fiveMinChart.clearChart();
        if (fifteenMinChart != null) fifteenMinChart.clearChart();
        if (thirtyMinChart != null) thirtyMinChart.clearChart();
        if (oneHourChart != null) oneHourChart.clearChart();
    }

    /**
     * Reconciles the selection with a new product list: a held product that is now closed (isOpen
     * == 0) is dropped; a held product that is still open is swapped for its fresh entry with
     * stake and period re-validated; otherwise the first open product is taken.
     */
    public final void selectProduct() {
        boolean productSelected = false;
        if (selectedProduct != null) {
            for (int i = 0; i < productList.size(); i++) {
                if (productList.get(i).key.equals(selectedProduct.key) && productList.get(i).isOpen == 0) {
                    selectedProduct = null;
                    break;
                }
            }
            // Set whenever a product was held, even if it was just dropped; if no open product
            // then exists, selectedProduct stays null and the method returns before touching the
            // views.
            productSelected = true;
        }
        if (selectedProduct == null) {
            // take the first active product
            for (int i = 0; i < productList.size(); i++) {
                if (productList.get(i).isOpen == 1) {
                    selectedProduct = productList.get(i);
                    KlineConfig.KLINE_COUNT_5 = selectedProduct.lineNum;
                    KlineConfig.KLINE_STEP_5 = 300 / selectedProduct.lineNum;
                    // Uses the current periodIndex rather than resetting it, so the index must fit
                    // the new product's periods.
                    expiry = selectedProduct.periods.get(periodIndex);
                    if (selectedProduct.investValues != null && selectedProduct.investValues.size() > 0) {
                        amount = selectedProduct.investValues.get(0);
                    } else {
                        amount = selectedProduct.minValue;
                    }
                    amountText.setText("₹" + amount);
                    if ((expiry % 1) > 0) {
                        durationText.setText((int) (expiry * 60) + " s");
                    } else {
                        durationText.setText((int) expiry + " min");
                    }
                    productSelected = true;
                    break;
                }
            }
        } else {
            for (int i = 0; i < productList.size(); i++) {
                if (productList.get(i).key.equals(selectedProduct.key) && productList.get(i).isOpen == 1) {
                    selectedProduct = productList.get(i);
                    KlineConfig.KLINE_COUNT_5 = selectedProduct.lineNum;
                    KlineConfig.KLINE_STEP_5 = 300 / selectedProduct.lineNum;
                    // A stake outside the new limits falls back to minValue, e.g. min 100, max
                    // 1000 and stake 2000 becomes 100.
                    if (amount > selectedProduct.maxValue || amount < selectedProduct.minValue) {
                        amount = selectedProduct.minValue;
                        amountText.setText("₹" + amount);
                    }
                    // If the old expiry is not offered by the refreshed product, the first period
                    // is taken and the index reset to match.
                    if (!selectedProduct.periods.contains(expiry)) {
                        periodIndex = 0;
                        expiry = selectedProduct.periods.get(0);
                        if ((expiry % 1) > 0) {
                            durationText.setText((int) (expiry * 60) + " s");
                        } else {
                            durationText.setText((int) expiry + " min");
                        }
                    }
                    break;
                }
            }
        }
        // Reached only when no product was held and none is open: the first product is shown
        // anyway and the hint layout is made visible instead of the profit text being refreshed.
        if (!productSelected) {
            selectedProduct = productList.get(0);
        }
        if (selectedProduct == null) {
            return;
        }
        ImageLoaderUtils.loadWithPlaceholder(getContext(), productLogo, selectedProduct.iconUrl, R.drawable.F_temp_product_icon);
        productNameText.setText(selectedProduct.name);
        if (productSelected) {
            refreshProfitText();
            hintLayout.setVisibility(View.GONE);
        } else {
            hintLayout.setVisibility(View.VISIBLE);
        }
    }


    public final void adjustAmount(int direction) {
        if (selectedProduct == null)
            return;

        // With preset stakes, moves between neighbouring entries of investValues, which is read as
        // ascending.
        if (selectedProduct.investValues != null && selectedProduct.investValues.size() > 0) {
            if (direction == 0) {
                if (amount > selectedProduct.investValues.get(selectedProduct.investValues.size() - 1)) {
                    amount = selectedProduct.investValues.get(selectedProduct.investValues.size() - 1);
                } else if (amount < selectedProduct.investValues.get(0)) {
                    // A stake below the smallest preset is left as it is and the display is not
                    // refreshed.
                    return;
                } else {
                    // Down: the first index above 0 whose value is at least the stake gives the
                    // previous entry, e.g. with [100, 200, 500] a stake of 200 or 150 becomes 100
                    // and 100 stays 100.
                    for (int i = 0; i < selectedProduct.investValues.size(); i++) {
                        if (amount <= selectedProduct.investValues.get(i) && i > 0) {
                            amount = selectedProduct.investValues.get(i - 1);
                            break;
                        }
                    }
                }
            } else if (direction == 1) {
                if (amount < selectedProduct.investValues.get(0)) {
                    amount = selectedProduct.investValues.get(0);
                } else if (amount > selectedProduct.investValues.get(selectedProduct.investValues.size() - 1)) {
                    return;
                } else {
                    // Up: scanning from the end, the first index before the last whose value the
                    // stake reaches gives the next entry, e.g. with [100, 200, 500] 200 becomes
                    // 500 and 500 stays 500.
                    for (int i = selectedProduct.investValues.size() - 1; i >= 0; i--) {
                        if (amount >= selectedProduct.investValues.get(i) && i < (selectedProduct.investValues.size() - 1)) {
                            amount = selectedProduct.investValues.get(i + 1);
                            break;
                        }
                    }
                }
            }
        } else {
            // Without presets the stake moves in fifths of the range, at least 1, e.g. min 100 and
            // max 1100 give a step of 200.
            int step = (selectedProduct.maxValue - selectedProduct.minValue) / 5;
            if (step < 1) {
                step = 1;
            }
            if (direction == 0) {
                // Down clamps to minValue once a step would reach it, e.g. 250 - 200 = 50 becomes
                // 100.
                if (amount <= selectedProduct.minValue || amount - step <= selectedProduct.minValue) {
                    amount = selectedProduct.minValue;
                } else {
                    amount -= step;
                }
            } else if (direction == 1) {
                // Up is capped at maxValue when that is positive, e.g. 1000 + 200 becomes 1100; a
                // maxValue of zero or less leaves the stake unbounded.
                if (selectedProduct.maxValue > 0) {
                    if (amount < selectedProduct.maxValue) {
                        amount += step;
                        if (amount > selectedProduct.maxValue) {
                            amount = selectedProduct.maxValue;
                        }
                    }
                } else {
                    amount += step;
                }
            }
        }
        amountText.setText("₹" + amount);
        // Real-account users with the add-tips preference get the overlay variant, which can show
        // the boosted percent.
        if (UserInfoPrefs.isUserTradeAddTips() && accountMode == 1) {
            refreshProfitTextWithHint();
        } else {
            refreshProfitText();
        }
    }

    public final void adjustPeriod(int direction) {
        if (selectedProduct == null)
            return;
        // Clamps the index to the periods list; at either end the tap re-applies the same period.
        // Profit text is refreshed in all cases because scales share the index.
        if (selectedProduct.periods != null && selectedProduct.periods.size() > 0) {
            if (direction == 0) {
                if (periodIndex > 0) {
                    periodIndex--;
                }
                expiry = selectedProduct.periods.get(periodIndex);
                if ((expiry % 1) > 0) {
                    durationText.setText((int) (expiry * 60) + " s");
                } else {
                    durationText.setText((int) expiry + " min");
                }
            } else if (direction == 1) {
                if (periodIndex < selectedProduct.periods.size() - 1) {
                    periodIndex++;
                }
                expiry = selectedProduct.periods.get(periodIndex);
                if ((expiry % 1) > 0) {
                    durationText.setText((int) (expiry * 60) + " s");
                } else {
                    durationText.setText((int) expiry + " min");
                }
            }
        }
        refreshProfitText();
    }

    public final void refreshProfitText() {
        if (selectedProduct == null || selectedProduct.scales == null || selectedProduct.scales.size() <= 0)
            return;
        // scales is indexed with periodIndex, so it must be at least as long as periods.
        profitPercent = selectedProduct.scales.get(periodIndex);
        if (tradeSession != null) {
            // The shown percent comes from TradeSession.applyRange for the current stake and base
            // percent; the plain base is used only when no session exists.
            profitText.setText(tradeSession.applyRange(amount, profitPercent) + "% of profit");
            profitTextSecond.setText(tradeSession.applyRange(amount, profitPercent) + "% of profit");
            profitTextThird.setText(tradeSession.applyRange(amount, profitPercent) + "%");
        } else {
            profitText.setText(profitPercent + "% of profit");
            profitTextSecond.setText(profitPercent + "% of profit");
            profitTextThird.setText(profitPercent + "%");
        }
    }

    public final void refreshProfitTextWithHint() {
        if (selectedProduct == null || selectedProduct.scales == null || selectedProduct.scales.size() <= 0)
            return;
        profitPercent = selectedProduct.scales.get(periodIndex);
        if (tradeSession != null) {
            // When the session's percent for this stake beats the base, the guide overlay shows
            // both values instead of updating the labels.
            if (profitPercent < tradeSession.applyRange(amount, profitPercent)) {
                showProfitHint(profitPercent + "%", tradeSession.applyRange(amount, profitPercent) + "%");
            } else {
                profitText.setText(tradeSession.applyRange(amount, profitPercent) + "% of profit");
                profitTextSecond.setText(tradeSession.applyRange(amount, profitPercent) + "% of profit");
                profitTextThird.setText(tradeSession.applyRange(amount, profitPercent) + "%");
            }
        } else {
            profitText.setText(profitPercent + "% of profit");
            profitTextSecond.setText(profitPercent + "% of profit");
            profitTextThird.setText(profitPercent + "%");
        }
    }

    public final void refreshBalance() {
        // Chooses by AppConfig's demo flag rather than accountMode; both balances must already be
        // loaded.
        if (AppConfig.isDemoAccount()) {
            applyBalanceText(demoBalance.scaleX);
        } else {
            applyBalanceText(realBalance.scaleX);
        }
    }

    public final void applyBalanceText(double value) {
        balanceText.setText("₹" + moneyFormat.format(value));
    }

    // restores result tracking for orders that have not expired yet (2 = demo, 1 = real)
    public final void loadPendingOrders() {
        // Demo records are limited by the session limit and real ones by its default limit; real
        // records are read only for a logged-in user (userId > 0).
        List<ResourceInfo> demoOrders = DemoRecordDao.getDemoRecords(tradeSession.getLimit());
        if (demoOrders != null && demoOrders.size() > 0) {
            for (int i = 0; i < demoOrders.size(); i++) {
                // modified is compared in seconds against corrected milliseconds divided by 1000,
                // so only orders whose end time is still in the future are re-queued.
                if (demoOrders.get(i).modified > DateUtils.getCorrectedTime() / 1000L) {
                    // Uses the queue OrderSubmitter, a different class from the imported one used
                    // when placing demo orders; each re-queued order also resets the chart time to
                    // 0.
                    app.trade.queue.OrderSubmitter.enqueue(demoOrders.get(i), 2);
                    setChartTime(0L);
                }
            }
        }
        if (AppConfig.userId > 0L) {
            List<ResourceInfo> realOrders = DemoRecordDao.getRecords(tradeSession.getDefaultLimit());
            if (realOrders != null && realOrders.size() > 0) {
                for (int i = 0; i < realOrders.size(); i++) {
                    if (realOrders.get(i).modified > DateUtils.getCorrectedTime() / 1000L) {
                        app.trade.queue.OrderSubmitter.enqueue(realOrders.get(i), 1);
                        setChartTime(0L);
                    }
                }
            }
        }
    }

    /**
     * Runs once, from the first layout pass; pages are created in order 60, 30, 15, 5 so pager
     * positions 0 to 3 match the switch statements throughout, and all share the measured height
     * h.
     */
    public final void initTabs(int h) {
        if (!tabsInitialized) {
            tabsInitialized = true;
            if (chartViews == null) {
                chartViews = new ArrayList<>();
                oneHourChart = new KLineChartPage(getBaseActivity(), 60, h);
                chartViews.add(oneHourChart.getContainer());
                thirtyMinChart = new KLineChartPage(getBaseActivity(), 30, h);
                chartViews.add(thirtyMinChart.getContainer());
                fifteenMinChart = new KLineChartPage(getBaseActivity(), 15, h);
                chartViews.add(fifteenMinChart.getContainer());
                fiveMinChart = new KLineChartPage(getBaseActivity(), 5, h);
                chartViews.add(fiveMinChart.getContainer());
                tabAdapter.setItems(chartViews);
                tabsInitialized = true;
            }
            if (tabsInitialized) {
                // The 5-minute page is started and shown first, which is why its flag is cleared
                // here.
                fiveMinChart.startChart();
                viewPager.setCurrentItem(3);
                fiveMinEnabled = false;
            }
        }
    }

    public boolean tabsInitialized = false;
    /**
     * Listener for the confirm dialog: what == 1 submits with the direction in obj2 when obj1 is a
     * quote, otherwise it asks the user to retry; what == 2 restores the buttons unless obj1 is
     * Boolean true.
     */
    public QuadCallback orderCallback = new QuadCallback() {
        @Override
        public void onQuad(int what, Object obj1, Object obj2, Object obj3) {
            if (what == 1) {
                if (obj1 instanceof KlineItem) {
                    sendOrderRequest((Integer) obj2, (KlineItem) obj1);
                } else {
                    DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.product_not_found_try_again));
                }
            } else if (what == 2) {
                if (obj1 instanceof Boolean && ((Boolean) obj1)) {
                    return;
                }
                upIcon.setVisibility(View.VISIBLE);
                downIcon.setVisibility(View.VISIBLE);
                upProgress.setVisibility(View.GONE);
                downProgress.setVisibility(View.GONE);
                upButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_up_bdr2));
                downButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_down_bdr2));
            }
        }
    };

    /**
     * Packs the order: pid as name, direction (1 up, 2 down from the callers) as quantity, stake
     * as price, the quote's ts as code, the product key as unit, expiry as discount, and the
     * quote's time and price as time and tax; TradeSession reports the outcome through the
     * listener set in setupListeners.
     */
    public final void sendOrderRequest(int type, final KlineItem item) {
        PaymentOrder order = new PaymentOrder();
        order.setName(String.valueOf(selectedProduct.pid));
        order.setQuantity(type);
        order.setPrice(amount);
        order.setCode(item.getTs());
        order.setUnit(selectedProduct.key);
        order.setDiscount(expiry);
        order.setTime(item.getTime());
        order.setTax(item.getPrice());
        order.profitRate = profitPercent;
        order.ownerName = selectedProduct.name;
        order.cover = selectedProduct.iconUrl;
        tradeSession.submit(order);
    }

    /**
     * Runs from message 7 after the tap delay, using the quote current at this moment.
     */
    public final void placeUpOrder() {
        KlineItem item = JWebSocketClientService.findMainEntry(selectedProduct.key);
        if (item == null || !item.code.equals(selectedProduct.key)) {
            DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.product_not_found_try_again));
            orderCompleted = true;
            return;
        }
        // Demo orders are placed locally: after the session limit check and a balance check, the
        // stake is deducted from the demo balance on screen right away.
        if (AppConfig.isDemoAccount()) {
            if (item != null && selectedProduct != null && item.code.equals(selectedProduct.key)) {
                vibrator.vibrate(30);
                if (!tradeSession.checkLimit()) {
                    orderCompleted = true;
                    return;
                }
                if (demoBalance.scaleX >= amount) {
                    if (firstOrderFlag) {
                        FirebaseTracker.logEventWithUser(getContext(), EventNames.practiceFirstClick);
                        AppInfoPrefs.isDemoUserTradeFirstCount();
                        firstOrderFlag = false;
                    } else {
                        FirebaseTracker.logEventWithUser(getContext(), EventNames.practiceTradeClick);
                    }
                    setChartTime(item.getTime());
                    OrderSubmitter.submitOrder(1, amount, profitPercent, selectedProduct, item, expiry);
                    demoBalance.scaleX = demoBalance.scaleX - amount;
                    applyBalanceText(demoBalance.scaleX);
                    refreshCurrentChart();
                } else {
                    DemoBalanceDialog dialog = new DemoBalanceDialog(getContext());
                    dialog.setBalanceState(2);
                    dialog.show();
                }
            }
        } else {
            // Real orders must pass the login, idle and remaining-count checks, and need a quote
            // with a non-empty ts.
            if (!AppConfig.checkLogin(AppInitializer.mainTab, true, true, 3)) {
                orderCompleted = true;
                return;
            }
            if (tradeSession.isIdle()) {
                orderCompleted = true;
                return;
            }
            if (!tradeSession.checkRemaining()) {
                orderCompleted = true;
                return;
            }
            if (item != null && selectedProduct != null && item.code.equals(selectedProduct.key) && !StringUtils.isEmpty(item.getTs())) {
                if (realBalance != null && realBalance.scaleX >= amount) {
                    vibrator.vibrate(30);
                    FirebaseTracker.logEventWithUser(getContext(), EventNames.realTradeClick);
                    // With the session disabled, the pressed button shows a spinner and both turn
                    // grey until a what == 2 callback or event 171 restores them.
                    if (!tradeSession.isEnabled()) {
                        upIcon.setVisibility(View.GONE);
                        upProgress.setVisibility(View.VISIBLE);
                        upButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_up_gray));
                        downButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_down_gray));
                    }
                    // The one-trade preference skips the confirm dialog and sends at once.
                    if (UserInfoPrefs.isUserOneTrade()) {
                        sendOrderRequest(1, item);
                    } else {
                        orderDialog = new TradeConfirmDialog(getContext());
                        orderDialog.setMode(1);
                        orderDialog.showTrade(amount, profitPercent, selectedProduct, item, expiry);
                        orderDialog.setListener(orderCallback);
                        orderDialog.show();
                    }
                } else {
                    DemoBalanceDialog dialog = new DemoBalanceDialog(getContext());
                    dialog.show();
                }
            } else {
                if (!StringUtils.isEmpty(item.getTs())) {
                    DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.product_not_found_try_again));
                }
            }
        }
        // Cleared here even while a confirm dialog is still open, so the guard covers only the
        // delay window and the checks above.
        orderCompleted = true;
    }

    /**
     * Same flow as placeUpOrder with direction 2, triggered by message 8.
     */
    public final void placeDownOrder() {
        KlineItem item = JWebSocketClientService.findMainEntry(selectedProduct.key);
        if (item == null || !item.code.equals(selectedProduct.key)) {
            DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.product_not_found_try_again));
            orderCompleted = true;
            return;
        }
        if (AppConfig.isDemoAccount()) {
            if (item != null && selectedProduct != null && item.code.equals(selectedProduct.key)) {
                vibrator.vibrate(30);
                if (!tradeSession.checkLimit()) {
                    orderCompleted = true;
                    return;
                }
                if (demoBalance.scaleX >= amount) {
                    if (firstOrderFlag) {
                        FirebaseTracker.logEventWithUser(getContext(), EventNames.practiceFirstClick);
                        AppInfoPrefs.isDemoUserTradeFirstCount();
                        firstOrderFlag = false;
                    } else {
                        FirebaseTracker.logEventWithUser(getContext(), EventNames.practiceTradeClick);
                    }
                    setChartTime(item.getTime());
                    OrderSubmitter.submitOrder(2, amount, profitPercent, selectedProduct, item, expiry);
                    demoBalance.scaleX = demoBalance.scaleX - amount;
                    applyBalanceText(demoBalance.scaleX);
                    refreshCurrentChart();
                } else {
                    DemoBalanceDialog dialog = new DemoBalanceDialog(getContext());
                    dialog.setBalanceState(2);
                    dialog.show();
                }
            }
        } else {
            if (!AppConfig.checkLogin(AppInitializer.mainTab, true, true, 3)) {
                orderCompleted = true;
                return;
            }
            if (tradeSession.isIdle()) {
                orderCompleted = true;
                return;
            }
            if (!tradeSession.checkRemaining()) {
                orderCompleted = true;
                return;
            }
            if (item != null && selectedProduct != null && item.code.equals(selectedProduct.key) && !StringUtils.isEmpty(item.getTs())) {
                if (realBalance != null && realBalance.scaleX >= amount) {
                    vibrator.vibrate(30);
                    FirebaseTracker.logEventWithUser(getContext(), EventNames.realTradeClick);
                    // Only the down side shows the spinner; both buttons still turn grey.
                    if (!tradeSession.isEnabled()) {
                        downIcon.setVisibility(View.GONE);
                        downProgress.setVisibility(View.VISIBLE);
                        upButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_up_gray));
                        downButton.setBackground(ResourceUtils.getDrawable(R.drawable.e_bg_btn_trade_down_gray));
                    }
                    if (UserInfoPrefs.isUserOneTrade()) {
                        sendOrderRequest(2, item);
                    } else {
                        orderDialog = new TradeConfirmDialog(getContext());
                        orderDialog.setMode(2);
                        orderDialog.showTrade(amount, profitPercent, selectedProduct, item, expiry);
                        orderDialog.setListener(orderCallback);
                        orderDialog.show();
                    }
                } else {
                    DemoBalanceDialog dialog = new DemoBalanceDialog(getContext());
                    dialog.show();

                }
            } else {
                if (!StringUtils.isEmpty(item.getTs())) {
                    DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.product_not_found_try_again));
                }
            }
        }
        // Released even if a confirm dialog stays open, as in placeUpOrder.
        orderCompleted = true;
    }

    /**
     * Passes the same time to all four charts so every page stays in step; loadPendingOrders
     * passes 0.
     */
    public final void setChartTime(long time) {
        if (fiveMinChart != null) fiveMinChart.refreshChart(time);
        if (fifteenMinChart != null) fifteenMinChart.refreshChart(time);
        if (thirtyMinChart != null) thirtyMinChart.refreshChart(time);
        if (oneHourChart != null) oneHourChart.refreshChart(time);
    }

    public final void showProfitHint(String next, String target) {
        // Overlay anchored at the third profit label, showing the base percent and the boosted
        // one.
        GuideOverlayHelper.showGuide(hintView, hintContainer, getContext(), profitTextThird, next, target);
    }

    @Override
    public void onRunning() {
        super.onRunning();
        // 1000 * 60 * 5 = 300000 ms, so a pause longer than five minutes refetches the product
        // list.
        if (lastPauseTime > 0 && DateUtils.getCorrectedTime() - lastPauseTime > 1000 * 60 * 5) {
            startHistoryFetch();
        }
        if (selectedProduct != null && !updateEnabled) {
            KlineItem item1 = JWebSocketClientService.findSubEntry(selectedProduct.key);
            if (FeatureSwitch.isEnabled()) {
                // && binds tighter than ||, so a socket counter above 4 forces the reload on its
                // own, even while one is pending; the drift part needs a baseline, a stream entry
                // and no pending reload.
                if (lastQuoteTime > 0 && item1 != null && !closeChecked && Math.abs(lastQuoteTime - item1.getTime()) > 19L ||
                        JWebSocketClientService.counter > 4) {
                    oneHourEnabled = true;
                    thirtyMinEnabled = true;
                    fifteenMinEnabled = true;
                    fiveMinEnabled = true;
                    resetCharts();
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            if (oneHourChart != null) {
                                oneHourChart.onStockUpdate(selectedProduct, true);
                                oneHourEnabled = false;
                            }
                            break;
                        case 1:
                            if (thirtyMinChart != null) {
                                thirtyMinChart.onStockUpdate(selectedProduct, true);
                                thirtyMinEnabled = false;
                            }
                            break;
                        case 2:
                            if (fifteenMinChart != null) {
                                fifteenMinChart.onStockUpdate(selectedProduct, true);
                                fifteenMinEnabled = false;
                            }
                            break;
                        case 3:
                            if (fiveMinChart != null) {
                                fiveMinChart.onStockUpdate(selectedProduct, true);
                                fiveMinEnabled = false;
                            }
                            break;
                    }
                    // Trading and clock updates stay locked until the next matching batch clears
                    // this.
                    closeChecked = true;
                }
            }
        }
    }

    @Override
    public void onDispose() {
        Log.e("trade", "MainTabUI onDestroy ");
        // Dropped first so no delayed tick, poll, fetch or order message runs against a disposed
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDispose();
        try {
            if (vibrator != null) {
                try {
                    vibrator.cancel();
                } catch (Exception ignored) {
                }
                vibrator = null;
            }
        } catch (Exception ignored) {
        }
    }
}
