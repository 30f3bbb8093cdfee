package app.config;

import android.os.Build;

/**
 * The app's feature switches (all on in this build; nothing in the server config changes them).
 * NB app.analytics.FeatureFlags is the separate switch for analytics reporting.
 */
public class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isUpgradeEnabled() {
        return true;
    }

    public static boolean isFeatureOn() {
        return true;
    }

    public static boolean isFeatureOff() {
        return false;
    }

    public static boolean isHelpEnabled() {
        return true;
    }

    public static boolean isSupportEnabled() {
        return true;
    }

    public static boolean isWithdrawEnabled() {
        return true;
    }

    public static boolean isBannerEnabled() {
        return true;
    }

    public static boolean isTabOneEnabled() {
        return true;
    }

    public static boolean isTab0Enabled() {
        return true;
    }

    /** The "Brand/" field of the User-Agent. */
    public static String getBrand() {
        return Build.BRAND;
    }

    /** Name of a cache file of the current user. */
    public static String resolveName(String name) {
        return name + "_" + AppConfig.userId;
    }
}
