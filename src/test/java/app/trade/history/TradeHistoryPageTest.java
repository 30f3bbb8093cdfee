package app.trade.history;

import static org.junit.Assert.assertEquals;

import app.account.session.OrderService;
import app.config.AppConfig;
import app.http.model.RequestStats;
import app.http.response.StatusCodes;
import app.kyc.verify.KycPageTest;
import app.recharge.page.RechargeTabPage;

import com.dorrinia.core.uiBase.ViewType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The deposit and withdrawal records (VUserWDHistory) of a user signed in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TradeHistoryPageTest extends KycPageTest {

    @Test
    public void theWithdrawalTabListsTheWithdrawalsTheServerHoldsForTheUser() throws Exception {
        assertEquals(Boolean.TRUE, OrderService.settleOrder(500, StatusCodes.STATUS_OK).getOutput());
        assertEquals(Boolean.TRUE, OrderService.settleOrder(300, StatusCodes.STATUS_OK).getOutput());

        RechargeTabPage records = open(ViewType.VUserWDHistory, null);
        records.viewPager.setCurrentItem(1);
        TradeHistoryPage withdrawals = records.tradeHistoryPage;
        waitFor(() -> withdrawals.loadState == 2);
        List<String> listed = new ArrayList<>();
        for (RequestStats row : withdrawals.adapter.getData()) listed.add(row.url);
        List<String> held = server.withdrawals(AppConfig.userId);
        listed.sort(null);
        held.sort(null);
        assertEquals(2, held.size());
        assertEquals(held, listed);
    }
}
