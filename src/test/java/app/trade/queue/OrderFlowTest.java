package app.trade.queue;

import static app.ui.kline.QuoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import app.api.request.ApiRequests;
import app.api.request.HttpResult;
import app.account.session.AppConfigSync;
import app.account.session.OrderService;
import app.config.AppConfig;
import app.data.dao.DemoRecordDao;
import app.data.dao.SessionManager;
import app.dialog.share.AmountKeypadDialog;
import app.dialog.share.DemoBalanceDialog;
import app.dialog.share.InviteDialog;
import app.dialog.share.PromotionDialog;
import app.events.dispatch.EventBus;
import app.events.dispatch.SubscriberRegistry;
import app.http.model.ResourceInfo;
import app.http.response.StatsResponse;
import app.market.chart.kline.entity.KlineItem;
import app.model.filter.FilterConfig;
import app.model.payment.Amount;
import app.model.payment.PaymentOrder;
import app.model.payment.SignInRequest;
import app.request.queue.RequestQueue;
import app.state.AppState;
import app.ui.dialog.IconLoader;
import app.ui.home.MainTradeUI;
import app.ui.kline.QuoteTestSupport;
import app.ui.misc.OrderSubmitter;
import app.ui.misc.TradeSession;
import app.util.storage.JsonUtils;
import app.websocket.WebSocketManager;

import com.app.client.R;
import com.app.client.ui.widget.layout.TradeResultLayout;
import com.braretro.charting.data.Entry;
import com.braretro.charting.data.LineDataSet;
import com.dorrinia.core.websocket.JWebSocketClientService;
import com.dorrinia.core.websocket.dataUtil.WSSendTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubs.server.StubServer;

