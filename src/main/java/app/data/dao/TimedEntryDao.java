/*
 * Keeps entries in dtable1_4, keyed by type in int1 and key in data1, and stamps text1 with the
 * current milliseconds on every write. upsertEntry and saveEntry first look up an existing row,
 * then update it or insert a new one. queryEntry returns the raw cursor, which the caller must
 * close.
 */
package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.util.storage.CacheManager;

import com.dorrinia.platform.tools.AppLogs;

/**
 * Timed entry and blob-attached entry database operations
 */
public class TimedEntryDao extends CacheManager {

	/**
	 * Changes the caller's values in place and replaces null with a new map. blob1 is written only
	 * when blobText is non-null, so an update otherwise keeps the stored blob.
	 */
	public static Boolean upsertEntry(int type, String key,
			ContentValues values, String blobText) {
		Boolean rlt = null;
		if (values == null) {
			values = new ContentValues();
		}
		values.put("int1", type);
		values.put("text1", System.currentTimeMillis());
		if(blobText != null){
			values.put("blob1", blobText);
		}
		Cursor c = getSecondaryCache().query("dtable1_4", new String[] { "id" },
				"int1=? and data1=?",
				new String[] { String.valueOf(type), key });
		boolean isExists = false;
		String itemID = "";
		// Only the first matching id is used, so if several rows share type and key, just that one
		// is updated.
		if (c != null && c.getCount() > 0 && c.moveToFirst()) {
			itemID = c.getString(0);
			isExists = true;
		}
		closeQuietly(c);
		if (isExists) {
			int update = getSecondaryCache().update("dtable1_4", values, "id=?",
					new String[] { itemID });
			return (rlt = update > 0);
		}
		// data1 is added only on insert; the update matches by id, so the key never changes.
		values.put("data1", key);
		rlt = getSecondaryCache().insert("dtable1_4", values) > 0;
		return rlt;
	}

	public static Cursor queryEntry(int type, String key) {
		Cursor rlt = null;
		try {
			rlt = getSecondaryCache().query("dtable1_4", null, "int1=? and data1=?",
					new String[] { String.valueOf(type), key });
		} catch (Exception e) {
			AppLogs.logException(e);
			// rlt is still null if the query threw, so null is returned.
			closeQuietly(rlt);
		}
		return rlt;
	}

	/**
	 * values must be non-null. With saveToNew true, a row is inserted when none matches; with
	 * false, it only updates and returns false when no row matches.
	 */
	public static boolean saveEntry(int int1, String data1,
			ContentValues values, boolean saveToNew) {
		if (saveToNew) {
			long id = 0L;
			Cursor c = getSecondaryCache().query("dtable1_4", new String[] { "id" },
					"int1=? and data1=?",
					new String[] { String.valueOf(int1), data1 });
			if (null != c) {
				if (c.getCount() > 0 && c.moveToFirst()) {
					id = c.getLong(0);
				}
				closeQuietly(c);
			}
			if (id <= 0) {
				values.put("int1", int1);
				values.put("data1", data1);
				values.put("text1", System.currentTimeMillis());
				id = getSecondaryCache().insert("dtable1_4", values);
				return id > 0;
			}
		}
		values.put("text1", System.currentTimeMillis());
		// Updates every row with this type and key, unlike upsertEntry, which updates one row by
		// id.
		int rc = getSecondaryCache().update("dtable1_4", values,
				"int1=? and data1=? ",
				new String[] { String.valueOf(int1), data1 });
		boolean rlt = false;
		rlt = rc > 0;
		return rlt;
	}

}
