package com.app.client.platform;

import app.lifecycle.AppInitializer;
import app.net.http.NetworkUtils;
import app.startup.AppBootstrap;
import app.state.AppState;
import app.sync.SyncManager;
import app.util.storage.DateUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.app.client.ApplicationBase;
import com.dorrinia.core.platform.BRExt;
import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.tools.MediaManager;

public class GloadReceiver extends BRExt {

	public static int receiverState;
	public static Boolean loggerRunning = false;

	public static void startLogger() {
		synchronized (loggerRunning) {
			if (loggerRunning) {
				return;
			}
			loggerRunning = true;
		}
		Thread scl = new Thread("slg") {
			@Override
			public void run() {
				try {
					AppLogs.flush();
				} catch (Exception e) {
				}
				loggerRunning = false;
			}
		};
		scl.setPriority(Thread.MIN_PRIORITY);
		scl.start();
	}

	public void scheduleAlarm(int fince, long time) {
		cancelAlarm();
		Intent intent = new Intent(BRExt.GLOAD_RECEIVER_NAME);
		intent.putExtra("nofince", fince);
		BRExt.addAuthExtra(intent);
		if (AppState.getApplication() != null) {
			AppInitializer.app.pendingIntent = PendingIntent.getBroadcast(AppState.getApplication(), 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			time += DateUtils.getCorrectedTime();
			if (AppInitializer.app.alarmManager == null) {
				AppInitializer.app.alarmManager = (AlarmManager) AppState.getApplication().getSystemService(Context.ALARM_SERVICE);
			}
			AppInitializer.app.alarmManager.set(AlarmManager.RTC_WAKEUP, time, AppInitializer.app.pendingIntent);
		}
	}

	public void cancelAlarm() {
		if(ApplicationBase.getAlarmManager() != null && ApplicationBase.getPendingIntent() != null)
		{
			ApplicationBase.getAlarmManager().cancel(ApplicationBase.getPendingIntent());
			if (AppState.getApplication() != null) {
				AppInitializer.app.pendingIntent.cancel();
				AppInitializer.app.pendingIntent = null;
			}
		}
	}

	public void scheduleNetworkCheck(final Context context, final boolean checknow) {
		NetworkUtils.update();
		if (receiverState == 3 || receiverState == 0) {
			Intent intent = new Intent(BRExt.GLOAD_RECEIVER_NAME);
			intent.putExtra("nofince", 171);
			BRExt.sendAuthBroadcast(context, intent);
		}
	}

	public final void setWakeLockHeld(Boolean held) {
		AppInitializer.app.setWakeLock(held);
	}

	public final void handleDeferredTask(final Context context, final Intent intent) {
		SyncManager.start2();
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        final String lastAction = intent.getAction();
        if (BRExt.GLOAD_RECEIVER_NAME.equals(intent.getAction())) {
            int fince = intent.getIntExtra("nofince", -1);
            if (fince == 168) {
                setWakeLockHeld(true);
                try {
                    scheduleAlarm(170, 30000L);
                    scheduleNetworkCheck(context, true);
                } catch (Exception compileGenerated) {
                    /*
                     * Revert locks followed by 2 hour retry on failure
                     */
                    scheduleAlarm(168, 2 * 0x3c * 0x3c * 0x3e8);
                    setWakeLockHeld(false);
                }
            } else if (fince == 170) {
                /*
                 * Schedule retry
                 */
                scheduleAlarm(168, 2 * 0x3c * 0x3c * 0x3e8);
                setWakeLockHeld(false);
            } else if (BRExt.isAuthentic(intent)) {
                switch (fince) {
                    case 172:
                        startLogger();
                        break;
                    case 171:
                        handleDeferredTask(context, intent);
                        break;
                }
            }
            return;
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra("reason");
            if (reason != null) {
                if (reason != null && (reason.equals("homekey") || reason.equals("lock"))) {
                    try {
                        if (reason.equals("homekey")) {
                            AppBootstrap.startAppInit();
                        } else {
                            releaseLock(true);
                        }
                    } catch (Exception compileGenerated) {
                    }
                }
            }
            return;
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            scheduleNetworkCheck(context, true);
            int grecvstate = NetworkUtils.state;
        } else if (Intent.ACTION_MEDIA_CHECKING.equals(lastAction)) {
            MediaManager.setMounted(false);
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(lastAction)) {
            MediaManager.setMounted(true);
        } else if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(lastAction)) {
            MediaManager.setMounted(false);
        } else if (Intent.ACTION_MEDIA_EJECT.equals(lastAction)) {
            MediaManager.setMounted(false);
        } else if (Intent.ACTION_MEDIA_NOFS.equals(lastAction)) {
            MediaManager.setMounted(false);
        } else if (Intent.ACTION_MEDIA_REMOVED.equals(lastAction)) {
            MediaManager.setMounted(false);
        } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(lastAction)) {
            MediaManager.setMounted(true);
        } else if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(lastAction)) {
            MediaManager.setMounted(true);
        } else if (Intent.ACTION_MEDIA_SHARED.equals(lastAction)) {
            MediaManager.setMounted(false);
        } else if (Intent.ACTION_MEDIA_UNMOUNTABLE.equals(lastAction)) {
            MediaManager.setMounted(false);
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(lastAction)) {
            MediaManager.setMounted(false);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            AppInitializer.loggedIn = true;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = telephonyManager.getCallState();
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                setWakeLockHeld(true);
                scheduleAlarm(168, 2 * 0x3c * 0x3c * 0x3e8);
                setWakeLockHeld(false);
                AppBootstrap.startAppInit();
                releaseLock(true);
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            AppInitializer.loggedIn = false;
            cancelAlarm();
            setWakeLockHeld(false);
            scheduleNetworkCheck(context, false);
        }
    }

	public final void releaseLock(boolean checkBeforeRelease) {
		// Intentionally does nothing.
	}
}
