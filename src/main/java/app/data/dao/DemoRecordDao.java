/*
 * Stores ResourceInfo objects as JSON in the generic table dtable1_8 of the secondary cache.
 * Column int1 holds the owner: the literal "demo" for demo rows, or the current user key
 * otherwise. int2 holds the title, int3 the save time in seconds, and data1 the serialized object.
 * Readers parse data1 back and skip rows that fail to parse, and updateRecord matches rows by
 * title alone.
 */
package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.AppConfig;
import app.http.model.ResourceInfo;
import app.util.storage.CacheManager;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo record database operations
 */
public class DemoRecordDao extends CacheManager {

	/**
	 * True when at least one row has int1 equal to "demo".
	 */
	public static boolean hasDemo() {
		return getSecondaryCache().count("dtable1_8", "int1=?",
				new String[] { "demo" }) > 0;
	}

	/**
	 * Deletes only demo rows and returns false when there were none.
	 */
	public static boolean resetData() {
		return getSecondaryCache().delete("dtable1_8", "int1=?",
				new String[] { "demo" }) > 0;
	}

	public static boolean saveDemo(ResourceInfo info) {
		ContentValues insert = new ContentValues();
		insert.put("data1", JsonUtils.toJsonString(info));
		insert.put("int2", info.title);
		insert.put("int1", "demo");
		// Seconds rather than milliseconds; the readers sort on this value to return the newest
		// rows first.
		insert.put("int3", DateUtils.getCorrectedTime() / 1000);
		// A positive new row id counts as success.
		return getSecondaryCache().insert("dtable1_8", insert) > 0;
	}

	public static boolean saveRecord(ResourceInfo info) {
		ContentValues insert = new ContentValues();
		insert.put("data1", JsonUtils.toJsonString(info));
		insert.put("int2", info.title);
		// This owner value is the only difference from saveDemo.
		insert.put("int1", AppConfig.getCurrentUserKey());
		insert.put("int3", DateUtils.getCorrectedTime() / 1000);
		return getSecondaryCache().insert("dtable1_8", insert) > 0;
	}

	public static List<ResourceInfo> getDemoRecords(int limitCount) {
		List<ResourceInfo> rlt = new ArrayList<ResourceInfo>();
		// limitCount is concatenated directly, so 5 returns at most the five newest demo rows.
		Cursor c = getSecondaryCache().rawQuery(
				"select * from dtable1_8 where " + "int1 = 'demo'"
						+ " order by int3 desc limit " + limitCount);
		if (c != null) {
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					String data = c.getString(c.getColumnIndex("data1"));
					ResourceInfo info = JsonUtils.parseObjectAs(data,
							ResourceInfo.class);
					// Inside do-while, continue jumps to the moveToNext condition, so an
					// unparsable row is skipped without ending the loop.
					if (info == null)
						continue;
					rlt.add(info);
				} while (c.moveToNext());
			}
			closeQuietly(c);
		}
		return rlt;
	}

	public static List<ResourceInfo> getAllRecords() {
		List<ResourceInfo> rlt = new ArrayList<ResourceInfo>();
		// No order is given, and each parsed row is inserted at index 0, so the list comes out in
		// reverse cursor order.
		Cursor c = getSecondaryCache().queryWithOrder("dtable1_8",
				new String[] { "data1" }, "int1=?", new String[] { "demo" },
				null);
		if (c != null) {
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					String data = c.getString(c.getColumnIndex("data1"));
					ResourceInfo info = JsonUtils.parseObjectAs(data,
							ResourceInfo.class);
					if (info != null)
						rlt.add(0, info);
				} while (c.moveToNext());
			}
			closeQuietly(c);
		}
		return rlt;
	}

	public static List<ResourceInfo> getRecords(int limitCount) {
		List<ResourceInfo> rlt = new ArrayList<ResourceInfo>();
		String userId = AppConfig.getCurrentUserKey();
		// escape quotes so the key cannot break out of the SQL literal
		String escapedUserId = String.valueOf(userId).replace("'", "''");
		Cursor c = getSecondaryCache().rawQuery(
				"select * from dtable1_8 where " + "int1 = '" + escapedUserId + "'"
						+ " order by int3 desc limit " + limitCount);
		if (c != null) {
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					String data = c.getString(c.getColumnIndex("data1"));
					ResourceInfo info = JsonUtils.parseObjectAs(data,
							ResourceInfo.class);
					if (info == null)
						continue;
					rlt.add(info);
				} while (c.moveToNext());
			}
			closeQuietly(c);
		}
		return rlt;
	}

	public static boolean updateRecord(ResourceInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("data1", JsonUtils.toJsonString(info));
		// Overwrites data1 in every row with this title, whether demo or user, and returns true if
		// at least one row changed.
		return getSecondaryCache().update("dtable1_8", cv, "int2=?",
				new String[] { info.title }) > 0;
	}
}
