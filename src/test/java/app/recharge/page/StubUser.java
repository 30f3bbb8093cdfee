package app.recharge.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.account.session.AccountSessionApi;
import app.account.session.AppConfigSync;
import app.account.session.OrderService;
import app.base.runtime.ActivityStackBase;
import app.config.AppConfig;
import app.feature.FeatureSwitch;
import app.lifecycle.ActivityStack;
import app.login.token.TokenCache;
import app.model.payment.SignInRequest;
import app.pages.PageDispatcher;
import app.state.AppState;
import app.ui.base.NavigationRouter;
import app.util.storage.CacheManager;

import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** A user signed in on the stand-in server, after the after-login sync (config, withdraw types, user, balance). */
final class StubUser {
    static StubServer server;

    static long signIn() throws Exception {
        server = StubServer.shared();
        System.setProperty("app.api.host", server.apiHost()); // again: a test class with a server of its own may have cleared it
        TokenCache.token = null;
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new FeatureSwitch()); // as ApplicationBase does
        PageDispatcher.init();
        ActivityStackBase.instance = null;
        ActivityStack.init();
        SignInRequest request = new SignInRequest();
        request.method = "facebook";
        request.oaType = 1;
        request.openId = "wallet-" + System.nanoTime();
        assertEquals(Boolean.TRUE, AccountSessionApi.finishSignIn(request).getOutput());
        AppConfigSync.syncAppConfigFull(false);
        AppConfigSync.fetchModels();
        AccountSessionApi.getUserInfo(AppConfig.userId, false);
        OrderService.fetchAccountInfo(false);
        return AppConfig.userId;
    }

    static void signOut() {
        AppConfig.userId = 0;
        AppConfig.saveViewConfig(null);
        CacheManager.releaseCaches();
    }

    static UiShowData open(ViewType type, Intent args) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(type, from, args);
        return Robolectric.buildActivity(UiShowData.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper while background work (TaskRunner, server calls) finishes, up to 5 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
