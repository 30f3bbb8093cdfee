package app.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.AppConfig;
import app.data.dao.AccountDao;
import app.events.IntCallback;
import app.lifecycle.ActivityStack;
import app.login.token.TokenCache;
import app.model.account.UserDetail;
import app.model.payment.SignInRequest;
import app.state.AppState;
import app.util.storage.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** LoginManager2's login, re-login and logout against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginManager2Test {

	private StubServer server;
	private final List<Object[]> results = new ArrayList<>();
	private final IntCallback callback = new IntCallback() {
		@Override
		public void onInt(int what, Object obj) {
			results.add(new Object[] { what, obj });
		}
	};

	@Before
	public void setUp() throws Exception {
		server = StubServer.shared();
		AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
		ActivityStack.init();
		TokenCache.token = null;
		CacheManager.releaseCaches();
		AppConfig.setLoginState(2);
	}

	private int lastCode() {
		return (Integer) results.get(results.size() - 1)[0];
	}

	private void googleLogin(String openId) {
		SignInRequest request = new SignInRequest();
		request.reset();
		request.markGoogleLogin();
		request.openId = openId;
		request.fullName = "Dev";
		request.email = openId + "@mail.example";
		request.valCode = "google-id-token";
		LoginManager2.create(false, callback).loginWithParams(true, request);
	}

	@Test
	public void socialLoginCreatesTheSessionAndSavedAccountNewUserFirstThenReturning() {
		googleLogin("g-7001");
		long uid = server.userId("g-7001");
		assertEquals(6, lastCode());
		assertEquals(uid, AppConfig.userId);
		assertTrue(AppConfig.isLoggedIn());
		UserDetail saved = AccountDao.findByAccount(null);
		assertEquals(uid, saved.userId);
		assertEquals(AppConfig.authToken, saved.password);

		googleLogin("g-7001");
		assertEquals(1, lastCode());
		assertEquals(uid, AppConfig.userId);
	}

	@Test
	public void savedAccountLogsInSilentlyAgainAfterTheSessionIsGone() {
		googleLogin("g-7002");
		long uid = AppConfig.userId;
		UserDetail saved = AccountDao.findByAccount(null);
		AppConfig.setLoginState(2);
		assertFalse(AppConfig.isLoggedIn());

		AppConfig.setUserDetail(saved);
		LoginManager2.create(false, callback).loginWithPassword(saved.accountName, saved.password, true, true,
				saved.authType, saved.remember, true);
		assertEquals(1, lastCode());
		assertEquals(uid, AppConfig.userId);
		assertFalse(saved.token.equals(AppConfig.token));
	}

	@Test
	public void failedLoginsReportTheServersMessage() {
		googleLogin("");
		assertEquals(2, lastCode());
		assertEquals("Missing parameter openId", results.get(results.size() - 1)[1]);

		LoginManager2.create(false, callback).loginWithPassword("nobody", "bad", true, false, false, false, true);
		assertEquals(2, lastCode());
		assertEquals("Wrong user name or password", results.get(results.size() - 1)[1]);
	}

	@Test
	public void clearSessionLogsOutAndMarksTheSavedAccountForLogin() {
		googleLogin("g-7003");
		assertTrue(AppConfig.isLoggedIn());
		long uid = AppConfig.userId;

		LoginManager2.clearSession();
		assertFalse(AppConfig.isLoggedIn());
		UserDetail saved = AccountDao.findByAccount(null);
		assertEquals(uid, saved.userId);
		assertTrue(saved.needsSetup);
	}
}
