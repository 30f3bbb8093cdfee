/*
 * Persists "new" flags for tip types in a private preferences file, opened on the first write and
 * kept in a static field. Each type's name is the key, with an optional "_value" string stored
 * beside it.
 */
package app.tip;

import android.content.Context;
import android.content.SharedPreferences;

import app.state.AppState;

import com.dorrinia.core.tools.appNewTip.AppNewTipType;
import com.dorrinia.platform.tools.AppLogs;

public class NewTipStore {
	public static SharedPreferences prefs;

	public static boolean setNewTip(AppNewTipType key, boolean isNew) {
		return saveTip(key, isNew, null);
	}

	public static boolean saveTip(AppNewTipType key, boolean isNew, String value) {
		try {
			if (prefs == null) prefs = AppState.getApplication().getSharedPreferences("app_new_tip", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			e.putBoolean(key.name(), isNew);
			if (value != null) {
				e.putString(key.name() + "_value", value);
				// Only a call with a value makes an about-update flag also set the comment and
				// about flags; setNewTip passes null, so it never does.
				if (key.equals(AppNewTipType.Set_About_Update)) {
					e.putBoolean(AppNewTipType.Set_Me_Comment.name(), isNew);
					e.putBoolean(AppNewTipType.Set_Me_About.name(), isNew);
				}
			}
			// commit writes synchronously and reports success; any exception is logged and gives
			// false.
			boolean changed = e.commit();
			return changed;
		} catch (Exception e) {
			AppLogs.c(e);
		}
		return false;
	}
}
