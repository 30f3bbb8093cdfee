package app.recharge.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import app.dialog.share.RechargeResultDialog;

import com.app.client.R;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    long uid;

    @Before
    public void signIn() throws Exception {
        uid = StubUser.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void signOut() {
        StubUser.signOut();
    }

    @Test
    public void theChosenGoodsAndGatewayOpenTheServersPaymentPageAndAnUnpaidOrderShowsPending() throws Exception {
        UiShowData shown = StubUser.open(ViewType.VDeposit, null);
        RechargeActivity page = (RechargeActivity) shown.GetMainView();
        StubUser.waitFor(() -> page.goodsAdapter.getCount() > 0 && page.gatewayAdapter.getCount() > 0);
        assertEquals(2L, page.selectedGoodsId); // the server's default goods, Rs. 500
        assertEquals("500", page.amountInput.getText().toString());

        shown.findViewById(R.id.llpayButton).performClick();
        WebView web = page.depositWidget.webView;
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubUser.server.baseUrl() + "/webs/pay/rechargeSubmit.php?"));
        assertTrue(page.depositWidget.isPaying());

        assertEquals(200, StubUser.load(url));
        assertEquals(1, StubUser.server.deposits(uid).size());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeResultDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page.depositWidget.isPaying());
        assertEquals(10000, StubUser.server.balance(uid), 0.001);
    }
}
