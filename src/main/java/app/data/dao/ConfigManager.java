package app.data.dao;

import android.content.pm.PackageInfo;

import app.state.AppState;
import app.util.storage.Preferences;

import com.alibaba.fastjson.JSON;
import com.dorrinia.core.model.overt.WithdrawConfigInfo;

/**
 * Settings of the app kept in SharedPreferences (the data layer adds the rest of the server config).
 */
public class ConfigManager {

    public static final String PREF_NAME = "app_config";

    /** 1: deposits need a verified ID (server config "openOtpVal"). */
    public static void setOpenOtpValue(int value) {
        Preferences.putInt(PREF_NAME, "open_otp_val", value);
    }

    public static int getKycMode() {
        return Preferences.getInt(PREF_NAME, "open_otp_val", 1);
    }

    /** The crash/debug log waiting to be sent ("" once sent). */
    public static void setPendingLog(String log) {
        Preferences.putString(PREF_NAME, "pending_log", log);
    }

    public static String readDebugLog() {
        return Preferences.getString(PREF_NAME, "pending_log", "");
    }

    public static void saveImCredentials(long uid, String token) {
        Preferences.putLong(PREF_NAME, "im_uid", uid);
        Preferences.putString(PREF_NAME, "im_token", token);
    }

    /** Server config "freshchat": 1 shows the support chat. */
    public static void setFreshChat(int value) {
        Preferences.putInt(PREF_NAME, "freshchat", value);
    }

    public static boolean isSectionEnabled() {
        return Preferences.getInt(PREF_NAME, "freshchat", 0) == 1;
    }

    public static void setFreshChatCredentials(String id, String key) {
        Preferences.putString(PREF_NAME, "freshchat_id", id);
        Preferences.putString(PREF_NAME, "freshchat_key", key);
    }

    public static String getChatKey() {
        return Preferences.getString(PREF_NAME, "freshchat_id", "");
    }

    public static String getChatSecret() {
        return Preferences.getString(PREF_NAME, "freshchat_key", "");
    }

    /** After core/main: nothing of the session is kept here beyond the values the reply sets again. */
    public static void clearSessionCache() {
    }

    /** The withdraw types the server offers, a JSON int array (129 Paytm, 130 UPI, 131 bank). */
    public static void saveModels(String models) {
        Preferences.putString(PREF_NAME, "withdraw_models", models);
    }

    public static String getWithdrawTypeConfig() {
        return Preferences.getString(PREF_NAME, "withdraw_models", "");
    }

    /** The last withdraw order (encoded), until its status is seen in the history. */
    public static void setCachedUrl(String orderId) {
        Preferences.putString(PREF_NAME, "pending_order", orderId);
    }

    public static String getCachedUrl() {
        return Preferences.getString(PREF_NAME, "pending_order", "");
    }

    public static void setWithdrawConfig(WithdrawConfigInfo info) {
        Preferences.putString(PREF_NAME, "withdraw_config", JSON.toJSONString(info));
    }

    public static WithdrawConfigInfo getWithdrawConfig() {
        try {
            WithdrawConfigInfo info = JSON.parseObject(Preferences.getString(PREF_NAME, "withdraw_config", null), WithdrawConfigInfo.class);
            if (info != null) {
                return info;
            }
        } catch (Exception e) {
        }
        return new WithdrawConfigInfo();
    }

    /** Server config "user_max_ords": how many trades may be open at once. */
    public static void setUserMaxOrds(int value) {
        Preferences.putInt(PREF_NAME, "user_max_ords", value);
    }

    public static int getDefaultLimit() {
        return Preferences.getInt(PREF_NAME, "user_max_ords", 8);
    }

    /** Server config "user_sync_ords": how often open trades are refreshed. */
    public static void setUserSyncOrds(float value) {
        Preferences.putFloat(PREF_NAME, "user_sync_ords", value);
    }

    public static float getRefreshRate() {
        return Preferences.getFloat(PREF_NAME, "user_sync_ords", 0);
    }

    /** Server config "ord_lift_region" (a|b). */
    public static void setOrdLiftRegion(int from, int to) {
        Preferences.putInt(PREF_NAME, "ord_lift_from", from);
        Preferences.putInt(PREF_NAME, "ord_lift_to", to);
    }

    /** Server config "testDeDesc"/"testDeTip": the notice shown in the wallet. */
    public static void setTestDeDesc(String value) {
        Preferences.putString(PREF_NAME, "test_de_desc", value);
    }

    public static String getNotice() {
        return Preferences.getString(PREF_NAME, "test_de_desc", "");
    }

    public static void setTestDeTip(String value) {
        Preferences.putString(PREF_NAME, "test_de_tip", value);
    }

    public static String getNoticeTitle() {
        return Preferences.getString(PREF_NAME, "test_de_tip", "");
    }

    /** The start of "ord_lift_region": a won trade's stake up to it is offered the promotion (AppState.getVersionCode), -1 when none is set. */
    public static int getStoredVersionCode() {
        return Preferences.getInt(PREF_NAME, "ord_lift_from", -1);
    }

    /** When the installed version was installed (ms). */
    public static long getInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.lastUpdateTime;
    }

    /** The amount a product promotion offers to lift a trade to: the end of "ord_lift_region" (PromotionDialog closes at once below 1). */
    public static int getPromoteCount() {
        return Preferences.getInt(PREF_NAME, "ord_lift_to", 0);
    }

    /** A closed promotion is not offered again (until the server config sets it again). */
    public static void resetConfig() {
        Preferences.putInt(PREF_NAME, "ord_lift_to", 0);
    }

    /** When the practice-win reward was last closed (corrected ms). */
    public static void setCancelTime(long time) {
        Preferences.putLong(PREF_NAME, "invite_cancel_time", time);
    }

    public static PackageInfo packageInfo() {
        try {
            return AppState.getApplication().getPackageManager().getPackageInfo(AppState.getApplication().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
