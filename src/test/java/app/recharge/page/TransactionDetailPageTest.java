package app.recharge.page;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import app.account.session.OrderService;
import app.api.request.ApiRequests;
import app.http.model.RequestStats;
import app.http.response.StatusCodes;
import app.ui.base.IntentFactory;
import app.util.storage.JsonUtils;

import com.app.client.R;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionDetailPageTest {
    long uid;

    @Before
    public void signIn() throws Exception {
        uid = StubUser.signIn();
    }

    @After
    public void signOut() throws InterruptedException {
        StubUser.signOut();
    }

    /** A withdrawal of Rs. 500 to the bank account (WithdrawPage's request); its order number. */
    private String withdraw500() {
        assertEquals(Boolean.TRUE, OrderService.settleOrder(500, StatusCodes.STATUS_FAIL).getOutput());
        return StubUser.server.withdrawals(uid).get(0);
    }

    /** VUserWDHistory (WalletPage menu 6): the deposit tab and the withdraw tab list the user's orders on the server. */
    @Test
    public void theRecordTabsListTheUsersDepositsAndWithdrawals() throws Exception {
        assertEquals(200, StubUser.load(ApiRequests.getRechargeSubmitUrl(2, 0, 1, 1)));
        String withdrawal = withdraw500();
        RechargeTabPage page = (RechargeTabPage) StubUser.open(ViewType.VUserWDHistory, null).GetMainView();
        page.viewPager.setCurrentItem(1);
        StubUser.waitFor(() -> page.rechargeHistoryPage.getItemCount() > 0 && page.tradeHistoryPage.getItemCount() > 0);
        assertEquals(StubUser.server.deposits(uid).get(0), page.rechargeHistoryPage.adapter.getItem(0).orderSn);
        assertEquals(withdrawal, page.tradeHistoryPage.adapter.getItem(0).orderSn);

        // the deposit's row opens its detail (TradeHistoryPage's row click): the amount paid in
        UiShowData detail = StubUser.open(ViewType.VWalletHistoryDetail,
                IntentFactory.newDataIntent(JsonUtils.toJsonString(page.rechargeHistoryPage.adapter.getItem(0))));
        assertEquals("Deposit Amount", ((TextView) detail.findViewById(R.id.amountLabel)).getText().toString());
        assertEquals("\u20b9 500.00", ((TextView) detail.findViewById(R.id.amountText)).getText().toString());
    }

    /** A history row (TradeHistoryPage passes it as "data") of a withdrawal the server failed: the page asks the server why. */
    @Test
    public void aFailedWithdrawalShowsItsStatusAndTheServersReason() throws Exception {
        String sn = withdraw500();
        StubUser.server.setWithdrawStatus(sn, 2, "Account name does not match");
        RequestStats row = new RequestStats();
        row.orderSn = sn;
        row.kind = 1;
        row.status = 2;
        row.payMoney = 500;
        row.payModelStyle = StatusCodes.STATUS_FAIL;
        row.name = "001122334455";
        Intent args = new Intent();
        args.putExtra("data", JsonUtils.toJsonString(row));

        UiShowData shown = StubUser.open(ViewType.VWalletHistoryDetail, args);
        TextView reason = shown.findViewById(R.id.reasonText);
        StubUser.waitFor(() -> "Account name does not match".equals(reason.getText().toString()));
        assertEquals("Account name does not match", reason.getText().toString());
        assertEquals("Failed", ((TextView) shown.findViewById(R.id.statusText)).getText().toString());
        assertEquals(sn, ((TextView) shown.findViewById(R.id.transactionIdText)).getText().toString());
        assertEquals("001122334455", ((TextView) shown.findViewById(R.id.accountValue)).getText().toString());
    }
}
