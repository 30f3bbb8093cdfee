/*
 * Keeps two push tokens in preferences: a per-user spush token keyed by the user id, and an
 * app-wide bind token with its bind flag. Saving a bound token submits a log request when the
 * token differs from the stored bind token or, if it is unchanged, from the current user's spush
 * token.
 */
package app.push;

import app.config.AppConfig;
import app.prefs.AppInfoPrefs;
import app.prefs.UserInfoPrefs;
import app.request.RequestFactory;
import app.util.storage.StringUtils;

/**
 * Persists push notification token and bind status.
 */
public class PushTokenStore {

    public static String getSpushToken() {
        String key = "spushT" + String.valueOf(AppConfig.userId);
        String value = UserInfoPrefs.readUserString(key, "");
        return value;
    }

    public static String getBindToken(boolean fullFormat) {
        if (fullFormat) {
            String value = AppInfoPrefs.getString("push_bind_token", "");
            // The full format prefixes "1#", so token abc gives "1#abc", while an empty token
            // stays empty.
            return StringUtils.isEmpty(value) ? "" : ("1" + "#" + value);
        }

        String value = AppInfoPrefs.getString("push_bind_token", "");
        return value;
    }

    public static void saveBindToken(boolean bindStatus, String token) {
        AppInfoPrefs.putBoolean("push_bind_flag", bindStatus);
        if (!bindStatus) {
            return;
        }
        // Read before the write, so the comparison sees the previous value.
        String original = getBindToken(false);
        //写入
        AppInfoPrefs.putString("push_bind_token", token);

        if (!token.equals(original)) {
            RequestFactory.submitLogRequest();
        } else {
            String spush = getSpushToken();
            if (!token.equals(spush)) {
                RequestFactory.submitLogRequest();
            }
        }
    }

    public static void saveSpushToken(String token) {
        String key = "spushT" + String.valueOf(AppConfig.userId);
        //写入
        UserInfoPrefs.setUserString(key, token);
    }
}
