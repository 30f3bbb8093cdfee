package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

import app.config.AppConfig;
import app.json.parse.ServerConfigParser;
import app.model.verification.BundleInfo;
import app.util.storage.CacheManager;
import app.util.storage.StringUtils;

public class SettingDao extends CacheManager {

    public static BundleInfo findSetting() {
        BundleInfo bundleInfo = null;
        Cursor cursor = getSecondaryCache().queryWithOrder("dtable1_10", null, "data1=?", new String[]{String.valueOf(AppConfig.userId)}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                JSONObject json = readJson(cursor, "data2");
                if (json != null) {
                    bundleInfo = ServerConfigParser.parseShareInfo(json);
                }
            }
            closeQuietly(cursor);
        }

        // Fall back to the shared entry stored under id "0"
        if (bundleInfo == null) {
            Cursor settingCursor = getSecondaryCache().queryWithOrder("dtable1_10", null, "data1=?", new String[]{"0"}, null);
            if (settingCursor != null) {
                if (settingCursor.getCount() > 0 && settingCursor.moveToFirst()) {
                    JSONObject json = readJson(settingCursor, "data2");
                    if (json != null) {
                        bundleInfo = ServerConfigParser.parseShareInfo(json);
                    }
                }
                closeQuietly(settingCursor);
            }
        }
        return bundleInfo;
    }

    public static boolean updateSettingValue(String setting) {
        boolean updated = false;
        ContentValues values = new ContentValues();
        if (!StringUtils.isEmpty(setting)) {
            values.put("data2", setting);
        }
        if (values.size() > 0) {
            Cursor cursor = getSecondaryCache().query("dtable1_10", new String[]{"data1"}, "data1=?", new String[]{String.valueOf(AppConfig.userId)});
            if (cursor != null && cursor.getCount() > 0) {
                closeQuietly(cursor);
                long count = getSecondaryCache().update("dtable1_10", values, "data1=?", new String[]{String.valueOf(AppConfig.userId)});
                updated = count > 0;
            } else {
                closeQuietly(cursor);
                values.put("data1", AppConfig.userId);
                long id = getSecondaryCache().insert("dtable1_10", values);
                if (id > 0) {
                    updated = true;
                }
            }
        }
        return updated;
    }

}
