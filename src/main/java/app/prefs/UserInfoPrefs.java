package app.prefs;

import app.config.AppConfig;
import app.model.media.Stub;
import app.util.storage.Preferences;

/**
 * SharedPreferences for User.
 */
public class UserInfoPrefs extends Preferences {

    public static String getUserPrefName() {
        return "app_info" + AppConfig.userId;
    }

    public static String getUserPrefNameFor(Long userId) {
        if (userId <= 0 ) {
            return getUserPrefName();
        } else {
            return "app_info" + userId;
        }
    }

    private static boolean putBoolean(String key, boolean value) {
        return Preferences.putBoolean(getUserPrefName(), key, value);
    }

    private static boolean putInt(String key, int value) {
        return Preferences.putInt(getUserPrefName(), key, value);
    }

    private static boolean putLong(String key, long value) {
        return Preferences.putLong(getUserPrefName(), key, value);
    }

    public static boolean enableWinShareTips() {
        return putBoolean("app_user_win_share_tips", true);
    }

    public static boolean isUserWinShareTips() {
        return readUserBoolean("app_user_win_share_tips", false);
    }

    public static boolean disableTradeAddTips() {
        return putBoolean("app_user_tradeAddTips", false);
    }

    public static boolean isUserTradeAddTips() {
        return readUserBoolean("app_user_tradeAddTips", true);
    }

    public static boolean setUserLong(String key, long value) {
        return putLong(key, value);
    }

    public static boolean setUserString(String key, String value) {
        return Preferences.putString(getUserPrefName(), key, value);
    }

    public static boolean readUserBoolean(String key, boolean defValue) {
        if(AppConfig.userId <= 0){
            return defValue;
        }
       return Preferences.getBoolean(getUserPrefName(), key, defValue);
    }

    public static long readUserLong(String key, long defValue) {
        if(AppConfig.userId <= 0){
            return defValue;
        }
        return Preferences.getLong(getUserPrefName(), key, defValue);
    }

    public static String readUserString(String key, String defValue) {
        if(AppConfig.userId <= 0){
            return defValue;
        }
        return Preferences.getString(getUserPrefName(), key, defValue);
    }

    public static boolean writeUserBoolean(String key,boolean value) {
        return putBoolean(key, value);
    }

    public static boolean writeUserInt(String key,int value) {
        return putInt(key, value);
    }

    public static long getUserRegTime() {
        return readUserLong("app_user_reg_time", 0);
    }

    public static boolean setUserOneTrade(boolean value) {
        return writeUserBoolean("app_user_one_trade", value);
    }

    public static boolean isUserOneTrade() {
        return readUserBoolean("app_user_one_trade", false);
    }

    public static boolean setUserShareLink(String value) {
        return setUserString("app_user_share_link", value);
    }

    public static String getUserShareLink() {
        return readUserString("app_user_share_link", "");
    }

    public static String getUserShareLinkOrDefault() {
        if(AppConfig.userId <= 0){
            return Preferences.getString(getUserPrefNameFor(0L), "app_user_share_link", "https://share.example/jrWPKM");
        }else{
            return Preferences.getString(getUserPrefName(), "app_user_share_link", "https://share.example/jrWPKM");
        }
    }

    public static boolean hasInstallReferrerMarked(String unique) {
        return Preferences.getBoolean("TAG_" + unique, "app_user_first_installReferre", true);
    }

    public static boolean markInstallReferrer(String unique) {
        return Preferences.putBoolean("TAG_" + unique, "app_user_first_installReferre", false);
    }

    public static boolean saveInterimMedia(Stub model) {
        if(model != null) {
            model.toString();
            throw null;
        }
        return setUserString("interimMedia", "");
    }
}
