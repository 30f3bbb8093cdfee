package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.AppConfig;
import app.util.storage.CacheManager;
import app.util.storage.StringUtils;

import com.dorrinia.platform.tools.AppLogs;

public class SyncTable extends TypedRecordDao {
    public static long getSyncTime() {

        long value = 0;

        Cursor cursor = queryByTypeAndName(2, String.valueOf(AppConfig.userId));
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String v = cursor.getString(cursor.getColumnIndex("int2"));
                    value = StringUtils.toLong(v);
                }
                CacheManager.closeQuietly(cursor);
            }
        } catch (Exception ex) {
            AppLogs.logException(ex);
            CacheManager.closeQuietly(cursor);
        }
        return value;
    }

    public static Boolean updateSyncTime() {

        ContentValues cv = new ContentValues();
        cv.put("int2", System.currentTimeMillis());
        return upsertByTypeAndName(2, AppConfig.getCurrentUserKey(), cv, "");

    }
}
