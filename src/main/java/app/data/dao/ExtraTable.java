package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.dorrinia.platform.tools.AppLogs;

import app.config.AppConfig;
import app.util.storage.CacheManager;
import app.util.storage.StringUtils;

public class ExtraTable extends TypedRecordDao {

    public static Boolean activatePremium() {

        ContentValues cv = new ContentValues();
        cv.put("int5", 1);
        return upsertByTypeAndName(1, AppConfig.getCurrentUserKey(), cv, "");

    }

    public static Boolean saveContact(String contact1, String contact2) {

        ContentValues cv = new ContentValues();
        if (!StringUtils.isEmpty(contact1))
            cv.put("data2", contact1);
        if (!StringUtils.isEmpty(contact2))
            cv.put("data3", contact2);
        return upsertByTypeAndName(1, AppConfig.getCurrentUserKey(), cv, "");

    }

    public static String getSettingJson(int contact) {
        String result = null;
        Cursor cursor = queryByTypeAndName(1, String.valueOf(AppConfig.userId));

        try {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    if (contact == 0) {
                        JSON json = CacheManager.readJson(cursor, "data2");
                        if (json != null)
                            result = json.toJSONString();
                    } else {
                        JSON json = CacheManager.readJson(cursor, "data3");
                        if (json != null)
                            result = json.toJSONString();
                    }
                }
                CacheManager.closeQuietly(cursor);
            }
        } catch (Exception ex) {
            AppLogs.logException(ex);
            CacheManager.closeQuietly(cursor);
        }
        return result;
    }

    public static String getBio() {
        Cursor cursor = queryByTypeAndName(1, String.valueOf(AppConfig.userId));

        String value = "";
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst())
                    value = cursor.getString(cursor.getColumnIndex("data6"));
                CacheManager.closeQuietly(cursor);
            }
        } catch (Exception ex) {
            AppLogs.logException(ex);
            CacheManager.closeQuietly(cursor);
        }

        value = StringUtils.isEmpty(value) ? "" : value;
        return value;
    }

    public static String getTag() {
        Cursor cursor = queryByTypeAndName(1, String.valueOf(AppConfig.userId));

        String value = "";
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst())
                    value = cursor.getString(cursor.getColumnIndex("data7"));
                CacheManager.closeQuietly(cursor);
            }
        } catch (Exception ex) {
            AppLogs.logException(ex);
            CacheManager.closeQuietly(cursor);
        }

        value = StringUtils.isEmpty(value) ? "" : value;
        return value;
    }

    public static String getEmail() {
        Cursor cursor = queryByTypeAndName(1, String.valueOf(AppConfig.userId));
        String value = null;
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst())
                    value = cursor.getString(cursor.getColumnIndex("data4"));
                CacheManager.closeQuietly(cursor);
            }
        } catch (Exception ex) {
            AppLogs.logException(ex);
            CacheManager.closeQuietly(cursor);
        }

        return value;
    }

    public static boolean hasPremium() {
        boolean havePremium = false;
        Cursor cursor = queryByTypeAndName(1, AppConfig.getCurrentUserKey());

        try {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int v = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int5")), 0);
                    havePremium = v == 1;
                }
                CacheManager.closeQuietly(cursor);
            }
        } catch (Exception ex) {
            AppLogs.logException(ex);
            CacheManager.closeQuietly(cursor);
        }
        return havePremium;
    }

    public static Boolean setBioEncoded(String bio) {

        ContentValues cv = new ContentValues();

        if (!StringUtils.isEmpty(bio))
            cv.put("data6", bio);

        return upsertByTypeAndName(1, AppConfig.getCurrentUserKey(), cv, "");

    }

    public static Boolean setTag(String tag) {

        ContentValues cv = new ContentValues();
        if (!StringUtils.isEmpty(tag))
            cv.put("data7", tag);

        return upsertByTypeAndName(1, AppConfig.getCurrentUserKey(), cv, "");

    }

    public static Boolean setPhone(String phone) {

        ContentValues cv = new ContentValues();
        if (!StringUtils.isEmpty(phone))
            cv.put("data8", phone);

        return upsertByTypeAndName(1, AppConfig.getCurrentUserKey(), cv, "");

    }

    public static Boolean setEmail(String email) {

        ContentValues cv = new ContentValues();
        if (!StringUtils.isEmpty(email))
            cv.put("data4", email);

        return upsertByTypeAndName(1, AppConfig.getCurrentUserKey(), cv, "");
    }

    public static Boolean saveAddress(String province, String city, String address) {

        ContentValues cv = new ContentValues();
        if (!StringUtils.isEmpty(province)) {

            cv.put("data9", province);
            cv.put("data10", city);
            cv.put("data11", address);
        }

        return upsertByTypeAndName(1, AppConfig.getCurrentUserKey(), cv, "");

    }
}
