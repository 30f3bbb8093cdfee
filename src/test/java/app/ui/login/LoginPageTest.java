package app.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.api.request.LoginManager2;
import app.chat.ChatHelper;
import app.config.AppConfig;
import app.data.dao.AccountDao;
import app.data.dao.UserTable;
import app.lifecycle.ActivityStack;
import app.model.account.UserDetail;
import app.state.AppState;
import app.sync.SyncManager;
import app.task.queue.TaskQueue;
import app.text.tag.AppLinks;
import app.ui.base.NavigationRouter;
import app.ui.compose.SettingsPage;
import app.ui.dialog.IconLoader;
import app.ui.home.WalletPage;
import app.ui.kline.QuoteTestSupport;
import app.ui.nav.NavigationHandler;
import app.util.storage.CacheManager;

import com.alibaba.fastjson.JSONObject;
import com.app.client.ApplicationBase;
import com.app.client.R;
import com.app.client.StartApp;
import com.app.client.ui.MainTabUI;
import com.app.client.ui.activity.UiRegisiterGroup;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.uiBase.ViewType;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** Login on the login screen, the session it makes, its restore at start, logout and the login gates. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    private StubServer server;
    private MainTabUI main;

    @Before
    public void startTheApp() throws Exception {
        server = QuoteTestSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().init(app, new NavigationHandler());   // the connector ApplicationBase's start sets
        ActivityStack.activityStack = null;
        CacheManager.releaseCaches();
        AppConfig.setLoginState(2);
        main = startMainScreen();
    }

    /** A sign-in switched the trade screen to the real account (168); a later start is a new process, on the demo one. */
    @After
    public void backToTheDemoAccount() {
        AppConfig.accountType = 2;
    }

    /** The main screen as a fresh process opens it (no session in memory; SyncManager of this process). */
    private MainTabUI startMainScreen() {
        LoginManager2.loginInProgress = false;
        SyncManager.reset();
        SyncManager.getInstance().register((ApplicationBase) RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainTabUI.class, new Intent().putExtra("type", 1)).setup().get();
    }

    /** Opens the login screen from a main screen (open_login), its terms box ticked. */
    private static UiRegisiterGroup openLogin(MainTabUI from) {
        AppLinks.dispatchTag(from, ServerTag.open_login, null);
        UiRegisiterGroup group = Robolectric.buildActivity(UiRegisiterGroup.class, startedFrom(from)).setup().get();
        QuoteTestSupport.tap(((LoginPage) group.m_tabHost.pages.get(0).getPage()).agreeCheckBox);
        return group;
    }

    /** Opens the login screen from the main screen (open_login) and signs in with a Google account the test makes. */
    private UiRegisiterGroup signInWithGoogle(String id, String name) {
        UiRegisiterGroup group = openLogin(main);
        LoginPage page = (LoginPage) group.m_tabHost.pages.get(0).getPage();
        QuoteTestSupport.tap(page.googleLayout);
        ShadowActivity.IntentForResult signIn = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(999, signIn.requestCode);
        shadowOf(group).getNextStartedActivity();   // the same start, also kept in the started-activities list
        GoogleSignInAccount account = GoogleSignInAccount.zaa(id, "google-id-token", id + "@mail.example", name, name,
                "", null, Long.MAX_VALUE / 1000, "obf-" + id, new HashSet<Scope>());
        shadowOf(group).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return group;
    }

    /** A new user signed in with Google; returns the account's id. */
    private String signedIn() throws InterruptedException {
        String id = "g-" + System.nanoTime();
        UiRegisiterGroup group = signInWithGoogle(id, "Ravi");
        QuoteTestSupport.waitFor("the login", 10000, group::isFinishing);
        return id;
    }

    /** The after-login tasks are done: one still out when the session goes is refused (50887) and logs out. */
    private static void afterLoginTasksDone() throws InterruptedException {
        QuoteTestSupport.waitFor("the after-login tasks", 10000, () -> UserTable.findRecord(AppConfig.userId) != null
                && TaskQueue.instance != null && TaskQueue.instance.tasks.size() == 0 && TaskQueue.instance.worker != null
                && TaskQueue.instance.worker.getState() == Thread.State.WAITING);
    }

    /** Settings' logout (its list item 4), opened over the main screen. */
    private UiShowData logOutInSettings() {
        UiShowData settings = Robolectric.buildActivity(UiShowData.class, NavigationRouter.getInstance()
                .buildIntent(ViewType.VSetting, main, null)).setup().get();
        QuoteTestSupport.tap(((SettingsPage) settings.GetMainView()).list.itemMap.get(4).contentRow);
        return settings;
    }

    private static Intent startedFrom(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UiRegisiterGroup.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void googleSignInCreatesTheSessionAndLoadsTheUsersData() throws Exception {
        String id = "g-" + System.nanoTime();
        UiRegisiterGroup group = signInWithGoogle(id, "Asha G");
        QuoteTestSupport.waitFor("the login and the after-login sync", 10000,
                () -> group.isFinishing() && AppConfig.getViewConfig(false) != null && UserTable.findRecord(AppConfig.userId) != null);
        long uid = server.userId(id);
        assertEquals(uid, AppConfig.userId);
        UserDetail saved = AccountDao.findByAccount(null);
        assertEquals(uid, saved.userId);
        assertFalse(saved.needsSetup);
        assertEquals("Asha G", UserTable.findRecord(uid).nickname);
        assertEquals(server.balance(uid), AppConfig.getViewConfig(false).scaleX, 0.001);
    }

    @Test
    public void withTheServersChatSectionOnTheSupportButtonOpensTheChat() throws Exception {
        server.setChat(true);
        try {
            ChatHelper.enabled = false;   // a new process: no chat started yet (static: set again at the end)
            UiRegisiterGroup group = openLogin(StartApp.showTabs(StartApp.launch()));
            int opened = Freshchat.conversationsShown;
            QuoteTestSupport.tap(group.findViewById(R.id.sendCode));   // SdkInitializer.reportToken: the chat with core/main's id and key, the push token
            assertEquals(opened + 1, Freshchat.conversationsShown);
            assertEquals(StubServer.CHAT_ID, Freshchat.getInstance(group).config.appId);
        } finally {
            server.setChat(false);
            ChatHelper.enabled = false;
        }
    }

    @Test
    public void withAFacebookKeyTheStartReachesTheTabsAndAFacebookSignInMakesTheSession() throws Exception {
        server.setFacebook(true);
        try {
            FacebookGraph.pointAt(server);   // also the SDK's own background calls, which outlive the test
            MainTabUI started = StartApp.showTabs(StartApp.launch());   // core/main's fbkey starts the Facebook SDK
            assertEquals(StubServer.FACEBOOK_APP_ID, FacebookSdk.getApplicationId());
            UiRegisiterGroup group = openLogin(started);
            LoginPage page = (LoginPage) group.m_tabHost.pages.get(0).getPage();
            QuoteTestSupport.tap(page.facebookLayout);
            ShadowActivity.IntentForResult login = shadowOf(group).getNextStartedActivityForResult();   // FacebookActivity
            shadowOf(group).getNextStartedActivity();   // the same start, also kept in the started-activities list

            // Facebook's part: its login screen hands back a token for the user (the stand-in's Graph /me knows it)
            String id = String.valueOf(System.nanoTime());
            AccessToken token = new AccessToken(server.issueFacebookToken(id, "Meera F", id + "@mail.example"),
                    StubServer.FACEBOOK_APP_ID, id, Arrays.asList("public_profile", "email"), null, null,
                    AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
            LoginClient.Request request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request")
                    .getParcelable("request");
            shadowOf(group).receiveResult(login.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)));
            QuoteTestSupport.waitFor("the Facebook sign-in and the after-login sync", 10000,
                    () -> group.isFinishing() && UserTable.findRecord(AppConfig.userId) != null);
            long uid = server.userId(id);
            assertEquals(uid, AppConfig.userId);
            assertEquals("Meera F", UserTable.findRecord(uid).nickname);
        } finally {
            server.setFacebook(false);
        }
    }

    @Test
    public void aRestartRestoresTheSessionThroughTheSilentReLogin() throws Exception {
        String id = signedIn();
        String savedToken = AppConfig.token;
        afterLoginTasksDone();

        AppConfig.setLoginState(2);   // the process ends: nothing in memory, the saved account stays
        CacheManager.releaseCaches();
        startMainScreen();
        QuoteTestSupport.waitFor("the silent re-login", 10000,
                () -> AppConfig.token != null && !AppConfig.token.equals(savedToken));
        assertEquals(server.userId(id), AppConfig.userId);
        assertTrue(AppConfig.isLoggedIn());
        // within 10 s of the last balance fetch the balance task is skipped: the wallet keeps the balance fetched then
        QuoteTestSupport.waitFor("the balance", 5000, () -> AppConfig.getViewConfig(false) != null);
        assertEquals(server.balance(AppConfig.userId), AppConfig.getViewConfig(false).scaleX, 0.001);
    }

    @Test
    public void aSecondUserSignedInOnTheSameMainScreenSeesTheirNameAndIdOnTheWalletTab() throws Exception {
        signedIn();
        QuoteTestSupport.tap(main.m_tabBar.tab4Container);
        WalletPage wallet = (WalletPage) main.m_tabHost.pages.get(4).getPage();
        logOutInSettings();
        startedFrom(main);

        String second = "g-" + System.nanoTime();
        UiRegisiterGroup group = signInWithGoogle(second, "Meena");
        QuoteTestSupport.waitFor("the second user's name on the wallet tab", 10000, () -> group.isFinishing()
                && "Meena".equals(wallet.nameView.getText().toString()) && wallet.nameView.isShown() && wallet.nameView.getHeight() > 0);
        assertEquals("ID: " + server.userId(second), wallet.idView.getText().toString());
        assertTrue(wallet.idView.isShown() && wallet.idView.getHeight() > 0);
    }

    @Test
    public void logoutFromSettingsOrByTheServersPushClearsTheSessionAndOpensLogin() throws Exception {
        String id = signedIn();
        long uid = AppConfig.userId;

        UiShowData settings = logOutInSettings();
        assertFalse(AppConfig.isLoggedIn());
        assertTrue(AccountDao.findByAccount(null).needsSetup);
        assertTrue(settings.isFinishing());   // the stack is back to the main screen
        assertFalse(main.isFinishing());
        startedFrom(main);

        signInWithGoogle(id, "Ravi");
        QuoteTestSupport.waitFor("the login and the socket's user", 10000, () -> AppConfig.userId == uid && server.connections(uid) > 0);
        JSONObject msg = new JSONObject();
        msg.put("msg", "Logged in on another device");
        assertTrue(server.pushToUser(uid, 100057, msg) > 0);
        QuoteTestSupport.waitFor("the forced logout", 10000, () -> !AppConfig.isLoggedIn());
        startedFrom(main);
        IconLoader toast = (IconLoader) ShadowDialog.getLatestDialog();   // shown on the push's thread, DispatchThread
        assertEquals("Logged in on another device", toast.messageView.getText().toString());
        // left open, its window outlives the test: a later test's DispatchThread frame finds no display
        QuoteTestSupport.waitFor("the message to close", 5000, () -> !toast.isShowing());
    }

    @Test
    public void aGatedScreenOrLoginLinkOpensLoginWhileLoggedOut() {
        UiShowData withdraw = Robolectric.buildActivity(UiShowData.class, NavigationRouter.getInstance()
                .buildIntent(ViewType.VWithdraw, main, null)).setup().get();
        startedFrom(withdraw);
        assertTrue(withdraw.isFinishing());

        AppLinks.dispatchTag(main, ServerTag.open_reg, null);
        UiRegisiterGroup group = Robolectric.buildActivity(UiRegisiterGroup.class, startedFrom(main)).setup().get();
        AppLinks.dispatchTag(group, ServerTag.open_login, null);   // already on top: not opened twice
        assertNull(shadowOf(group).getNextStartedActivity());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() throws Exception {
        UiRegisiterGroup group = signInWithGoogle("", "Nobody");
        LoginPage page = (LoginPage) group.m_tabHost.pages.get(0).getPage();
        QuoteTestSupport.waitFor("the server's answer", 10000, () -> page.alertDialog != null && page.alertDialog.isShowing());
        assertEquals("Missing parameter openId", page.alertDialog.messageText.getText().toString());
        assertFalse(group.isFinishing());   // the login screen stays open under the message
        assertFalse(AppConfig.isLoggedIn());
    }

    @Test
    public void thePhonePageAfterALoginSendsThePhoneAndKeepsTheSession() throws Exception {
        signedIn();
        UiRegisiterGroup group = Robolectric.buildActivity(UiRegisiterGroup.class,
                new Intent(main, UiRegisiterGroup.class).putExtra("index", 1)).setup().get();
        PhoneBindPage page = (PhoneBindPage) group.m_tabHost.pages.get(1).getPage();
        page.phoneEditText.setText("9876543210");
        QuoteTestSupport.tap(page.confirmButton);
        QuoteTestSupport.waitFor("the phone sent", 10000, group::isFinishing);
        assertTrue(server.lastOtp("9876543210") != null);
        assertTrue(AppConfig.isLoggedIn());
    }

    @Test
    public void aStartWithNoSavedAccountLeavesLaterBackgroundReLoginsRunning() throws Exception {
        // the main screen's start asked for the background re-login (sync 170): nothing saved, nothing to do
        QuoteTestSupport.waitFor("the start's re-login to end", 10000, () -> SyncManager.getInstance().pending == Boolean.FALSE);
        signedIn();
        String savedToken = AppConfig.token;
        afterLoginTasksDone();

        AppConfig.setLoginState(2);   // the session in memory is lost; this process's SyncManager stays
        Robolectric.buildActivity(MainTabUI.class, new Intent().putExtra("type", 1)).setup();
        QuoteTestSupport.waitFor("the background re-login", 10000,
                () -> AppConfig.token != null && !AppConfig.token.equals(savedToken));
        assertTrue(AppConfig.isLoggedIn());
    }
}
