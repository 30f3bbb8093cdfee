package app.trade.history;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.account.session.OrderService;
import app.config.AppConfig;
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
        AppConfig.accountType = 1;
        MainTabUI main = StartApp.showTabs(StartApp.launch());
        QuoteTestSupport.tap(main.m_tabBar.tab3Container);
        TransactionHistoryPresenter history = ((DealsTabFragment) main.m_tabHost.pages.get(3).getPage()).firstPage;
        waitFor(() -> history.loadState == 2);
        return history;
    }

    @Test
    public void listsTheOrdersTheServerHoldsForTheUser() throws Exception {
        FilterConfig product = QuoteTestSupport.product("BTCUSD");
        List<String> placed = new ArrayList<>();
        for (int direction = 2; direction >= 1; direction--) {
            PaymentOrder order = new PaymentOrder();
            order.name = String.valueOf(product.pid);
            order.quantity = direction;
            order.price = 200;
            order.code = "";
            order.unit = product.key;
            order.discount = product.scores.get(0);
            placed.add((String) OrderService.confirmOrderPayment(order).getExtra());
        }

        TransactionHistoryPresenter history = realHistory();
        List<String> listed = new ArrayList<>();
        for (ResourceInfo row : history.adapter.getData()) listed.add(row.title);
        listed.sort(null);
        placed.sort(null);
        assertEquals(placed, listed);
        assertEquals(View.VISIBLE, history.recyclerView.getVisibility());
        assertEquals(View.GONE, history.emptyLayout.getVisibility());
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
