package app.account.session;

import app.login.token.TokenCache;
import app.state.AppState;
import app.util.storage.CacheManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Starts the stand-in server once per test class; the app's API host setting (app.api.host) points at it. */
public abstract class StandInServerTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.api.host", server.apiHost());
    }

    @AfterClass
    public static void stopServer() {
        server.close();
        System.clearProperty("app.api.host");
    }

    @Before
    public void setUpApp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        TokenCache.token = null;
        CacheManager.releaseCaches();
    }
}
