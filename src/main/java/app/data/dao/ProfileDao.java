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
        profile.userPhone = cursor.getString(cursor.getColumnIndex("data3"));
        profile.userEmail = cursor.getString(cursor.getColumnIndex("data4"));
        profile.fullName = cursor.getString(cursor.getColumnIndex("data5"));
        profile.panNumber = cursor.getString(cursor.getColumnIndex("data6"));
        profile.idCardStatus = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int2")), 0);
        profile.aadhaarNumber = cursor.getString(cursor.getColumnIndex("data7"));
        profile.idCardStatus2 = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int3")), 0);
        profile.facebookCode = cursor.getString(cursor.getColumnIndex("data8"));
        profile.facebookBindStatus = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int4")), 0);
        profile.phoneStatus = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int5")), 0);
        profile.emailStatus = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int6")), 0);
        profile.moneyCipherStatus = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int8")), 0);
        profile.paytmAuthCode = cursor.getString(cursor.getColumnIndex("data10"));
        profile.paytmAuthStatus = StringUtils.toIntegerOr(cursor.getString(cursor.getColumnIndex("int10")), 0);
        profile.bindPhone = cursor.getString(cursor.getColumnIndex("int11"));
        profile.upiAccount = cursor.getString(cursor.getColumnIndex("data11"));
        profile.bankAccount = cursor.getString(cursor.getColumnIndex("data9"));
        profile.ifsc = cursor.getString(cursor.getColumnIndex("data12"));
        profile.bankBillAdd = cursor.getString(cursor.getColumnIndex("data13"));
        profile.bankName = cursor.getString(cursor.getColumnIndex("data14"));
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
        int currentStatus = profile.idCardStatus;
        if (currentStatus != -1) {
            values.put("int2", Integer.valueOf(currentStatus));
        }
        int currentIdCardStatus2 = profile.idCardStatus2;
        if (currentIdCardStatus2 != -1) {
            values.put("int3", Integer.valueOf(currentIdCardStatus2));
        }
        int currentAuthStatus = profile.paytmAuthStatus;
        if (currentAuthStatus != -1) {
            values.put("int10", Integer.valueOf(currentAuthStatus));
        }
        Cursor cursor = getSecondaryCache().query("dtable1_6", new String[]{"data2"}, "int1=? and data1=?", new String[]{"1", String.valueOf(AppConfig.userId)});
        if (cursor != null && cursor.getCount() > 0) {
            closeQuietly(cursor);
            long updateCount = getSecondaryCache().update("dtable1_6", values, "int1=? and data1=?", new String[]{"1", String.valueOf(AppConfig.userId)});
            return updateCount > 0;
        }
        closeQuietly(cursor);
        values.put("int1", "1");
        values.put("data1", AppConfig.userId);
        long insertId = getSecondaryCache().insert("dtable1_6", values);
        return insertId > 0;
    }

    public static boolean saveProfile(long userId, KycStatus profile) {
        ContentValues values = new ContentValues();
        values.put("data2", Long.valueOf(profile.userId));
        values.put("data3", profile.userPhone);
        values.put("data4", profile.userEmail);
        values.put("data5", profile.fullName);
        values.put("data6", profile.panNumber);
        values.put("int2", Integer.valueOf(profile.idCardStatus));
        values.put("data7", profile.aadhaarNumber);
        values.put("int3", Integer.valueOf(profile.idCardStatus2));
        values.put("data8", profile.facebookCode);
        values.put("int4", Integer.valueOf(profile.facebookBindStatus));
        values.put("int5", Integer.valueOf(profile.phoneStatus));
        values.put("int6", Integer.valueOf(profile.emailStatus));
        values.put("int8", Integer.valueOf(profile.moneyCipherStatus));
        values.put("int11", profile.bindPhone);
        values.put("data11", profile.upiAccount);
        values.put("data9", profile.bankAccount);
        values.put("data12", profile.ifsc);
        values.put("data13", profile.bankBillAdd);
        values.put("data14", profile.bankName);
        if (!StringUtils.isEmpty(profile.paytmAuthCode)) {
            values.put("data10", profile.paytmAuthCode);
        }
        int currentAuthStatus = profile.paytmAuthStatus;
        if (currentAuthStatus >= 0) {
            values.put("int10", Integer.valueOf(currentAuthStatus));
        }
        Cursor cursor = getSecondaryCache().query("dtable1_6", new String[]{"data2"}, "int1=? and data1=?", new String[]{"1", String.valueOf(userId)});
        if (cursor != null && cursor.getCount() > 0) {
            closeQuietly(cursor);
            long updateCount = getSecondaryCache().update("dtable1_6", values, "int1=? and data1=?", new String[]{"1", String.valueOf(userId)});
            return updateCount > 0;
        }
        closeQuietly(cursor);
        values.put("int1", "1");
        values.put("data1", userId);
        long insertId = getSecondaryCache().insert("dtable1_6", values);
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
        long l = getSecondaryCache().update("dtable1_6", values, "data1=?", new String[]{AppConfig.getCurrentUserKey()});
        return l > 0;
    }

    public static boolean updateProfileName(String realName) {
        ContentValues values = new ContentValues();
        values.put("int5", Integer.valueOf(1));
        values.put("int11", realName);
        values.put("data3", realName);
        long l = getSecondaryCache().update("dtable1_6", values, "data1=?", new String[]{AppConfig.getCurrentUserKey()});
        return l > 0;
    }

    public static boolean updateProfileExtra(int field, PaymentMethod paymentMethod) {
        ContentValues values = new ContentValues();
        switch (field) {
            case 1:
                values.put("data11", paymentMethod.authCode);
                break;
            case 2:
                values.put("data9", paymentMethod.authCode);
                values.put("data12", paymentMethod.swift);
                values.put("data14", paymentMethod.bankName);
                break;
        }
        long l = getSecondaryCache().update("dtable1_6", values, "data1=?", new String[]{AppConfig.getCurrentUserKey()});
        return l > 0;
    }

}
