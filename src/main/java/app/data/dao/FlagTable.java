package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.AppConfig;
import app.util.storage.CacheManager;

public class FlagTable extends CacheManager {

    public static boolean insertRecord(long userKey) {
        boolean ok = false;

        try {
            ContentValues values = new ContentValues();
            values.put("data1", userKey);
            values.put("data3", 1);
            values.put("data5", 1);
            ok = getSecondaryCache().insert("dtable1_2", values) > 0;

        } catch (Exception ex) {
        }

        return ok;

    }

    // inserts a default record when none exists yet for the user
    public static boolean ensureRecord(long userKey) {
        try {
            Cursor c = getSecondaryCache().query("dtable1_2", null, "data1=? ", new String[]{String.valueOf(userKey)});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    closeQuietly(c);
                } else {
                    closeQuietly(c);
                    insertRecord(userKey);
                }
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static Boolean setFlagValue(int flag) {
        ContentValues cv = new ContentValues();
        cv.put("int1", flag);
        return getSecondaryCache().update("dtable1_2", cv, "data1=?", new String[]{AppConfig.getCurrentUserKey()}) > 0;
    }
}