/** Demo and real orders from placing to the result, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

    StubServer server;
    final List<Intent> orderEvents = new ArrayList<>();
    final SubscriberRegistry registry = new SubscriberRegistry();

    @Before
    public void setUp() throws Exception {
        server = QuoteTestSupport.startApp();
        registry.subscribe(175, (key, o1, o2) -> orderEvents.add((Intent) o1));
        EventBus.getDefault().registerSubscribers(registry);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregisterSubscribers(registry);
        OrderQueue.reset();
    }

    /** Subscribes the product's quotes as the trade screen does (history, then the mk0 poll) at a held price. */
    KlineItem quoteAt(String code, double price) throws InterruptedException {
        server.setPrice(code, price);
        WebSocketManager.sendMessage(WSSendTypeEnum.mc5l, code, 5);
        waitFor("a quote of " + code + " at " + price, 15000, () -> {
            WebSocketManager.sendRaw(code, -1);
            KlineItem item = JWebSocketClientService.findSubEntry(code);
            return item != null && item.getPrice() == price;
        });
        return JWebSocketClientService.findMainEntry(code);
    }

    Intent awaitOrderEvent(int nofince, long timeoutMs) throws InterruptedException {
        long offset = System.currentTimeMillis() - SystemClock.uptimeMillis();
        waitFor("order event 175/" + nofince, timeoutMs, () -> {
            // the screen's 1 s clock keeps pace with the wall clock that stamps its chart's candles (one each 5 s)
            long behind = System.currentTimeMillis() - offset - SystemClock.uptimeMillis() + 100;
            if (behind > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
            WebSocketManager.sendRaw(server == null ? "" : lastCode, -1);
            watchChart();
            for (Intent i : orderEvents) if (i.getIntExtra("nofince", -1) == nofince) return true;
            return false;
        });
        for (Intent i : orderEvents) if (i.getIntExtra("nofince", -1) == nofince) return i;
        return null;
    }

    String lastCode = "";
    MainTradeUI trade; // its 5 s chart is watched while an order settles
    final Set<Float> offQuote = new TreeSet<>(), markers = new TreeSet<>();

    /** Notes the points of the trade screen's 5 s chart off its candles' prices (by over 1%), and its order markers. */
    void watchChart() {
        if (trade == null) return;
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (KlineItem c : trade.fiveMinChart.chartData.getCandles()) {
            lo = Math.min(lo, c.getClose());
            hi = Math.max(hi, c.getClose());
        }
        for (Object set : trade.fiveMinChart.chartData.getDataSets()) {
            for (Entry e : ((LineDataSet) set).entries) {
                if (e.y < lo * 0.99 || e.y > hi * 1.01) offQuote.add(e.y);
                if ("xtext".equals(((LineDataSet) set).label)) markers.add(e.y);
            }
        }
    }

    @Test
    public void demoOrderSettlesLocallyAndTheResultIsShown() throws Exception {
        trade = QuoteTestSupport.tradeScreen();
        lastCode = trade.selectedProduct.key;
        FilterConfig product = QuoteTestSupport.product(lastCode);
        AppConfig.accountType = 2;
        SessionManager.reset();
        KlineItem quote = quoteAt(lastCode, 2000.0);

        ResourceInfo order = OrderSubmitter.submitOrder(1, 100, 80, product, quote, 0.5);
        assertEquals(9900, SessionManager.getAccountView("demo").scaleX, 0.001);
        assertEquals(order.title, DemoRecordDao.getDemoRecords(8).get(0).title);
        assertEquals(1, OrderQueue.findCompletedByCode(lastCode).size());
        assertEquals(2000.0, order.limitPrice, 0);

        server.setPrice(lastCode, 2010.0); // the up order ends above its price
        Intent settled = awaitOrderEvent(169, 60000);
        ResourceInfo result = JsonUtils.parseObjectAs(settled.getStringExtra("data"), ResourceInfo.class);
        assertEquals(order.title, result.title);
        assertEquals(1, result.state);
        assertEquals(80, result.profit, 0.001);
        assertEquals(10080, SessionManager.getAccountView("demo").scaleX, 0.001);
        assertEquals(1, DemoRecordDao.getDemoRecords(8).get(0).id);
        assertEquals(Collections.emptySet(), offQuote); // the chart's line and marker stay at quotes
        assertEquals(Collections.singleton(2000f), markers); // the marker at the entry price

        // the trade screen shows the result banner
        QuoteTestSupport.assertShown(trade.tradeResultView.contentLayout, trade.tradeResultView.titleText);
        assertEquals("Earnings: \u20b9180.00", trade.tradeResultView.earningsText.getText().toString());
        server.setPrice(lastCode, null);
    }

    @Test
    public void realOrderIsPlacedPendingAndSettledByTheServer() throws Exception {
        trade = QuoteTestSupport.tradeScreen(); // its chart shows the first product, BTCUSD
        double before = signInAndQuote("order-flow-real", "BTCUSD", 43000.0);
        OrderService.fetchAccountInfo(false); // the wallet task after login
        AppConfig.accountType = 1;
        TradeSession session = submitReal(2, 500);
        Intent pending = awaitOrderEvent(174, 15000);
        ResourceInfo open = JsonUtils.parseObjectAs(pending.getStringExtra("data"), ResourceInfo.class);
        waitFor("the session's callback", 5000, () -> callbacks.contains(1));
        assertEquals(before - 500, server.balance(AppConfig.userId), 0.001);
        assertEquals(1, OrderQueue.findPendingByCode("BTCUSD").size());
        assertEquals(open.title, OrderQueue.findPendingByCode("BTCUSD").get(0).order.title);
        assertEquals(open.title, DemoRecordDao.getRecords(8).get(0).title);

        server.setPrice("BTCUSD", 42900.0); // the down order ends below its price
        Intent settled = awaitOrderEvent(170, 60000);
        ResourceInfo result = JsonUtils.parseObjectAs(settled.getStringExtra("data"), ResourceInfo.class);
        assertEquals(open.title, result.title);
        assertEquals(1, result.state);
        assertEquals(before + 500 * 0.75, server.balance(AppConfig.userId), 0.001);
        assertEquals(Collections.emptySet(), offQuote); // the chart's line and marker stay at quotes
        assertEquals(Collections.singleton(43000f), markers); // the marker at the entry price
        // the won order pays back its stake and profit: the app's balance is the server's, the banner shows both
        assertEquals(before + 500 * 0.75, AppConfig.getViewConfig(false).scaleX, 0.001);
        TradeResultLayout view = new TradeResultLayout(QuoteTestSupport.hostActivity());
        view.setData(result);
        assertEquals("Earnings: \u20b9875.00", ((TextView) view.findViewById(R.id.earnings_text)).getText().toString());

        // the order reads back from the history as the Deals tab loads it (trade/getOrderList)
        StatsResponse history = (StatsResponse) OrderService.fetchOrders(new Amount()).getTarget();
        assertEquals(open.title, history.items.get(0).title);
        assertEquals(1, history.items.get(0).id); // settled
        assertEquals(1, history.items.get(0).state); // won
        server.setPrice("BTCUSD", null);
    }

    @Test
    public void realOrderBelowTheMinimumOrAboveTheBalanceIsRefused() throws Exception {
        MainTradeUI trade = QuoteTestSupport.tradeScreen();
        double before = signInAndQuote("order-flow-min", "ETHUSD", 2300.0);
        TradeSession session = submitReal(1, product.minValue - 1);
        waitFor("the session's answer", 15000, () -> callbacks.contains(2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof IconLoader);
        assertEquals("Amount must be between 100 and 50000",
                ((IconLoader) ShadowDialog.getLatestDialog()).messageView.getText().toString());
        assertEquals(before, server.balance(AppConfig.userId), 0.001);
        assertEquals(null, OrderQueue.findPendingByCode("ETHUSD"));
        assertFalse(session.isIdle());
        server.setPrice("ETHUSD", null);

        // above the balance: the trade screen refuses before anything is sent
        OrderService.fetchAccountInfo(false); // the wallet task after login
        waitFor("the real balance on the trade screen", 5000, () -> trade.realBalance != null && trade.realBalance.scaleX == before);
        trade.accountSelector.setAccountType(1);
        QuoteTestSupport.tap(trade.amountText);
        AmountKeypadDialog keypad = (AmountKeypadDialog) ShadowDialog.getLatestDialog();
        keypad.setAmountText("\u20b9" + (int) (before * 2)); // within the product's limits
        QuoteTestSupport.tap(keypad.confirmButton);
        QuoteTestSupport.tap(trade.upButton);
        waitFor("the balance dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof DemoBalanceDialog);
        assertEquals(before, server.balance(AppConfig.userId), 0.001);
        assertEquals(null, OrderQueue.findPendingByCode(trade.selectedProduct.key));
    }

    /** A won real trade of a stake up to the start of the server's ord_lift_region (100|500) is followed by the product
     *  promotion, whose Confirm sets the trade screen's amount to the end; a won ₹300 trade is not. */
    @Test
    public void aSmallWonRealTradeIsFollowedByThePromotionOfALargerAmount() throws Exception {
        MainTradeUI trade = QuoteTestSupport.tradeScreen();
        String code = trade.selectedProduct.key;
        double price = server.price(code);
        signInAndQuote("order-flow-promo", code, price);
        assertEquals(Boolean.TRUE, AppConfigSync.syncAppConfigFull(false).getOutput()); // the start-up page's config sync
        AppState.getInstance().versionUnknown = false; // a new process: no promotion offered yet
        RequestQueue.instance = null;
        AppConfig.accountType = 1;
        for (int stake : new int[]{300, 100}) {
            orderEvents.clear();
            submitReal(1, stake);
            awaitOrderEvent(174, 15000);
            server.setPrice(code, price += 1); // the up order ends above its price
            awaitOrderEvent(170, 60000);
            if (stake == 300) { // the first win's card (shown once) closes, and nothing follows it
                waitFor("the win card", 10000, () -> ShadowDialog.getLatestDialog() instanceof InviteDialog);
                QuoteTestSupport.tap(((InviteDialog) ShadowDialog.getLatestDialog()).secondaryButton);
                shadowOf(Looper.getMainLooper()).idle(); // the queue would show what it holds next
                assertFalse(ShadowDialog.getLatestDialog() instanceof PromotionDialog);
            }
        }
        waitFor("the promotion", 10000, () -> ShadowDialog.getLatestDialog() instanceof PromotionDialog);
        QuoteTestSupport.tap(((PromotionDialog) ShadowDialog.getLatestDialog()).confirmText);
        assertEquals("\u20b9500", trade.amountText.getText().toString());
        server.setPrice(code, null);
    }

    FilterConfig product;
    KlineItem quote;
    final List<Object> callbacks = new ArrayList<>();

    /** A signed-in user looking at a product's quote; returns the user's balance on the server. */
    double signInAndQuote(String user, String code, double price) throws InterruptedException {
        lastCode = code;
        signIn(user);
        product = QuoteTestSupport.product(code);
        quote = quoteAt(code, price);
        return server.balance(AppConfig.userId);
    }

    /** Places a real order through the trade screen's session. */
    TradeSession submitReal(int direction, int amount) {
        TradeSession session = new TradeSession();
        session.setContext(QuoteTestSupport.hostActivity());
        session.setListener((what, a, b, c) -> callbacks.add(what));
        session.submit(order(product, quote, direction, amount));
        return session;
    }

    /** The order the trade screen's sendOrderRequest builds. */
    static PaymentOrder order(FilterConfig product, KlineItem quote, int direction, int amount) {
        PaymentOrder order = new PaymentOrder();
        order.setName(String.valueOf(product.pid));
        order.setQuantity(direction);
        order.setPrice(amount);
        order.setCode(quote.getTs());
        order.setUnit(product.key);
        order.setDiscount(product.periods.get(0));
        order.setTime(quote.getTime());
        order.setTax(quote.getPrice());
        order.profitRate = product.scales.get(0);
        order.ownerName = product.name;
        order.cover = product.iconUrl;
        return order;
    }

    /** Google sign-in through the app's API; the session the login page keeps. */
    static void signIn(String openId) {
        SignInRequest request = new SignInRequest();
        request.method = "google";
        request.oaType = 2;
        request.openId = openId;
        request.fullName = openId;
        HttpResult result = ApiRequests.thirdPartyLogin(request);
        assertNotNull(result.getResult());
        AppConfig.userId = result.getResult().getLongValue("uid");
        AppConfig.token = result.getResult().getString("token");
    }
}
