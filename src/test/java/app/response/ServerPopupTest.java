package app.response;

import static app.ui.kline.QuoteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.account.session.AppConfigSync;
import app.config.AppConfig;
import app.dialog.share.AutoDismissNoticeDialog;
import app.dialog.share.NoticeDialog;
import app.dialog.share.DialogsTest;
import app.dialog.share.PromotionDialog;
import app.events.dispatch.EventBus;
import app.events.dispatch.SubscriberRegistry;
import app.request.queue.QueueUtil;
import app.request.queue.RequestQueue;
import app.state.AppState;
import app.ui.kline.QuoteTestSupport;
import app.websocket.WebSocketManager;

import com.alibaba.fastjson.JSONObject;
import com.app.client.ui.activity.UiRegisiterGroup;
import com.app.client.ui.activity.UiShowData;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** Popups the server pushes over the quote socket (100064) show through the queue, one at a time; so does the product promotion. */
@RunWith(RobolectricTestRunner.class)
public class ServerPopupTest {

    private static JSONObject notice(String msg) {
        JSONObject popup = new JSONObject();
        popup.put("type", 1);
        popup.put("msg", msg);
        return popup;
    }

    @After
    public void leaveNoScreenOnTop() {
        AppState.getInstance().payload = null;
    }

    /** A guest's app with a screen on top, as MainTabUI sets it; returns that screen. */
    private static UiShowData guestScreen(StubServer server) throws Exception {
        AppConfig.setLoginState(2); // a guest's socket, as in KlineSocketHandlerTest
        WebSocketManager.getInstance().heartbeat();
        waitFor("the guest socket", 10000, () -> server.connections(0) > 0);
        RequestQueue.instance = null; // nothing left showing from an earlier test
        UiShowData top = QuoteTestSupport.hostActivity();
        AppState.getInstance().payload = top;
        return top;
    }

    @Test
    public void pushedPopupsShowInOrderEachAfterTheOneBeforeIsClosed() throws Exception {
        StubServer server = QuoteTestSupport.startApp();
        guestScreen(server);
        assertTrue(server.pushToUser(0, 100064, notice("First notice")) > 0);
        assertTrue(server.pushToUser(0, 100064, notice("Second notice")) > 0);
        waitFor("the first popup", 10000, () -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        NoticeDialog first = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals("First notice", first.titleText.getText().toString());
        waitFor("the second popup to be queued", 10000, () -> RequestQueue.getInstance().items.size() == 1);
        assertSame(first, ShadowDialog.getLatestDialog());

        QuoteTestSupport.tap(first.closeIcon);
        waitFor("the second popup", 10000, () -> ShadowDialog.getLatestDialog() != first);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("Second notice", ((NoticeDialog) second).titleText.getText().toString());
    }

    /** Taps a popup's button, shown with a size, and returns what the screen under it started. */
    private static Intent tap(View button, UiShowData top) {
        QuoteTestSupport.tap(button);
        return shadowOf(top).getNextStartedActivity();
    }

    @Test
    public void aPopupsButtonOpensTheLoginScreenItLinksTo() throws Exception {
        StubServer server = QuoteTestSupport.startApp();
        UiShowData top = guestScreen(server);
        JSONObject notice = notice("Sign up for a bonus");
        notice.put("btnName", "Register");
        notice.put("btnTag", "open_reg");
        assertTrue(server.pushToUser(0, 100064, notice) > 0);
        waitFor("the popup", 10000, () -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Intent opened = tap(((NoticeDialog) ShadowDialog.getLatestDialog()).actionText, top);
        assertEquals(UiRegisiterGroup.class.getName(), opened.getComponent().getClassName());

        JSONObject banner = notice("Log in to trade");
        banner.put("type", 2);
        banner.put("btnName", "Log in");
        banner.put("btnTag", "open_login");
        assertTrue(server.pushToUser(0, 100064, banner) > 0);
        waitFor("the banner", 10000, () -> ShadowDialog.getLatestDialog() instanceof AutoDismissNoticeDialog);
        AutoDismissNoticeDialog shown = (AutoDismissNoticeDialog) ShadowDialog.getLatestDialog();
        opened = tap(shown.actionText, top);
        assertEquals(UiRegisiterGroup.class.getName(), opened.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // it closes after its wait
        assertFalse(shown.isShowing());
    }

    /** A popup of a type the app does not show (NavigationHandler shows 1 and 2) does not hold the queue. */
    @Test
    public void aPopupOfATypeTheAppDoesNotShowLetsTheNextOneShow() throws Exception {
        StubServer server = QuoteTestSupport.startApp();
        guestScreen(server);
        JSONObject unknown = notice("Not shown");
        unknown.put("type", 3);
        assertTrue(server.pushToUser(0, 100064, unknown) > 0);
        assertTrue(server.pushToUser(0, 100064, notice("Shown next")) > 0);
        waitFor("the next popup", 10000, () -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals("Shown next", ((NoticeDialog) ShadowDialog.getLatestDialog()).titleText.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** A product promotion (queue 6) offers the amount the server's config lifts trades to (ord_lift_region "100|500"). */
    @Test
    public void aPromotionOffersTheAmountOfTheServersOrderLiftRegion() throws Exception {
        guestScreen(QuoteTestSupport.startApp());
        assertEquals(Boolean.TRUE, AppConfigSync.syncAppConfigFull(false).getOutput());
        List<Intent> offers = new ArrayList<>();
        SubscriberRegistry registry = new SubscriberRegistry();
        registry.subscribe(174, (key, o1, o2) -> offers.add((Intent) o1));
        EventBus.getDefault().registerSubscribers(registry);
        try {
            QueueUtil.enqueue(6, "BTCUSD", false, false);
            waitFor("the promotion", 10000, () -> ShadowDialog.getLatestDialog() instanceof PromotionDialog);
            PromotionDialog promotion = (PromotionDialog) ShadowDialog.getLatestDialog();
            assertTrue(promotion.isShowing());
            DialogsTest.assertOnWhiteCard(promotion.contentLayout);
            QuoteTestSupport.tap(promotion.confirmText);
            waitFor("the offer", 10000, () -> !offers.isEmpty());
            assertEquals(500, offers.get(0).getIntExtra("promote_P", 0));
            assertEquals("BTCUSD", offers.get(0).getStringExtra("promote_type"));
            assertFalse(promotion.isShowing());
        } finally {
            EventBus.getDefault().unregisterSubscribers(registry);
        }
    }
}
