package app.ui.system.login;

import android.os.Build;

import app.account.session.AppConfigSync;
import app.device.DeviceInfo;

/**
 * After login (task type 5): reports the device's ids to the server (core/updateDeviceInfo, the only caller of
 * AppConfigSync.saveRandomTime); the reply's randTime is kept in ExtraTable. Runs on the caller's thread.
 */
public class LoginGuard {
    /** LoginPage, once the phone-state permission is granted: the same report on a thread of its own. */
    public static void start() {
        new Thread("LoginGuard") {
            @Override
            public void run() {
                showGuard();
            }
        }.start();
    }

    public static void showGuard() {
        AppConfigSync.saveRandomTime(DeviceInfo.getDeviceId2() + "#" + DeviceInfo.getImei() + "#"
                + DeviceInfo.getSimSerialNumber2() + "#" + Build.MODEL);
    }
}
