package app.ui.system.login;

import android.content.Intent;
import android.os.Build;

import app.account.session.AppConfigSync;
import app.device.DeviceInfo;
import app.events.Job;
import app.events.dispatch.EventBus;

/**
 * After login (task type 5): reports the device's ids to the server (core/updateDeviceInfo, the only caller of
 * AppConfigSync.updateDeviceInfo); the reply's randTime is kept in ExtraTable. Runs on the caller's thread.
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

    public static Job showGuard() {
        return AppConfigSync.updateDeviceInfo(DeviceInfo.getDeviceId() + "#" + DeviceInfo.getImei() + "#"
                + DeviceInfo.getSimSerialNumber() + "#" + Build.MODEL);
    }

    /** The deposit's device check (RechargeActivity): the same report off the UI thread, its result posted as event 171 {nofince 175, status 1 / -1}. */
    public static void check() {
        new Thread("LoginGuard") {
            @Override
            public void run() {
                boolean ok = (Boolean) showGuard().getOutput();
                Intent intent = new Intent();
                intent.putExtra("nofince", 175);
                intent.putExtra("status", ok ? 1 : -1);
                EventBus.getDefault().postEventById(171, intent);
            }
        }.start();
    }
}
