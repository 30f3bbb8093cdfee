package app.recharge.page;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import app.account.session.OrderService;
import app.http.model.RequestStats;
import app.http.response.StatusCodes;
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
    public void signOut() {
        StubUser.signOut();
    }

    /** A history row (TradeHistoryPage passes it as "data") of a withdrawal the server failed: the page asks the server why. */
    @Test
    public void aFailedWithdrawalShowsItsStatusAndTheServersReason() throws Exception {
        assertEquals(Boolean.TRUE, OrderService.settleOrder(500, StatusCodes.STATUS_FAIL).getOutput());
        String sn = StubUser.server.withdrawals(uid).get(0);
        StubUser.server.setWithdrawStatus(sn, 2, "Account name does not match");
        RequestStats row = new RequestStats();
        row.url = sn;
        row.retries = 1;
        row.priority = 2;
        row.speed = 500;
        row.height = StatusCodes.STATUS_FAIL;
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
