package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.AppConfig;
import app.util.storage.CacheManager;
import app.util.storage.StringUtils;

public class Int3Dao extends CacheManager {

    public static boolean saveOrderStatus(String entry, int flag) {
        boolean updated = false;
        ContentValues values = new ContentValues();
        values.put("int1", AppConfig.userId);
        values.put("int3", Integer.valueOf(flag));
        if (values.size() > 0) {
            Cursor cursor = getSecondaryCache().query("dtable1_9", new String[]{"int3"}, "data1=?", new String[]{entry});
            if (cursor != null && cursor.getCount() > 0) {
                closeQuietly(cursor);
                long count = getSecondaryCache().update("dtable1_9", values, "data1=?", new String[]{String.valueOf(entry)});
                updated = count > 0;
            } else {
                closeQuietly(cursor);
                values.put("data1", entry);
                long id = getSecondaryCache().insert("dtable1_9", values);
                if (id > 0) {
                    updated = true;
                }
            }
        }
        return updated;
    }

    public static int getOrderStatus(String entry) {
        int flag = -2;
        Cursor cursor = getSecondaryCache().queryWithOrder("dtable1_9", new String[]{"int3"}, "data1=?", new String[]{entry}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String obj = cursor.getString(cursor.getColumnIndex("int3"));
                flag = StringUtils.toIntegerOr(obj, -2);
            }
            closeQuietly(cursor);
        }
        return flag;
    }

    public static boolean updateOrderStatus(String entry, int flag) {
        ContentValues values = new ContentValues();
        values.put("int3", Integer.valueOf(flag));
        long result = getSecondaryCache().update("dtable1_9", values, "data1=?", new String[]{entry});
        return result > 0;
    }
}
