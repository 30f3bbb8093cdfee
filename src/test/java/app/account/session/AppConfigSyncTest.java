package app.account.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.dao.ConfigManager;
import app.events.Job;
import app.login.token.TokenCache;
import app.prefs.AppInfoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The start-up config (core/main) from the stand-in server is kept where the app reads it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppConfigSyncTest extends StandInServerTest {
    @Test
    public void startUpConfigIsStoredForTheScreensThatReadIt() {
        Job job = AppConfigSync.syncAppConfigFull(false);
        assertTrue(String.valueOf(job.getTarget()), (Boolean) job.getOutput());

        assertEquals(50000, ConfigManager.getWithdrawConfig().m_cashMax);
        assertEquals(100000, ConfigManager.getWithdrawConfig().m_cash_day_max);
        assertTrue(AppInfoPrefs.getWsDynamicLink().contains(server.wsUrl()));
        assertEquals("https://" + server.apiHost(), TokenCache.getToken(true));
    }
}
