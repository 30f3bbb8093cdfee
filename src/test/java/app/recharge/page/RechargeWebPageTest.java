package app.recharge.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.api.request.ApiRequests;
import app.config.AppConfig;
import app.dialog.share.RechargeResultDialog;

import com.app.client.R;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RechargeWebPageTest {

    @Before
    public void signIn() throws Exception {
        StubUser.signIn();
    }

    @After
    public void signOut() throws InterruptedException {
        StubUser.signOut();
    }

    /** VUserDeposit: the payment page in full; once the order is paid, the page's callback_recharge link ends the payment. */
    @Test
    public void thePaymentPageOpensAndItsPaidCallbackRaisesTheBalance() throws Exception {
        String url = ApiRequests.getRechargeSubmitUrl(2, 0, 1, 1);
        Intent args = new Intent();
        args.putExtra("nofince", 0);
        args.putExtra("url", url);
        UiShowData shown = StubUser.open(ViewType.VUserDeposit, args);
        WebView web = shown.findViewById(R.id.webpage);
        assertTrue(url.startsWith(StubUser.server.baseUrl() + "/webs/pay/rechargeSubmit.php?"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        assertEquals(200, StubUser.load(url));
        String sn = StubUser.server.deposits(AppConfig.userId).get(0);
        assertTrue(StubUser.server.markDepositPaid(sn));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "app://callback_recharge?status=ok&msg=Paid&addMoney=500&ord=" + sn));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeResultDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StubUser.waitFor(() -> AppConfig.getViewConfig(false).scaleX == 10500);
        assertEquals(10500, AppConfig.getViewConfig(false).scaleX, 0.001);
    }
}
