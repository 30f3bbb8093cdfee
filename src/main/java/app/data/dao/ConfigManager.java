package app.data.dao;

import android.content.pm.PackageInfo;

import app.state.AppState;
import app.util.storage.Preferences;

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

    /** The installed version code, -1 when it cannot be read. */
    public static int getStoredVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? -1 : info.versionCode;
    }

    /** When the installed version was installed (ms). */
    public static long getInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.lastUpdateTime;
    }

    /** Product promotions left to offer (PromotionDialog closes at once below 1); the server config never sets it. */
    public static int getPromoteCount() {
        return Preferences.getInt(PREF_NAME, "promote_count", 0);
    }

    /** A closed promotion is not offered again. */
    public static void resetConfig() {
        Preferences.putInt(PREF_NAME, "promote_count", 0);
    }

    /** When the practice-win reward was last closed (corrected ms). */
    public static void setCancelTime(long time) {
        Preferences.putLong(PREF_NAME, "invite_cancel_time", time);
    }

    private static PackageInfo packageInfo() {
        try {
            return AppState.getApplication().getPackageManager().getPackageInfo(AppState.getApplication().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
