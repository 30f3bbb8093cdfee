package app.ui.system.login;

import android.os.Build;

import app.account.session.AppConfigSync;
import app.device.DeviceInfo;

/**
 * After login (task type 5): reports the device's ids to the server (core/updateDeviceInfo, the only caller of
 * AppConfigSync.saveRandomTime); the reply's randTime is kept in ExtraTable. Runs on the caller's thread.
 */
public class LoginGuard {
    public static void showGuard() {
        AppConfigSync.saveRandomTime(DeviceInfo.getDeviceId2() + "#" + DeviceInfo.getImei() + "#"
                + DeviceInfo.getSimSerialNumber2() + "#" + Build.MODEL);
    }
}
