package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.AppConfig;
import app.model.account.KycStatus;
import app.model.payment.PaymentMethod;
import app.util.storage.StringUtils;

public class ProfileDao extends BaseProfileDao{

    public static void fillProfile(Cursor cursor, KycStatus profile) {
        if (cursor == null || profile == null) return;
        profile.userId = StringUtils.toLongOr(cursor.getString(cursor.getColumnIndex("data2")), 0L);
        profile.realName = cursor.getString(cursor.getColumnIndex("data3"));
        profile.idNumber = cursor.getString(cursor.getColumnIndex("data4"));
        profile.frontImage = cursor.getString(cursor.getColumnIndex("data5"));
        profile.backImage = cursor.getString(cursor.getColumnIndex("data6"));
        profile.status = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int2")), 0);
        profile.contact = cursor.getString(cursor.getColumnIndex("data7"));
        profile.level = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int3")), 0);
        profile.remark = cursor.getString(cursor.getColumnIndex("data8"));
        profile.reviewStatus = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int4")), 0);
        profile.faceStatus = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int5")), 0);
        profile.docStatus = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int6")), 0);
        profile.riskLevel = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int8")), 0);
        profile.extraInfo = cursor.getString(cursor.getColumnIndex("data10"));
        profile.priority = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int10")), 0);
        profile.nickname = cursor.getString(cursor.getColumnIndex("int11"));
        profile.address = cursor.getString(cursor.getColumnIndex("data11"));
        profile.city = cursor.getString(cursor.getColumnIndex("data9"));
        profile.region = cursor.getString(cursor.getColumnIndex("data12"));
        profile.postalCode = cursor.getString(cursor.getColumnIndex("data13"));
        profile.country = cursor.getString(cursor.getColumnIndex("data14"));
    }

