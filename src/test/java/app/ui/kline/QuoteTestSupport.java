package app.ui.kline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.session.PriceListLoader;
import app.base.runtime.ActivityStackBase;
import app.config.AppConfig;
import app.events.Job;
import app.lifecycle.ActivityStack;
import app.model.filter.FilterConfig;
import app.prefs.AppInfoPrefs;
import app.ui.base.NavigationRouter;
import app.ui.home.MainTradeUI;
import app.websocket.WebSocketManager;

import com.app.client.ui.MainTabUI;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.websocket.JWebSocketClientService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Test set-up shared by the quote and order tests: the stand-in server, the quote socket, a host activity. */
public final class QuoteTestSupport {

    private QuoteTestSupport() {
    }

    /** The app as the start-up page leaves it (ApplicationBase has set up its state): quote service bound, socket connected. */
    public static StubServer startApp() throws Exception {
        app.events.dispatch.EventBus.defaultInstance = null; // a bus made in an earlier test posts to that test's main looper
        StubServer server = StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ActivityStackBase.instance = null; // the application's stack outlives the test that filled it
        ActivityStack.init();
        if (JWebSocketClientService.client == null || !JWebSocketClientService.client.isOpen()) {
            AppInfoPrefs.setWsDynamicLinkValue(server.wsUrl());
            JWebSocketClientService.urlQueue.clear();
            // Robolectric hands the bound service's binder to the connection, as the device does
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JWebSocketClientService.class),
                    Robolectric.setupService(JWebSocketClientService.class).onBind(null));
            WebSocketManager.getInstance().setApplication(app);
            WebSocketManager.getInstance().bindService();
            shadowOf(Looper.getMainLooper()).idle();
            WebSocketManager.getInstance().startSocket();
            waitFor("the quote socket's auth reply", 15000, () -> JWebSocketClientService.connected);
        }
        return server;
    }

    public static UiShowData hostActivity() {
        return hostController().get();
    }

    /** A host activity whose destroy a test can run. */
    public static ActivityController<UiShowData> hostController() {
        return Robolectric.buildActivity(UiShowData.class, NavigationRouter.getInstance()
                .buildIntent(ViewType.TESTVIEW, RuntimeEnvironment.getApplication(), null)).setup();
    }

    /** The trade screen as the app shows it: MainTabUI's default tab, once its 5 s chart holds the feed's history. */
    public static MainTradeUI tradeScreen() throws InterruptedException {
        AppConfig.accountType = 2; // the app starts on the demo account (an earlier test may have left the real one)
        MainTabUI.LastCurrtryIndex = -1; // and on its default tab
        MainTabUI main = Robolectric.buildActivity(MainTabUI.class, new Intent().putExtra("type", 1)).setup().get();
        MainTradeUI trade = (MainTradeUI) main.m_tabHost.pages.get(main.getTabHostCurrent()).getPage();
        waitFor("the trade screen's 5 s chart", 20000, () -> trade.fiveMinChart != null && trade.fiveMinChart.dataReady);
        return trade;
    }

    /** The product list as the trade screen loads it (trade/getProList). */
    @SuppressWarnings("unchecked")
    public static FilterConfig product(String code) {
        Job job = PriceListLoader.loadPriceList(null);
        for (FilterConfig p : (List<FilterConfig>) job.getTarget()) {
            if (p.key.equals(code)) return p;
        }
        throw new AssertionError("no product " + code);
    }

    /** Runs the main looper until the condition holds (the socket and HTTP work on their own threads). */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the main thread's 1 s timers run too
            Thread.sleep(50);
        }
    }

    /** Taps a control the way a person can: only one shown on the screen with a size once laid out. */
    public static void tap(View control) {
        shadowOf(Looper.getMainLooper()).idle(); // the layout pass a change asked for runs first
        assertTrue(control + " is not shown with a size",
                control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
    }

    /** Each control is shown with a size once laid out, and shows a text or art (its own or its label child's). */
    public static void assertShown(View... controls) {
        shadowOf(Looper.getMainLooper()).idle();
        for (View control : controls) {
            assertTrue(control + " is not shown with a size and a text or art", control.isShown()
                    && control.getWidth() > 0 && control.getHeight() > 0 && labelled(control));
        }
    }

    static boolean labelled(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0
                || ((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0; // an empty field's hint
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view.getBackground() != null) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && labelled(child)) return true;
            }
        }
        return false;
    }
}
