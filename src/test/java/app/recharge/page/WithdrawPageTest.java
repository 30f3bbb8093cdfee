package app.recharge.page;

import static app.ui.kline.QuoteTestSupport.assertShown;
import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.account.session.AccountSessionApi;
import app.account.session.AppConfigSync;
import app.account.session.OrderService;
import app.api.request.ApiRequests;
import app.config.AppConfig;
import app.data.dao.ProfileDao;
import app.dialog.share.WithdrawStatusDialog;
import app.http.response.StatusCodes;
import app.model.account.KycStatus;
import app.model.payment.IdentityType;
import app.request.queue.RequestQueue;
import app.resources.ResourceUtils;
import app.ui.base.IntentFactory;
import app.ui.dialog.IconLoader;
import app.ui.home.WalletPage;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WithdrawPageTest {
    long uid;

    /** The signed-in user has a bank account to be paid to (server limits: min 200, max 50000; balance 10000). */
    @Before
    public void signIn() throws Exception {
        uid = StubUser.signIn();
        KycStatus kyc = new KycStatus();
        kyc.userId = uid;
        kyc.bankAccount = "001122334455";
        ProfileDao.saveProfile(uid, kyc);
    }

    @After
    public void signOut() throws InterruptedException {
        StubUser.signOut();
    }

    private UiShowData openWithdraw() {
        UiShowData shown = StubUser.open(ViewType.VUserWithdraw, IntentFactory.newTypeIntent(StatusCodes.STATUS_FAIL));
        assertTrue(shown.GetMainView() instanceof WithdrawPage);
        return shown;
    }

    private void submit(UiShowData shown, String amount) {
        ((EditText) shown.findViewById(R.id.et_amount)).setText(amount);
        tap(shown.findViewById(R.id.btnConfirm));
    }

    @Test
    public void aWithdrawalInsideTheLimitsIsAcceptedAndLowersTheBalance() throws Exception {
        UiShowData shown = openWithdraw();
        submit(shown, "500");
        StubUser.waitFor(shown::isFinishing);
        assertTrue(shown.isFinishing());
        assertEquals(1, StubUser.server.withdrawals(uid).size());
        assertEquals(9500, StubUser.server.balance(uid), 0.001);
        assertEquals(9500, AppConfig.getViewConfig(false).scaleX, 0.001);
    }

    @Test
    public void aWithdrawalBelowTheMinimumIsRefusedBeforeTheServer() {
        UiShowData shown = openWithdraw();
        submit(shown, "100");
        shadowOf(Looper.getMainLooper()).idle();
        IconLoader toast = (IconLoader) ShadowDialog.getLatestDialog();
        assertEquals(ResourceUtils.getFormattedString(R.string.min_exchange_amount, 200), toast.messageView.getText().toString());
        assertTrue(shown.findViewById(R.id.btnConfirm).isEnabled());
        assertEquals(0, StubUser.server.withdrawals(uid).size());
    }

    @Test
    public void anAmountAboveTheBalanceIsCutToTheBalance() {
        UiShowData shown = openWithdraw();
        EditText amount = shown.findViewById(R.id.et_amount);
        amount.setText("20000");
        assertEquals("10000", amount.getText().toString());
    }

    /** Without a UPI id the screen offers its add-account entry; the id saved from there shows with Modify. */
    @Test
    public void aPayoutAccountSavedFromTheAddEntryShowsWithModify() throws Exception {
        UiShowData shown = StubUser.open(ViewType.VUserWithdraw, IntentFactory.newTypeIntent(StatusCodes.STATUS_RETRY));
        assertFalse(shown.findViewById(R.id.btnModify).isShown());
        tap(shown.findViewById(R.id.btnEmptyAccount));
        UiShowData payout = Robolectric.buildActivity(UiShowData.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        ((EditText) payout.findViewById(R.id.upi_input)).setText("me@upi");
        ((EditText) payout.findViewById(R.id.upi_confirm)).setText("me@upi");
        tap(payout.findViewById(R.id.btn_update));
        StubUser.waitFor(payout::isFinishing);
        assertShown(shown.findViewById(R.id.tvAccount), shown.findViewById(R.id.btnModify));
        assertEquals("me@upi", ((TextView) shown.findViewById(R.id.tvAccount)).getText().toString());
        assertFalse(shown.findViewById(R.id.btnEmptyAccount).isShown());
    }

    /** My wallet (WalletPage menu 5) of a user who has deposited and sent an ID for review: once the server approves
     * the ID (100048 over the quote socket), it opens the withdrawal, no longer the ID form. */
    @Test
    public void anIdApprovedByTheServersPushOpensTheWithdrawalFromMyWallet() throws Exception {
        assertEquals(200, StubUser.load(ApiRequests.getRechargeSubmitUrl(2, 0, 1, 1)));
        assertTrue(StubUser.server.markDepositPaid(StubUser.server.deposits(uid).get(0)));
        IdentityType id = new IdentityType();
        id.setPan();
        id.name = "Wallet Tester";
        id.idNumber = "ABCDE1234F";
        id.birthday = "1990-01-01";
        assertEquals(Boolean.TRUE, AccountSessionApi.submitVerification(id).getOutput());
        AccountSessionApi.getUserInfo(uid, false);
        MainTabUI.LastCurrtryIndex = -1;
        MainTabUI main = Robolectric.buildActivity(MainTabUI.class, new Intent().putExtra("type", 1)).setup().get();
        tap(main.m_tabBar.tab4Container);
        WalletPage wallet = (WalletPage) main.m_tabHost.pages.get(main.getTabHostCurrent()).getPage();
        assertEquals(2, wallet.accountInfo.idCardStatus); // under review

        StubUser.waitFor(() -> StubUser.server.connections(uid) > 0);
        assertTrue(StubUser.server.setKycStatus(uid, 1));
        StubUser.waitFor(() -> wallet.accountInfo.idCardStatus == 1);
        tap(wallet.thirdMenu.itemMap.get(5).contentRow);
        assertEquals("VUserWithdraw", shadowOf(main).getNextStartedActivity().getStringExtra(SuperActivity.ViewCreateKey));
    }

    /** With the server's openStatuses on (core/main), the wallet's Statuses row opens the VIP statuses page. */
    @Test
    public void theServersStatusesSwitchOpensTheVipStatusesPageFromTheWallet() throws Exception {
        StubUser.server.setOpenStatuses(true);
        try {
            assertEquals(Boolean.TRUE, AppConfigSync.syncAppConfigFull(false).getOutput());
            MainTabUI.LastCurrtryIndex = -1;
            MainTabUI main = Robolectric.buildActivity(MainTabUI.class, new Intent().putExtra("type", 1)).setup().get();
            tap(main.m_tabBar.tab4Container);
            WalletPage wallet = (WalletPage) main.m_tabHost.pages.get(main.getTabHostCurrent()).getPage();
            tap(wallet.firstMenu.itemMap.get(7).contentRow);
            UiShowData page = Robolectric.buildActivity(UiShowData.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertTrue(shadowOf((WebView) page.findViewById(R.id.activity_main_webView)).getLastLoadedUrl()
                    .startsWith(StubUser.server.baseUrl() + "/webs/user/vipStatuses.php"));
        } finally {
            StubUser.server.setOpenStatuses(false);
        }
    }

    /** The server's status push of a withdrawal (100058 over the quote socket) shows its result. */
    @Test
    public void aPaidOutWithdrawalIsShownThroughTheStatusPush() throws Exception {
        RequestQueue.instance = null; // a status dialog an earlier test left open holds the queue
        assertEquals(Boolean.TRUE, OrderService.settleOrder(500, StatusCodes.STATUS_FAIL).getOutput());
        StubUser.waitFor(() -> StubUser.server.connections(uid) > 0);
        assertTrue(StubUser.server.setWithdrawStatus(StubUser.server.withdrawals(uid).get(0), 1, ""));
        StubUser.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WithdrawStatusDialog);
        WithdrawStatusDialog shown = (WithdrawStatusDialog) ShadowDialog.getLatestDialog();
        assertEquals("Withdrawal Successful", shown.titleText.getText().toString());
        assertTrue(shown.isShowing());
    }
}
