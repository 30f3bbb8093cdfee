package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import app.state.AppState;

/**
 * Device ids sent with login, registration and push info. The id is kept where OpenUDID_service reads it
 * (prefs "openudid_prefs", key "openudid"); IMEI and SIM serial are not readable by apps since Android 10.
 */
public class DeviceInfo {

    public static synchronized String getDeviceId() {
        SharedPreferences prefs = AppState.getApplication().getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        String id = prefs.getString("openudid", null);
        if (id == null) {
            id = Settings.Secure.getString(AppState.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            prefs.edit().putString("openudid", id).apply();
        }
        return id;
    }

    public static String getImei() {
        return "";
    }

    public static String getSimSerialNumber() {
        return "";
    }
}
