package com.app.client;

import app.lifecycle.AppInitializer;
import app.analytics.FirebaseTracker;
import app.net.http.NetworkUtils;
import app.prefs.AppInfoPrefs;
import app.startup.AppBootstrap;
import app.state.AppState;
import app.sync.SyncManager;
import app.util.storage.CacheManager;
import app.util.storage.DateUtils;
import app.util.storage.StringUtils;
import app.feature.FeatureSwitch;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.multidex.MultiDex;

import com.app.client.platform.GloadReceiver;
import com.dorrinia.core.platform.BRExt;
import com.dorrinia.platform.tools.MediaManager;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class ApplicationBase extends Application {

	/*
	 * The alarm receivers
	 */
	public GloadReceiver stateReceiver = null;
	public GloadReceiver mediaReceiver = null;
	public AlarmManager alarmManager = null;
	public PendingIntent pendingIntent = null;

	public PowerManager.WakeLock wakeLock = null;
	public int wakeLockState = 0;

	public static AlarmManager getAlarmManager() {
		return AppInitializer.app.alarmManager;
	}

	public static PendingIntent getPendingIntent() {
		return AppInitializer.app.pendingIntent;
	}

    public void exit() {
		shutdown(true);
	}
	
	@Override
	public void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		MultiDex.install(this);
	}

	public void shutdown(boolean normal) {
		AppInitializer.initialized = true;
		/*
		 * Clean up before shutdown
		 */
		try {
			if (stateReceiver != null) {
				unregisterReceiver(stateReceiver);
				stateReceiver = null;
			}
			if (mediaReceiver != null) {
				unregisterReceiver(mediaReceiver);
				mediaReceiver = null;
			}
		} catch (Exception e) {
		}
		/*
		 * Clean up before shutdown
		 */
		try {
			CacheManager.getPrimaryCache().close();
			CacheManager.getSecondaryCache().close();
		} catch (Exception e) {
		}
		/*
		 * Clean up before shutdown
		 */
		setWakeLock(false);
		/*
		 * Clean up before shutdown
		 */
		FirebaseTracker.init(this);
		try {
			if (AppInitializer.mainTab != null) {
				AppInitializer.mainTab.finish();
				AppInitializer.mainTab = null;
				AppState.getInstance().payload = null;
			}
		} catch (Exception e) {
		}
		SyncManager.reset();
		/*
		 * Schedule a restart broadcast when the shutdown is not a normal one
		 */
		if (!normal) {
			Intent intent = new Intent(BRExt.GLOAD_RECEIVER_NAME);
			intent.putExtra("nofince", 183);
			BRExt.addAuthExtra(intent);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			long time = DateUtils.getCorrectedTime();
			time += 1000;
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		}
		System.exit(normal ? 0 : 2);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void startBackgroundTasks() {
		if (AppInfoPrefs.isAppRunning()) {
			new Thread("start") {
				@Override
				public void run() {
					try {
						CacheManager.getSecondaryCache();
					} catch (Exception e) {
					}
					NetworkUtils.update();
				}
			}.start();
			AppInfoPrefs.clearRunState();
		}
	}

	public void initFacebook() {
		if (!FacebookSdk.isInitialized()) {
			String facebookAppKey = AppInfoPrefs.getFbKey();
			if (!StringUtils.isEmpty(facebookAppKey)) {
				/*
				 * Set the applicationId to the Facebook app id before calling
				 * sdkInitialize()
				 */
				FacebookSdk.setApplicationId(facebookAppKey);
				FacebookSdk.sdkInitialize(this);
				AppLinkData.fetchDeferredAppLinkData(this, facebookAppKey,
					new AppLinkData.CompletionHandler() {
						@Override
						public void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {
							// Deferred app link data is not used.
						}
					});
			}
		}
	}

    public void setWakeLock(boolean grab) {
		if (grab && wakeLockState != 1) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName());
			wakeLock.acquire();
			wakeLockState = 1;
			return;
		} else if (!grab) {
			if (wakeLockState == 1) {
				if (wakeLock != null) {
					wakeLock.release();
					wakeLockState = 2;
					wakeLock = null;
				}
			}
			return;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
        AppInitializer.setApp(this);
		AppInitializer.initStacks();
		AppInitializer.init(this);
		MediaManager.init();
		/*
		 * Install broadcast receivers
		 */
        AppInitializer.registerReceivers();
		SyncManager.getInstance().register(this);
		registerActivityLifecycleCallbacks(new FeatureSwitch());
		/*
		 * Initialize calls to analytics libraries
		 */
		FirebaseTracker.initFacebook(this);
		FirebaseApp.initializeApp(this);
		FirebaseMessaging.getInstance().setAutoInitEnabled(true);
		initFacebook();
	}

	@Override
	public void onLowMemory() {
		AppBootstrap.prepareNothing();
		System.gc();
		super.onLowMemory();
	}
}
