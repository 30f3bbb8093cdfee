package app.login.token;

import static org.junit.Assert.assertEquals;

import app.api.request.ApiRequests;
import app.state.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where API calls go: the built-in host (the app.api.host setting, through WorkFactory.ByGet), or a host the server named. */
@RunWith(RobolectricTestRunner.class)
public class TokenCacheTest {

    @Before
    public void setUp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        TokenCache.token = null;
        System.setProperty("app.api.host", "localhost:18443");
    }

    @After
    public void tearDown() {
        System.clearProperty("app.api.host");
        TokenCache.token = null;
    }

    @Test
    public void apiCallsGoToTheHostTheSettingNames() {
        assertEquals("https://localhost:18443", ApiRequests.getBaseUrl(true));
    }

    @Test
    public void aHostChosenFromTheServerConfigIsUsedInstead() {
        TokenCache.saveToken("localhost:28443");
        TokenCache.token = null;
        assertEquals("https://localhost:28443", ApiRequests.getBaseUrl(true));
    }
}