    public static String getCurrentProfileName() {
        Cursor cursor = getSecondaryCache().query("dtable1_6",
                new String[]{"int9", "int11"},
                "int1=? and data1=?",
                new String[]{"1", String.valueOf(AppConfig.userId)});
        String name = "";
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("int11"));
            }
            closeQuietly(cursor);
        }
        return name;
    }

    public static boolean saveProfileChanges(KycStatus profile) {
        ContentValues values = new ContentValues();
        int currentStatus = profile.status;
        if (currentStatus != -1) {
            values.put("int2", Integer.valueOf(currentStatus));
        }
        int currentLevel = profile.level;
        if (currentLevel != -1) {
            values.put("int3", Integer.valueOf(currentLevel));
        }
        int currentPriority = profile.priority;
        if (currentPriority != -1) {
            values.put("int10", Integer.valueOf(currentPriority));
        }
        Cursor cursor = getSecondaryCache().query("dtable1_6", new String[]{"data2"}, "int1=? and data1=?", new String[]{"1", String.valueOf(AppConfig.userId)});
        if (cursor != null && cursor.getCount() > 0) {
            closeQuietly(cursor);
            long updateCount = getSecondaryCache().update2("dtable1_6", values, "int1=? and data1=?", new String[]{"1", String.valueOf(AppConfig.userId)});
            return updateCount > 0;
        }
        closeQuietly(cursor);
        values.put("int1", "1");
        values.put("data1", AppConfig.userId);
        long insertId = getSecondaryCache().insert2("dtable1_6", values);
        return insertId > 0;
    }

    public static boolean saveProfile(long userId, KycStatus profile) {
        ContentValues values = new ContentValues();
        values.put("data2", Long.valueOf(profile.userId));
        values.put("data3", profile.realName);
        values.put("data4", profile.idNumber);
        values.put("data5", profile.frontImage);
        values.put("data6", profile.backImage);
        values.put("int2", Integer.valueOf(profile.status));
        values.put("data7", profile.contact);
        values.put("int3", Integer.valueOf(profile.level));
        values.put("data8", profile.remark);
        values.put("int4", Integer.valueOf(profile.reviewStatus));
        values.put("int5", Integer.valueOf(profile.faceStatus));
        values.put("int6", Integer.valueOf(profile.docStatus));
        values.put("int8", Integer.valueOf(profile.riskLevel));
        values.put("int11", profile.nickname);
        values.put("data11", profile.address);
        values.put("data9", profile.city);
        values.put("data12", profile.region);
        values.put("data13", profile.postalCode);
        values.put("data14", profile.country);
        if (!StringUtils.isEmpty(profile.extraInfo)) {
            values.put("data10", profile.extraInfo);
        }
        int currentPriority = profile.priority;
        if (currentPriority >= 0) {
            values.put("int10", Integer.valueOf(currentPriority));
        }
        Cursor cursor = getSecondaryCache().query("dtable1_6", new String[]{"data2"}, "int1=? and data1=?", new String[]{"1", String.valueOf(userId)});
        if (cursor != null && cursor.getCount() > 0) {
            closeQuietly(cursor);
            long updateCount = getSecondaryCache().update2("dtable1_6", values, "int1=? and data1=?", new String[]{"1", String.valueOf(userId)});
            return updateCount > 0;
        }
        closeQuietly(cursor);
        values.put("int1", "1");
        values.put("data1", userId);
        long insertId = getSecondaryCache().insert2("dtable1_6", values);
        return insertId > 0;
    }

    public static KycStatus loadProfile(long userId) {
        Cursor cursor = getSecondaryCache().query("dtable1_6", null, "int1=? and data1=?", new String[]{"1", String.valueOf(userId)});
        KycStatus profile = null;
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                profile = new KycStatus();
                fillProfile(cursor, profile);
                // int9 is parsed here but its value is not kept
                StringUtils.toLongOr(cursor.getString(cursor.getColumnIndex("int9")), 0L);
            }
            closeQuietly(cursor);
        }
        return profile;
    }

    public static KycStatus loadProfileBasic(long userId) {
        Cursor cursor = getSecondaryCache().query("dtable1_6", null, "int1=? and data1=?", new String[]{"1", String.valueOf(userId)});
        KycStatus profile = null;
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                profile = new KycStatus();
                fillProfile(cursor, profile);
            }
            closeQuietly(cursor);
        }
        return profile;
    }

    public static boolean updateProfileField(int field, int status, String value, String metadata) {
        ContentValues values = new ContentValues();
        switch (field) {
            case 1:
                values.put("int10", Integer.valueOf(status));
                values.put("data10", value);
                break;
            case 2:
                values.put("int2", Integer.valueOf(status));
                values.put("data6", value);
                values.put("data5", metadata);
                break;
            case 3:
                values.put("int3", Integer.valueOf(status));
                values.put("data7", value);
                values.put("data5", metadata);
                break;
        }
        long l = getSecondaryCache().update2("dtable1_6", values, "data1=?", new String[]{AppConfig.getCurrentUserKey()});
        return l > 0;
    }

    public static boolean updateProfileName(String realName) {
        ContentValues values = new ContentValues();
        values.put("int5", Integer.valueOf(1));
        values.put("int11", realName);
        values.put("data3", realName);
        long l = getSecondaryCache().update2("dtable1_6", values, "data1=?", new String[]{AppConfig.getCurrentUserKey()});
        return l > 0;
    }

    public static boolean updateProfileExtra(int field, PaymentMethod paymentMethod) {
        ContentValues values = new ContentValues();
        switch (field) {
            case 1:
                values.put("data11", paymentMethod.primary);
                break;
            case 2:
                values.put("data9", paymentMethod.primary);
                values.put("data12", paymentMethod.secondary);
                values.put("data14", paymentMethod.tertiary);
                break;
        }
        long l = getSecondaryCache().update2("dtable1_6", values, "data1=?", new String[]{AppConfig.getCurrentUserKey()});
        return l > 0;
    }

}
