package app.trade.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.account.session.OrderService;
import app.config.AppConfig;
import app.events.dispatch.EventBus;
import app.http.model.ResourceInfo;
import app.kyc.verify.KycPageTest;
import app.model.filter.FilterConfig;
import app.model.payment.PaymentOrder;
import app.trade.queue.OrderQueue;
import app.ui.home.DealsTabFragment;
import app.ui.kline.QuoteTestSupport;

import com.app.client.R;
import com.app.client.StartApp;
import com.app.client.ui.MainTabUI;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The real account's trade history on the Deals tab, for a user signed in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryPresenterTest extends KycPageTest {

    @After
    public void backToTheDemoAccount() {
        AppConfig.accountType = 2;
        OrderQueue.reset();
    }

    /** The Deals tab as the user opens it from the tab bar on the real account, once its list came in. */
    static TransactionHistoryPresenter realHistory() throws Exception {
        EventBus.defaultInstance = null; // a bus made in an earlier test posts the server's answers to that test's looper
        AppConfig.accountType = 1;
        MainTabUI main = StartApp.showTabs(StartApp.launch());
        QuoteTestSupport.tap(main.m_tabBar.tab3Container);
        TransactionHistoryPresenter history = ((DealsTabFragment) main.m_tabHost.pages.get(3).getPage()).firstPage;
        waitFor(() -> history.loadState == 2);
        return history;
    }

    /** A row's text as the Deals list shows it. */
    static String shown(TransactionHistoryPresenter history, String order, int viewId) {
        List<ResourceInfo> rows = history.adapter.getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).title.equals(order)) return ((TextView) history.adapter.getViewByPosition(i, viewId)).getText().toString();
        }
        throw new AssertionError("no row " + order);
    }

    /** The user pulls the list down: a drag over the Deals tab's refresh layout. */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1000; y += 30) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    /** Real orders of Rs. 200 on BTCUSD for the shortest period, down then up (the trade screen's wallet/tradeOrder). */
    static List<String> placeDownAndUp() {
        FilterConfig product = QuoteTestSupport.product("BTCUSD");
        List<String> placed = new ArrayList<>();
        for (int direction = 2; direction >= 1; direction--) {
            PaymentOrder order = new PaymentOrder();
            order.name = String.valueOf(product.pid);
            order.quantity = direction;
            order.price = 200;
            order.code = "";
            order.unit = product.key;
            order.discount = product.periods.get(0);
            placed.add((String) OrderService.createTradeOrder(order).getExtra());
        }
        return placed;
    }

    @Test
    public void listsTheOrdersTheServerHoldsForTheUser() throws Exception {
        List<String> placed = placeDownAndUp();

        TransactionHistoryPresenter history = realHistory();
        List<String> listed = new ArrayList<>();
        for (ResourceInfo row : history.adapter.getData()) listed.add(row.title);
        listed.sort(null);
        placed.sort(null);
        assertEquals(placed, listed);
        assertEquals(View.VISIBLE, history.recyclerView.getVisibility());
        assertEquals(View.GONE, history.emptyLayout.getVisibility());
        for (String order : placed) {   // each row read back with its stake and profit rate
            assertEquals("\u20b9200.0", shown(history, order, R.id.tv_amount));
            assertEquals("75.0% Profit", shown(history, order, R.id.tv_profit_rate));
        }
        // the list refreshes its rows each second until the activity's destroy disposes its pages
        assertTrue(history.refreshHandler.hasMessages(1));
        history.onDispose();
        assertFalse(history.refreshHandler.hasMessages(1));
    }

    /** Orders placed with the Deals tab open: listed with their rate, after a pull as the server reads them (with their
     * product, which the app's own records of them lack), then with their result and close price. */
    @Test
    public void placedOrdersShowTheirRateThenTheirResultAndClosePrice() throws Exception {
        TransactionHistoryPresenter history = realHistory();
        server.setPrice("BTCUSD", 43000.0);
        List<String> placed = placeDownAndUp();
        waitFor(() -> history.adapter.getData().size() == 2 && history.adapter.getViewByPosition(1, R.id.tv_amount) != null);
        for (String order : placed) assertEquals("75.0% Profit", shown(history, order, R.id.tv_profit_rate));
        history.loadState = 0;
        pull(history.refreshLayout);
        QuoteTestSupport.waitFor("the pull's reload", 10000, () -> history.loadState == 2);
        for (String order : placed) assertEquals("BTCUSD", shown(history, order, R.id.tv_acct_log_name));
        View list = history.refreshLayout.findViewById(R.id.vpDealsViewPager);
        QuoteTestSupport.waitFor("the refresh to end", 5000,
                () -> history.refreshLayout.getState() == RefreshState.None && list.getTranslationY() == 0);

        server.setPrice("BTCUSD", 43100.0);   // the price rises: the up order wins, the down order loses
        QuoteTestSupport.waitFor("both orders settled", 60000, () -> {
            for (ResourceInfo row : history.adapter.getData()) if (row.id != 1) return false;
            return true;
        });
        server.setPrice("BTCUSD", null);
        assertEquals("\u20b90.0", shown(history, placed.get(0), R.id.tv_profit));
        assertEquals("\u20b9 350.00", shown(history, placed.get(1), R.id.tv_profit));
        for (String order : placed) assertEquals("43100.000000", shown(history, order, R.id.tv_close_price));
        List<String> more = placeDownAndUp();   // a second pull reads the server's list again
        waitFor(() -> history.adapter.getData().size() == 4);
        history.loadState = 0;
        pull(history.refreshLayout);
        QuoteTestSupport.waitFor("the second pull's reload", 10000, () -> history.loadState == 2
                && history.adapter.getViewByPosition(1, R.id.tv_acct_log_name) != null);
        for (String order : more) assertEquals("BTCUSD", shown(history, order, R.id.tv_acct_log_name));
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyHistory() throws Exception {
        TransactionHistoryPresenter history = realHistory();
        assertEquals(0, history.adapter.getData().size());
        assertEquals(View.VISIBLE, history.emptyLayout.getVisibility());
        assertEquals(View.GONE, history.recyclerView.getVisibility());
        assertEquals(app.getString(R.string.trade_empty_remote), history.emptyLayout.messageView.getText().toString());
        QuoteTestSupport.assertShown(history.emptyLayout.messageView);
    }
}
