/*
 * Key-value store in dtable1_12: rows are found by key (data2) and key type (int2), with the value
 * in data3. saveValue also writes the current user key to data1 and useType to int1, updating a
 * matching row or inserting a new one. getValue returns data3 of the first match.
 */
package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.AppConfig;
import app.util.storage.CacheManager;

/**
 * Key-value store database operations
 */
public class ValueDao extends CacheManager {

	public static boolean saveValue(String key, String value, int useType,
			int keyType) {
		boolean rlt = false;
		ContentValues userValues = new ContentValues();
		String userId = AppConfig.getCurrentUserKey();
		userValues.put("data1", userId);
		userValues.put("data2", key);
		userValues.put("data3", value);
		userValues.put("int1", useType);
		userValues.put("int2", keyType);
		int size = userValues.size();
		// The map always holds five entries here, so this branch always runs.
		if (size > 0) {
			// The lookup ignores the user, so a matching row saved under another user key is
			// overwritten, including its data1.
			Cursor c = getSecondaryCache().query("dtable1_12",
					new String[] { "data2" }, "data2=? and int2=?",
					new String[] { String.valueOf(key),
							String.valueOf(keyType) });
			if (c != null && c.getCount() > 0) {
				closeQuietly(c);
				int result = getSecondaryCache().update("dtable1_12",
						userValues, "data2=? and int2=?", new String[] {
								String.valueOf(key), String.valueOf(keyType) });
				rlt = result > 0;
			} else {
				closeQuietly(c);
				long rc = getSecondaryCache().insert("dtable1_12", userValues);
				rlt = rc > 0;
			}
		}
		return rlt;
	}

	public static String getValue(String key, int keyType) {
		// Returns "" when nothing matches or the cursor is null; a stored null data3 comes back as
		// null.
		String value = "";
		Cursor c = getSecondaryCache().queryWithOrder("dtable1_12", null,
				"data2=? and int2=?",
				new String[] { String.valueOf(key), String.valueOf(keyType) },
				null);
		if (c != null) {
			if (c.getCount() > 0 && c.moveToFirst()) {
				// With duplicate rows, only the first one's value is returned.
				value = c.getString(c.getColumnIndex("data3"));
			}
			closeQuietly(c);
		}
		return value;
	}

}
