/*
 * Stamps and checks broadcast intents with an auth extra equal to the running application object's
 * hashCode, so a receiver can tell intents sent through sendAuthBroadcast or addAuthExtra from
 * others. The receiver itself does nothing on receipt. The string constants build component names
 * from a host prefix and an app key.
 */
package com.dorrinia.core.platform;

import app.config.AppHostHolder;
import app.state.AppState;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrinia.platform.tools.AppLogs;

/**
 * 广播扩展<br>
 * 可扩展实现更多广播的功能<br>
 */
public class BRExt extends BroadcastReceiver {

	public BRExt() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {}

	public static final String LOGIN_RECEIVER_NAME = AppHostHolder.namePrefix + "UserLoginUtil.class";

	public static final String GLOAD_RECEIVER_NAME = AppHostHolder.namePrefix + AppState.lastKey + "GloadReceiver";

	public static final String APP_SERVICE_NAME = AppHostHolder.namePrefix + AppState.lastKey + "AppServiceExt";

	public static final String JOB_SERVICE_NAME = AppHostHolder.namePrefix + AppState.lastKey + "JobService";

	/**
	 * 是否合法广播
	 * 
	 * @param intent
	 * @return
	 */
	public static boolean isAuthentic(Intent intent) {
		if (intent == null) {
			return false;
		}
		// 校验授权信息
		int rc = intent.getIntExtra("auth", 0);
		// A missing extra reads as 0, so an unstamped intent fails unless the application hashCode
		// is itself 0.
		return rc == AppState.getApplication().hashCode();
	}

	/**
	 * 发送合法广播
	 * 
	 * @param context
	 * @param intent
	 */
	public static void sendAuthBroadcast(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		try {
			// A null intent is replaced with an empty one, so the stamped broadcast is still sent;
			// any exception is logged rather than thrown.
			if (intent == null) {
				intent = new Intent();
			}
			addAuthExtra(intent);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			AppLogs.c(e);
		}
	}

	/**
	 * 添加授权校验信息
	 * 
	 * @param intent
	 */
	public static void addAuthExtra(Intent intent) {
		if (intent == null) {
			return;
		}
		intent.putExtra("auth", AppState.getApplication().hashCode());
	}
}
