package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.AppConfig;
import app.model.account.UserDetail;
import app.util.storage.CacheManager;
import app.util.storage.CryptoUtils;
import app.util.storage.DateUtils;
import app.util.storage.StringUtils;

public class AccountDao extends CacheManager {

    public static String getCurrentUserId() {
        return String.valueOf(AppConfig.userId);
    }

    public static int saveRecord(UserDetail u, ContentValues values) {
        Cursor cursor = getSecondaryCache().query("dtable1_1", new String[]{"data1"}, "data1=? and data2=?", new String[]{String.valueOf(u.userId), u.accountName});
        if (cursor != null && cursor.getCount() > 0) {
            closeQuietly(cursor);
            long countResult = getSecondaryCache().update("dtable1_1", values, "data1=? and data2=?", new String[]{String.valueOf(u.userId), u.accountName});
            if (countResult <= 0) return 0;
            return 2;
        } else {
            closeQuietly(cursor);
            values.put("data2", u.accountName);
            values.put("data1", u.userId);
            long l = getSecondaryCache().insert("dtable1_1", values);
            return l > 0 ? 1 : 0;
        }
    }

    public static String getLatestAccount() {
        String account = null;
        Cursor cursor = getSecondaryCache().queryWithOrderLimit("dtable1_1", new String[]{"data2"}, null, null, "data4 DESC", "0,1");
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                account = cursor.getString(0);
            }
            closeQuietly(cursor);
        }
        return account;
    }

    public static void fillRecord(Cursor c, UserDetail userDetail) {
        if (c == null || userDetail == null) return;
        {
            userDetail.accountName = c.getString(c.getColumnIndex("data2"));
            userDetail.userId = c.getLong(c.getColumnIndex("data1"));
            userDetail.token = CryptoUtils.encryptClient(c.getString(c.getColumnIndex("data5")));
            userDetail.authToken = CryptoUtils.encryptClient(c.getString(c.getColumnIndex("data6")));
            userDetail.password = CryptoUtils.encryptClient(c.getString(c.getColumnIndex("data3")));
            userDetail.active = c.getInt(c.getColumnIndex("int1")) == 1;
            userDetail.vip = c.getInt(c.getColumnIndex("int2")) == 1;

            userDetail.createdAt = c.getString(c.getColumnIndex("data4"));
            String notifyTag = c.getString(c.getColumnIndex("data7"));
            if (!StringUtils.isEmpty(notifyTag)) {
                userDetail.notifyEnabled = notifyTag.equals("1");
            } else {
                userDetail.notifyEnabled = false;
            }
            String lockFlag = c.getString(c.getColumnIndex("data8"));
            if (!StringUtils.isEmpty(lockFlag)) {
                userDetail.lockEnabled = lockFlag.equals("1");
            } else {
                userDetail.lockEnabled = false;
            }
            // A missing, empty or "2" status means setup is still required
            String status = c.getString(c.getColumnIndex("int3"));
            if (status == null || ("".equals(status) || "2".equals(status))) {
                userDetail.needsSetup = true;
                return;
            }
            userDetail.needsSetup = false;
        }
    }

    public static UserDetail findByAccount(String acc) {
        Cursor c = getSecondaryCache().queryWithOrder("dtable1_1", null, StringUtils.isEmpty(acc) ? null : "data2=?", StringUtils.isEmpty(acc) ? null : new String[]{acc}, "data4 DESC");
        if (c != null) {
            UserDetail userDetail = null;
            if (c.getCount() > 0 && c.moveToFirst()) {
                userDetail = new UserDetail();
                fillRecord(c, userDetail);
            }
            closeQuietly(c);
            return userDetail;
        }
        return null;
    }

    public static boolean refreshToken() {
        ContentValues values = new ContentValues();
        values.put("data4", DateUtils.formatNow());
        long update = getSecondaryCache().update("dtable1_1", values, "data1=?", new String[]{getCurrentUserId()});
        return update > 0;
    }

    public static boolean updateStatus(int status) {
        ContentValues values = new ContentValues();
        values.put("int3", Integer.valueOf(status));
        long update = getSecondaryCache().update("dtable1_1", values, "data1=?", new String[]{getCurrentUserId()});
        return update > 0;
    }

    public static boolean updateLevel(int status) {
        if (status == -2) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("int4", Integer.valueOf(status));
        long update = getSecondaryCache().update("dtable1_1", values, "data1=?", new String[]{getCurrentUserId()});
        return update > 0;
    }

    public static int save(UserDetail u) {
        ContentValues values = new ContentValues();
        values.put("data6", CryptoUtils.decryptClient(u.authToken));
        values.put("data5", CryptoUtils.decryptClient(u.token));
        values.put("data3", CryptoUtils.decryptClient(u.password));
        values.put("int1", Integer.valueOf(u.active ? 1 : 0));
        values.put("int2", Integer.valueOf(u.vip ? 1 : 0));
        values.put("int3", Integer.valueOf(1));
        if (StringUtils.isEmpty(u.createdAt)) {
            u.createdAt = DateUtils.formatNow();
        }
        values.put("data4", u.createdAt);
        if (u.notifyEnabled) {
            values.put("int5", 1);
        }
        values.put("data7", Boolean.valueOf(u.notifyEnabled));
        values.put("data8", Boolean.valueOf(u.lockEnabled));
        return saveRecord(u, values);
    }
}
