package app.account.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.AppConfig;
import app.data.dao.AccountDao;
import app.data.dao.UserTable;
import app.events.Job;
import app.login.token.TokenCache;
import app.model.account.UserDetail;
import app.model.account.UserProfile;
import app.model.payment.PaymentStatus;
import app.model.payment.SignInRequest;
import app.state.AppState;
import app.util.storage.CacheManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubs.server.StubServer;

/** Signed API calls through ApiRequests/ApiRequest against the stand-in server (host from the app.api.host setting). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSessionApiTest {
    private static StubServer server;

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
    public void setUp() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        TokenCache.token = null;
        CacheManager.releaseCaches();
    }

    private long signIn(String openId, String name) {
        SignInRequest request = new SignInRequest();
        request.reset();
        request.begin();
        request.openId = openId;
        request.fullName = name;
        request.valCode = "facebook-token";
        Job job = AccountSessionApi.finishSignIn(request);
        assertTrue(String.valueOf(job.getTarget()), (Boolean) job.getOutput());
        return server.userId(openId);
    }

    @Test
    public void signInReachesTheServerAndTheProfileReplyIsParsedAndStored() {
        long uid = signIn("fb-1001", "Asha");
        assertTrue(uid > 0);
        assertEquals(uid, AppConfig.userId);

        Job job = AccountSessionApi.getUserInfo(uid, false);
        assertTrue(String.valueOf(job.getTarget()), (Boolean) job.getOutput());
        UserProfile profile = (UserProfile) job.getTarget();
        assertEquals(uid, profile.userId);
        assertEquals("Asha", profile.nickname);
        assertEquals("Asha", UserTable.findRecord(uid).nickname);
    }

    @Test
    public void silentReloginWorksWithTheSavedAccount() {
        long uid = signIn("fb-1002", "Ravi");
        UserDetail saved = AccountDao.findByAccount(AppConfig.userName);
        assertEquals(AppConfig.authToken, saved.password);

        AppConfig.setLoginState(2);
        Job job = AccountSessionApi.loginWithPassword(saved.accountName, saved.password);
        assertTrue(String.valueOf(job.getTarget()), (Boolean) job.getOutput());
        assertEquals(uid, AppConfig.userId);
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        signIn("fb-1003", "Mina");
        UserDetail saved = AccountDao.findByAccount(AppConfig.userName);
        Job job = AccountSessionApi.loginWithPassword(saved.accountName, "not-the-token");
        assertFalse((Boolean) job.getOutput());
    }

    @Test
    public void avatarIsUploadedToTheSlotTheServerGaveAndCommitted() throws Exception {
        long uid = signIn("fb-1004", "Kiran");
        PaymentStatus request = new PaymentStatus();
        request.setStatusCode(1);
        assertTrue((Boolean) AccountSessionApi.processNotice(request).getOutput());
        assertTrue(request.isValid());

        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7});
        request.setImagePath(file.getPath());
        Job upload = AccountVerifier.verifyAccount(request, null);
        assertTrue(String.valueOf(upload.getTarget()), (Boolean) upload.getOutput());
        assertEquals(7, request.size);

        request.setStatusCode(2);
        assertTrue((Boolean) AccountSessionApi.processNotice(request).getOutput());
        assertEquals(request.url, UserTable.getNickname(uid));
    }
}
