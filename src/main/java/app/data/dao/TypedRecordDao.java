package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorrinia.platform.tools.AppLogs;

import app.util.storage.CacheManager;

public class TypedRecordDao extends CacheManager {

    public static Boolean upsertByTypeAndName(int type, String id, ContentValues values, String blob) {
        if (values == null) {
            values = new ContentValues();
        }
        values.put("int1", Integer.valueOf(type));
        values.put("text1", System.currentTimeMillis());
        if (blob != null) {
            values.put("blob1", blob);
        }

        Cursor cursor = getPrimaryCache().query("dtable1_5", new String[]{"id"}, "int1=? and data1=?", new String[]{String.valueOf(type), id});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            String setId = cursor.getString(0);
            closeQuietly(cursor);
            long count = getPrimaryCache().update("dtable1_5", values, "id=?", new String[]{setId});
            return count > 0;
        } else {
            closeQuietly(cursor);
            values.put("data1", id);

            long insert = getPrimaryCache().insert("dtable1_5", values);
            return insert > 0;
        }
    }

    public static Cursor queryByTypeAndName(int type, String name) {
        Cursor cursor = null;
        try {
            cursor = getPrimaryCache().query("dtable1_5", null, "int1=? and data1=?", new String[]{String.valueOf(type), name});
            return cursor;
        } catch (Exception e) {
            AppLogs.logException(e);
            closeQuietly(null);
            return null;
        }
    }
}
