package app.prefs;

import android.content.Context;

import app.util.storage.DateUtils;
import app.util.storage.Preferences;

/**
 * SharedPreferences for app.
 */
public class AppInfoPrefs extends Preferences {

    public static String getPrefName() {
        return "app_info";
    }

    public static boolean putBoolean(String key, boolean value) {
        return Preferences.putBoolean(getPrefName(), key, value);
    }

    public static boolean putString(String key, String value) {
        return Preferences.putString(getPrefName(), key, value);
    }

    public static boolean putFloat(String key, float value) {
        return Preferences.putFloat(getPrefName(), key, value);
    }

    public static boolean readBoolean(String key, boolean defValue) {
        return Preferences.getBoolean(getPrefName(), key, defValue);
    }

    public static String getString(String key, String defValue) {
        return Preferences.getString(getPrefName(), key, defValue);
    }

    public static float readFloat(String key, float defValue) {
        return Preferences.getFloat(getPrefName(), key, defValue);
    }

    public static boolean putLong(String key, long value) {
        return Preferences.putLong(getPrefName(), key, value);
    }

    public static long readLong(String key, long defValue) {
        return Preferences.getLong(getPrefName(), key, defValue);
    }

    public static int readInt(String key, int defValue) {
        return Preferences.getInt(getPrefName(), key, defValue);
    }

    /**
     * Stores the open status flag.
     *
     * @param status 1 - open, otherwise closed
     */
    public static boolean setOpenStatus(int status) {
        return putBoolean("app_openStatuses", status == 1);
    }

    public static boolean isOpenStatus() {
        return readBoolean("app_openStatuses", false);
    }

    public static boolean setDataPpqz(String value) {
        return putString("app_data_ppqz", value);
    }

    public static String getDataPpqz() {
        return getString("app_data_ppqz", "");
    }

    /**
     * Resets the first login flag.
     */
    public static boolean clearFirstLogin(Context context) {
        return putBoolean("app_first_login", false);
    }

    public static boolean setFirstOpenAppPhone(String appKey) {
        return putString("app_first_open_app_phone", appKey);
    }

    public static boolean setServiceEmail(String serviceEmail) {
        return putString("app_service_email", serviceEmail);
    }

    public static boolean isDemoUserTradeFirstCount() {
        return readBoolean("app_demouser_trade_frist_count", true);
    }

    public static boolean clearDemoUserTradeFirstCount() {
        return putBoolean("app_demouser_trade_frist_count", false);
    }

    public static boolean setWhatsAppHelpUrl(String url) {
        return putString("app_whatsApp_help_url", url);
    }

    public static String getWhatsAppHelpUrl() {
        return getString("app_whatsApp_help_url", "");
    }

    public static boolean setCopyKeyValue(String value) {
        return putString("app_copyKey_value", value);
    }

    public static boolean resetCopyKeyFetched() {
        return putBoolean("app_first_get_copyKey", false);
    }

    public static boolean setWsDynamicLinkValue(String value) {
        return putString("app_ws_dynamic_link", value);
    }

    public static String getWsDynamicLink() {
        return getString("app_ws_dynamic_link", "");
    }

    public static boolean setInstallReferrer(String value) {
        return putString("app_install_referrer", value);
    }

    public static String getInstallReferrer() {
        return getString("app_install_referrer", "");
    }

    public static boolean setShareDynamicLink(String value) {
        return putString("app_share_dynamic_link", value);
    }

    //FB start
    public static boolean setFbKey(String fbKey) {
        return putString("user_config_fbkey", fbKey);
    }

    public static String getFbKey() {
        return getString("user_config_fbkey", "");
    }

    public static boolean setFbOpen(boolean value) {
        return putBoolean("user_config_fbopen", value);
    }

    public static boolean isFbOpen() {
        return readBoolean("user_config_fbopen", false);
    }
    //FB end

    public static boolean isFirstGuide() {
        return readBoolean("app_first_guide", true);
    }

    public static boolean setFirstGuideDone() {
        return putBoolean("app_first_guide", false);
    }

    public static boolean setFirstPermissionTips() {
        return putBoolean("app_first_permission_tips", true);
    }

    public static boolean isPermissionTipsShown() {
        return readBoolean("app_first_permission_tips", false);
    }

    public static boolean setUserDomainApHosts(String value) {
        return putString("user_domain_aphosts", value);
    }

    public static String getUserDomainApHosts() {
        return getString("user_domain_aphosts", "");
    }

    public static boolean setCoreDataTime(boolean isForce) {
        long coreDataTime = isForce ? DateUtils.getCorrectedTime() : 0l;
        return putLong("coreDataTime", coreDataTime);
    }

    /**
     * 0 when no time is stored, 1 when the stored time is older than 30 minutes, else 2.
     */
    public static int getCoreDataStatus() {
        long coreDataTime = readLong("coreDataTime", 0l);
        if (coreDataTime > 0) {
            long subTime = DateUtils.getCorrectedTime() - coreDataTime;
            if (subTime > 1000*60*30) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    public static boolean isAppRunning() {
        return readBoolean("appRunState", true);
    }

    public static boolean clearRunState() {
        return putBoolean("appRunState", false);
    }

    /** The User-Agent the last config sync ran with. */
    public static boolean setUserAgent(String userAgent) {
        return putString("app_user_agent", userAgent);
    }

    public static String getSavedUserAgent() {
        return getString("app_user_agent", "");
    }

    /** Referral text ("areg...") found on the clipboard at start. */
    public static boolean saveClipData(String clip) {
        return putString("app_clip_data", clip);
    }

    public static boolean resetWebState() {
        return putString("app_web_state", "");
    }
}
