package app.recharge.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.api.request.ApiRequests;
import app.config.AppConfig;
import app.dialog.share.RechargeResultDialog;
import app.dialog.share.ThreeTextDialog;
import app.ui.home.WalletPage;
import app.ui.kline.QuoteTestSupport;

import com.app.client.R;
import com.app.client.ui.MainTabUI;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.ui.SuperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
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
    public void signOut() throws InterruptedException {
        StubUser.signOut();
    }

    /** The wallet tab's deposit entry sends a user without KYC to phone binding; it and the deposit page show their controls. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080x1920
    public void theWalletTabsDepositEntryAndThePagesAfterItShowTheirControls() throws Exception {
        MainTabUI main = Robolectric.buildActivity(MainTabUI.class, new Intent().putExtra("type", 1)).setup().get();
        QuoteTestSupport.tap(main.m_tabBar.tab4Container);
        WalletPage wallet = (WalletPage) main.m_tabHost.pages.get(4).getPage();
        QuoteTestSupport.tap(wallet.depositLayout);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewType.VUserBindPhone.name(), next.getStringExtra(SuperActivity.ViewCreateKey));
        UiShowData otp = Robolectric.buildActivity(UiShowData.class, next).setup().get();
        QuoteTestSupport.assertShown(wallet.depositLayout, otp.findViewById(R.id.bar_back_iv),
                otp.findViewById(R.id.send_code_tv), otp.findViewById(R.id.commit_tv));
        UiShowData deposit = StubUser.open(ViewType.VDeposit, null);
        QuoteTestSupport.assertShown(deposit.findViewById(R.id.ivBack), deposit.findViewById(R.id.ivInstrcution),
                deposit.findViewById(R.id.llpayButton));
        RechargeActivity page = (RechargeActivity) deposit.GetMainView();
        StubUser.waitFor(() -> page.goodsAdapter.getCount() > 0);
        View amount = page.goodsList.getLayoutManager().findViewByPosition(0); // Rs. 100, not chosen: its text stands out
        assertTrue(ColorUtils.calculateContrast(((TextView) amount.findViewById(R.id.tv_adapter_num)).getCurrentTextColor(),
                ((GradientDrawable) amount.getBackground()).getColor().getDefaultColor()) >= 4.5);
    }

    /** VDeposit: the server's default goods (Rs. 500) and first gateway, paid through the server's payment page. */
    private RechargeActivity payTheDefaultGoods() throws Exception {
        int orders = StubUser.server.deposits(uid).size();
        UiShowData shown = StubUser.open(ViewType.VDeposit, null);
        RechargeActivity page = (RechargeActivity) shown.GetMainView();
        StubUser.waitFor(() -> page.goodsAdapter.getCount() > 0 && page.gatewayAdapter.getCount() > 0);
        assertEquals(2L, page.selectedGoodsId);
        assertEquals("500", page.amountInput.getText().toString());

        QuoteTestSupport.tap(shown.findViewById(R.id.llpayButton));
        WebView web = page.depositWidget.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        List<String> loadedAgain = new ArrayList<>();
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                loadedAgain.add(url);
            }
        });
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        StubUser.waitFor(() -> !page.verifying); // the device check (LoginGuard) has answered
        assertFalse(page.verifying);
        assertEquals(new ArrayList<String>(), loadedAgain); // one Pay, one payment page (one order)
        web.setWebViewClient(client);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubUser.server.baseUrl() + "/webs/pay/rechargeSubmit.php?"));
        assertTrue(page.depositWidget.isPaying());
        assertEquals(200, StubUser.load(url));
        assertEquals(orders + 1, StubUser.server.deposits(uid).size());
        client.onPageStarted(web, StubUser.landed, null); // the stand-in sent the page on to its order (?ord=)
        return page;
    }

    /** Back during the payment asks to give it up; Quit ends it, so Back then closes the page; a later deposit makes one order. */
    @Test
    public void aGivenUpPaymentLetsBackCloseThePage() throws Exception {
        RechargeActivity page = payTheDefaultGoods();
        QuoteTestSupport.tap(page.findViewById(R.id.ivBack));
        ThreeTextDialog question = (ThreeTextDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm to give up recharge？", question.titleText.getText().toString());
        QuoteTestSupport.tap(question.secondButton); // Quit
        QuoteTestSupport.tap(page.findViewById(R.id.ivBack));
        assertTrue(page.getActivity().isFinishing());
        payTheDefaultGoods();
    }

    @Test
    public void theChosenGoodsAndGatewayOpenTheServersPaymentPageAndAnUnpaidOrderShowsPending() throws Exception {
        RechargeActivity page = payTheDefaultGoods();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeResultDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Recharge Processing", page.loadingDialog.titleText.getText().toString());
        assertTrue(page.depositWidget.isPaying());
        assertEquals(10000, StubUser.server.balance(uid), 0.001);
    }

    /** The server's status push (100006 over the quote socket) of the page's own order ends the payment, and the
     * balance is reloaded; the push of another order (one an earlier page left unpaid) leaves the payment going. */
    @Test
    public void anOrderPaidOnTheServerRaisesTheBalanceThroughTheStatusPush() throws Exception {
        RechargeActivity page = payTheDefaultGoods();
        String own = StubUser.server.deposits(uid).get(0);
        assertEquals(200, StubUser.load(ApiRequests.getRechargeSubmitUrl(2, 0, 1, 1)));
        StubUser.waitFor(() -> StubUser.server.connections(uid) > 0);
        assertTrue(StubUser.server.markDepositPaid(StubUser.server.deposits(uid).get(0)));
        StubUser.waitFor(() -> AppConfig.getViewConfig(false).scaleX == 10500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, page.loadingDialog);
        assertTrue(page.depositWidget.isPaying());

        assertTrue(StubUser.server.markDepositPaid(own));
        StubUser.waitFor(() -> page.loadingDialog != null && AppConfig.getViewConfig(false).scaleX == 11000);
        assertEquals("Recharge Successfully", page.loadingDialog.titleText.getText().toString());
        assertTrue(page.loadingDialog.isShowing());
        assertFalse(page.depositWidget.isPaying());
        assertEquals(11000, AppConfig.getViewConfig(false).scaleX, 0.001);
    }
}
