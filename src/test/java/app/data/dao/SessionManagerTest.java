package app.data.dao;

import static org.junit.Assert.assertEquals;

import app.state.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The practice balance: 10000 to start, moved by trades, back to 10000 on reset. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Before
    public void setUp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void practiceBalanceStartsAtTenThousandMovesWithTradesAndResets() {
        assertEquals(10000, SessionManager.getAccountView("demo").scaleX, 0);
        SessionManager.addToBalance("demo", -100);
        SessionManager.addToBalance("demo", 185);
        assertEquals(10085, SessionManager.getAccountView("demo").scaleX, 0);

        SessionManager.reset();
        assertEquals(10000, SessionManager.getAccountView("demo").scaleX, 0);
    }
}
