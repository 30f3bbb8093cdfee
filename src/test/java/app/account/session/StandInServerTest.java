package app.account.session;

import app.login.token.TokenCache;
import app.state.AppState;
import app.util.storage.CacheManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The stand-in server of this JVM; the app's API host setting (app.api.host) points at it. */
public abstract class StandInServerTest {
    static StubServer server;

    @Before
    public void setUpApp() throws Exception {
        server = StubServer.shared();
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        TokenCache.token = null;
        CacheManager.releaseCaches();
    }
}
