package app.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.config.AppConfig;
import app.holder.ConfigManager;
import app.model.account.UserProfile;
import app.state.AppState;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTrackerTest {

	@Before
	public void setUp() {
		AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
	}

	private static String lastEvent(FirebaseAnalytics analytics) {
		return analytics.eventNames.get(analytics.eventNames.size() - 1);
	}

	@Test
	public void eventGoesToAnalyticsUnderTheUserWithTheirRegistrationAgeAndPaidState() {
		Context context = RuntimeEnvironment.getApplication();
		AppConfig.userId = 7;
		UserProfile profile = ConfigManager.getInstance().getUser(7, false);
		profile.registerTime = System.currentTimeMillis() / 1000 - 3 * 24 * 3600;
		profile.counter = 2;

		FirebaseTracker.logEventWithUser(context, EventNames.depositFailed);

		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
		assertEquals(EventNames.depositFailed, lastEvent(analytics));
		assertEquals("7", analytics.userId);
		assertEquals("new_day7", analytics.userProperties.get("useregs"));
		assertEquals("paid", analytics.userProperties.get("usertype"));
	}

	@Test
	public void usersAreClassedByDaysSinceRegistrationAndItemViewsCarryTheItem() {
		Context context = RuntimeEnvironment.getApplication();
		AppConfig.userId = 8;
		UserProfile profile = ConfigManager.getInstance().getUser(8, false);
		profile.registerTime = System.currentTimeMillis() / 1000 - 3600;
		profile.counter = 0;
		FirebaseTracker.logViewItem(context, "VTrade_5m");

		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
		assertEquals(FirebaseAnalytics.Event.VIEW_ITEM, lastEvent(analytics));
		assertEquals("VTrade_5m", analytics.eventParams.get(analytics.eventParams.size() - 1).getString("item_name"));
		assertEquals("new_day1", analytics.userProperties.get("useregs"));
		assertEquals("free", analytics.userProperties.get("usertype"));

		profile.registerTime = System.currentTimeMillis() / 1000 - 30 * 24 * 3600;
		FirebaseTracker.logEventWithUser(context, EventNames.realTradeClick);
		assertEquals("old", analytics.userProperties.get("useregs"));
	}
}
