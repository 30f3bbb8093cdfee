package app.config;

import app.state.AppState;
import app.util.storage.CryptoUtils;

/**
 * The built-in backend host and the names the app registers its receivers and services under.
 */
public class AppHostHolder {

    /** Id of the built-in host in the native string table (CryptoUtils.getNativeString). */
    public static final int HOST_ID = 1;

    public static int sdkVersion;

    public static String namePrefix = "com.app.client.";

    public static int getAppKey() {
        return HOST_ID;
    }

    /** The built-in host as a base URL. */
    public static String getApiHost(boolean tls) {
        return (tls ? "https://" : "http://") + CryptoUtils.getNativeString(getAppKey());
    }

    public static String getAppName() {
        return AppState.appName;
    }

    /** The system build's tags, for the User-Agent. */
    public static String getBuildTag() {
        return android.os.Build.TAGS;
    }
}
