package app.recharge.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.account.session.AccountSessionApi;
import app.account.session.AppConfigSync;
import app.account.session.OrderService;
import app.config.AppConfig;
import app.login.token.TokenCache;
import app.model.payment.SignInRequest;
import app.task.queue.TaskQueue;
import app.ui.base.NavigationRouter;
import app.ui.kline.QuoteTestSupport;
import app.util.storage.CacheManager;

import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import stubs.server.StubServer;

/** A user signed in on the stand-in server, after the after-login sync (config, withdraw types, user, balance), its quote socket connected. */
final class StubUser {
    static StubServer server;
    static String landed; // the address the last load ended on, after the stand-in's redirects

    static long signIn() throws Exception {
        server = QuoteTestSupport.startApp(); // the quote socket carries the server's pushes
        TokenCache.token = null;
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

    /** Signs out once the app's task queue has run the test's tasks: one still out after it is refused (50887), and that logout would close the next test's caches mid sign-in. */
    static void signOut() throws InterruptedException {
        QuoteTestSupport.waitFor("the test's queued tasks", 10000, () -> TaskQueue.instance == null || TaskQueue.instance.tasks.size() == 0
                && (TaskQueue.instance.worker.getState() == Thread.State.WAITING || !TaskQueue.instance.worker.isAlive()));
        AppConfig.userId = 0;
        AppConfig.saveViewConfig(null);
        CacheManager.releaseCaches();
    }

    static UiShowData open(ViewType type, Intent args) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationRouter.getInstance().startView(type, from, args);
        return Robolectric.buildActivity(UiShowData.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** What a WebView does with a page of the stand-in: load it in the user's session (the stand-in reads UID/TOKEN). */
    static int load(String url) throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) { }
            public void checkServerTrusted(X509Certificate[] c, String a) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        HttpsURLConnection page = (HttpsURLConnection) new URL(url).openConnection();
        page.setSSLSocketFactory(tls.getSocketFactory());
        page.setHostnameVerifier((h, s) -> true);
        page.setRequestProperty("UID", String.valueOf(AppConfig.userId));
        page.setRequestProperty("TOKEN", AppConfig.token);
        try {
            int code = page.getResponseCode();
            landed = page.getURL().toString();
            return code;
        } finally {
            page.disconnect(); // left to GC, its unread page goes to Keep-Alive-SocketCleaner after conscrypt freed the TLS state: NPE
        }
    }

    /** Runs the main looper while background work (TaskRunner, server calls) finishes, up to 5 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
