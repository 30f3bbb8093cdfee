package app.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.base.AppBaseConfig;
import app.base.runtime.ActivityStackBase;
import app.data.dao.ConfigManager;
import app.data.dao.SessionManager;
import app.http.response.ViewConfig;
import app.model.account.UserDetail;
import app.state.AppState;
import app.target.ViewActionHandler;

import com.dorrinia.core.uiBase.ViewClassType;

/**
 * The signed-in user's session and the login gate.
 */
public class AppConfig {

    public static long userId;
    /** Account name whose private database CacheManager has open. */
    public static String accountId;
    public static String token;
    public static String authToken;
    public static String userKey;
    public static String sessionKey;
    public static long appId;
    public static String inviteCode;
    /** Saved login, used for the silent re-login. */
    public static String userName;
    public static String password;

    public static int loginState;
    public static boolean sessionActive;
    /** 1 real account, 2 demo account. */
    public static int accountType = 2;
    public static ViewConfig viewConfig;

    public static boolean isLoggedIn() {
        return userId > 0;
    }

    public static boolean isReady() {
        return sessionActive;
    }

    public static boolean isDemoAccount() {
        return accountType == 2;
    }

    public static String getCurrentUserKey() {
        return String.valueOf(userId);
    }

    public static String getCopyKeyValue() {
        return String.valueOf(userId);
    }

    public static int getState() {
        return AppBaseConfig.appType;
    }

    public static String getChannel() {
        return String.valueOf(getState());
    }

    public static int getAppVersion() {
        PackageInfo info = ConfigManager.packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAuthSecret() {
        return authToken;
    }

    public static long getGuestUid() {
        return 0L;
    }

    public static String getGuestToken() {
        return "";
    }

    public static String getCurrency() {
        return "INR";
    }

    /** The real account's balance (scaleX) as last loaded; after signing in again or a restart, the one SessionManager kept for the user. */
    public static ViewConfig getViewConfig(boolean create) {
        if (viewConfig == null && userId > 0) {
            viewConfig = SessionManager.getAccountView(String.valueOf(userId));
        }
        if (viewConfig == null && create) {
            viewConfig = new ViewConfig();
        }
        return viewConfig;
    }

    public static void saveViewConfig(ViewConfig config) {
        viewConfig = config;
    }

    public static void adjustBalance(double amount) {
        getViewConfig(true).scaleX += amount;
    }

    public static void saveRechargeAmount(int money) {
        adjustBalance(money);
    }

    public static void setUserDetail(UserDetail detail) {
        userId = detail.userId;
        token = detail.token;
        userKey = detail.token;
        authToken = detail.authToken;
        inviteCode = detail.invCode;
        if (detail.accountName != null && detail.accountName.length() > 0) {
            accountId = detail.accountName;
            userName = detail.accountName;
        }
        if (detail.password != null) {
            password = detail.password;
        }
        loginState = 1;
    }

    /** State 2 = logged out: the session is forgotten. */
    public static void setLoginState(int state) {
        loginState = state;
        if (state == 2) {
            userId = 0;
            token = null;
            userKey = null;
            authToken = null;
            inviteCode = null;
            viewConfig = null;
        }
    }

    public static void setSessionActive(boolean active) {
        sessionActive = active;
    }

    /** At the main screen's start: restores the saved login in the background. */
    public static void applyDefaults(boolean show, boolean start, boolean main) {
        AppState.getInstance().connector.setEnabledState(show);
    }

    /**
     * True when somebody is logged in; otherwise opens the login screen (when asked and not already on top) and
     * returns false.
     */
    public static boolean checkLogin(Activity activity, boolean openLogin, boolean sync, int requestCode) {
        if (isLoggedIn()) {
            return true;
        }
        if (openLogin && activity != null) {
            ViewActionHandler connector = AppState.getInstance().connector;
            Object top = ActivityStackBase.getInstance() == null ? null : ActivityStackBase.getInstance().getTopActivity();
            if (!connector.canHandle(top, ViewClassType.UiRegisiterGroup)) {
                activity.startActivityForResult(new Intent(activity, connector.getViewClass(ViewClassType.UiRegisiterGroup)), requestCode);
            }
        }
        return false;
    }
}
