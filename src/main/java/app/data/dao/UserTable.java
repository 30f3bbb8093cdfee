package app.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.AppConfig;
import app.model.account.Limit;
import app.model.account.UserProfile;
import app.util.storage.CacheManager;
import app.util.storage.StringUtils;

public class UserTable extends CacheManager {
    //------------------
    //save/update
    //------------------
    public static boolean saveAvatarUrl(Long userKey, String avatarUrl) {
        String prev = getAvatarUrl(userKey);

        //check something changed
        if (prev != null && avatarUrl.equals(prev))
            return true; //skip update

        boolean ok = true;
        ContentValues cv = new ContentValues();
        cv.put("data4", avatarUrl);
        if (prev == null) {
            cv.put("data1", userKey);
            ok = getSecondaryCache().insert("dtable1_3", cv) > 0;
        } else {
            ok = getSecondaryCache().update("dtable1_3", cv, "data1=?", new String[]{String.valueOf(userKey)}) > 0;
        }

        StringUtils.isEmpty(prev);

        return ok;
    }

    public static UserProfile findRecord(long userId) {
        if (userId <= 0)
            return null;
        UserProfile item = null;
        Cursor c = getSecondaryCache().queryWithOrder("dtable1_3", null, "data1=?", new String[]{String.valueOf(userId)}, null);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                item = new UserProfile();
                fillRecord(c, item);
            }
            closeQuietly(c);
        }
        return item;
    }

    public static UserProfile findDetailedRecord(long userId) {
        if (userId <= 0)
            return null;
        UserProfile item = null;
        Cursor c = getSecondaryCache().queryWithOrder("dtable1_3", null, "data1=?", new String[]{String.valueOf(userId)}, null);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                item = new UserProfile();
                fillBasicRecord(c, item);

                //about me
                if (userId == AppConfig.userId)
                    item.kycStatus = ProfileDao.loadProfile(userId);
                else
                    item.kycStatus = ProfileDao.loadProfileBasic(userId);
            }
            closeQuietly(c);
        }
        return item;
    }

    public static UserProfile findBasicRecord(long userId) {
        if (userId <= 0)
            return null;
        UserProfile item = null;
        Cursor c = getSecondaryCache().queryWithOrder("dtable1_3", null, "data1=?", new String[]{String.valueOf(userId)}, null);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                item = new UserProfile();
                fillBasicRecord(c, item);
            }
            closeQuietly(c);
        }
        return item;
    }

    public static String getAvatarUrl(Long user) {
        String value = null;

        Cursor c = getSecondaryCache().query("dtable1_3", new String[]{"data4"}, "data1=?", new String[]{String.valueOf(user)});

        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                value = c.getString(0);
                if (value == null)
                    value = "";
            }
            closeQuietly(c);
        }

        return value;
    }

    public static UserProfile findRecordWithKyc(long userId, boolean withKyc) {
        if (userId <= 0)
            return null;
        UserProfile item = null;
        Cursor c = getSecondaryCache().queryWithOrder("dtable1_3", null, "data1=?", new String[]{String.valueOf(userId)}, null);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                item = new UserProfile();
                fillBasicRecord(c, item);

                c.getLong(c.getColumnIndex("text1"));

                //about me
                if (withKyc) {
                    if (userId == AppConfig.userId)
                        item.kycStatus = ProfileDao.loadProfile(userId);
                    else
                        item.kycStatus = ProfileDao.loadProfileBasic(userId);

                }
            }
            closeQuietly(c);
        }
        return item;
    }

    public static boolean setStatus(int status) {
        if (status == -2)
            return false;

        ContentValues cv = new ContentValues();
        cv.put("int1", status);
        return getSecondaryCache().update("dtable1_3", cv, "data1=?",
                new String[]{String.valueOf(AppConfig.userId)})
                > 0;
    }

    public static boolean saveRecord(UserProfile user) {
        ContentValues cv = new ContentValues();
        cv.put("int1", user.type);

        if (!StringUtils.isEmpty(user.nickname))
            cv.put("data2", user.nickname);
        if (user.gender > -1)
            cv.put("int2", user.gender);
        if (!StringUtils.isEmpty(user.birthday))
            cv.put("data3", user.birthday);
        if (!StringUtils.isEmpty(user.avatarUrl))
            cv.put("data4", user.avatarUrl);

        if (user.score > -1)
            cv.put("int3", user.score);
        if (user.score > -1)
            cv.put("int3", user.score);
        if (user.coins > -1)
            cv.put("int4", user.coins);
        if (user.counter > -1)
            cv.put("int5", user.counter);
        if (user.secondaryCounter > -1)
            cv.put("int15", user.secondaryCounter);
        if (user.rating > -1)
            cv.put("int6", user.rating);
        if (user.points > -1)
            cv.put("int7", user.points);
        if (user.credits > -1)
            cv.put("int8", user.credits);
        if (user.wins > -1)
            cv.put("int9", user.wins);
        if (user.losses > -1)
            cv.put("int10", user.losses);
        if (user.draws > -1)
            cv.put("int11", user.draws);
        if (user.streak > -1)
            cv.put("int12", user.streak);

        if (user.flags > -1)
            cv.put("int16", user.flags);
        cv.put("int17", user.revision);

        if (!StringUtils.isEmpty(user.bio))
            cv.put("data6", user.bio);

        if (user.limit != null) {
            cv.put("data7", user.limit.vipGrade);
            cv.put("data8", user.limit.vipLevel);
            cv.put("data9", user.limit.vipStatus);
            cv.put("data10", user.limit.vipStatus);
        }

        if (user.registerTime > -1)
            cv.put("int13", user.registerTime);

        cv.put("text1", System.currentTimeMillis());

        boolean result = false;
        if (cv.size() > 0) {
            Cursor c = getSecondaryCache().query("dtable1_3", new String[]{"data1", "data4"}, "data1=?", new String[]{String.valueOf(user.userId)});
            if (c != null && c.getCount() > 0) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    String avatarUrl = c.getString(c.getColumnIndex("data4"));
                    if (!StringUtils.isEmpty(avatarUrl) && !StringUtils.isEmpty(user.avatarUrl))
                        avatarUrl.equals(user.avatarUrl);
                }
                closeQuietly(c);
                result = getSecondaryCache().update("dtable1_3", cv, "data1=?", new String[]{String.valueOf(user.userId)}) > 0;

                return result;
            } else {
                closeQuietly(c);
                cv.put("data1", user.userId);
                result = getSecondaryCache().insert("dtable1_3", cv) > 0;

                return result;
            }

        }
        return false;
    }

    //------------
    // statics
    //-------------

    public static void fillRecord(Cursor c, UserProfile item) {
        item.cached = false;
        fillFields(c, item);
    }

    public static void fillBasicRecord(Cursor c, UserProfile item) {
        item.cached = false;
        fillFields(c, item);
    }

    public static void fillFields(Cursor c, UserProfile item) {
        if (item.userId <= 0)
            item.userId = c.getLong(c.getColumnIndex("data1"));
        item.nickname = c.getString(c.getColumnIndex("data2"));
        item.avatarUrl = c.getString(c.getColumnIndex("data4"));
        item.gender = c.getInt(c.getColumnIndex("int2"));
        item.birthday = c.getString(c.getColumnIndex("data3"));
        item.score = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("int3")), 0);

        item.bio = c.getString(c.getColumnIndex("data6"));
        item.counter = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("int5")), 0);
        item.secondaryCounter = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("int15")), 0);

        item.flags = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("int16")), 0);
        item.revision = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("int17")), 0);

        item.registerTime = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("int13")), 0);

        item.limit = readStats(c);
    }

    public static Limit readStats(Cursor c) {
        if (c == null) {
            return null;
        }

        Limit mc = new Limit();
        mc.vipGrade = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("data7")), 0);
        mc.vipStatus = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("data9")), 0);
        mc.vipLevel = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("data8")), 0);

        StringUtils.toBoolean(c.getString(c.getColumnIndex("data10"))).booleanValue();
        return mc;
    }

    //birthday
    public static String getBirthday() {
        String value = "0";
        Cursor c = getSecondaryCache().queryWithOrder("dtable1_3", new String[]{"data3"}, "data1=?", new String[]{AppConfig.getCurrentUserKey()}, null);
        if (c != null) {
            value = null;
            if (c.getCount() > 0 && c.moveToFirst()) {
                value = c.getString(c.getColumnIndex("data3"));
            }
            closeQuietly(c);
        }
        return value;
    }

    //name
    public static String getName() {
        String value = "";

        Cursor c = getSecondaryCache().queryWithOrder("dtable1_3", new String[]{"data2"}, "data1=?", new String[]{String.valueOf(AppConfig.getCurrentUserKey())}, null);
        if (c != null) {
            value = null;
            if (c.getCount() > 0 && c.moveToFirst()) {
                value = c.getString(c.getColumnIndex("data2"));
            }
            closeQuietly(c);
        }
        return value;
    }

    public static boolean saveBirthdayAndBio(String birthday, String bio) {
        ContentValues cv = new ContentValues();
        if (!StringUtils.isEmpty(birthday)) {
            String[] ar = birthday.split("-");
            if (ar.length == 3)
                cv.put("data3", ar[2] + "/" + ar[1] + "/" + ar[0]);
        }

        if (!StringUtils.isEmpty(bio))
            cv.put("data6", bio);

        return getSecondaryCache().update("dtable1_3", cv, "data1=?", new String[]{AppConfig.getCurrentUserKey()}) > 0;
    }

    public static boolean incrementCounter() {
        int before = 0;
        Cursor c = getSecondaryCache().queryWithOrder("dtable1_3", new String[]{"int5"}, "data1=?", new String[]{String.valueOf(AppConfig.getCurrentUserKey())}, null);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst())
                before = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("int5")), 0);

            closeQuietly(c);
        }

        before++;

        ContentValues cv = new ContentValues();
        cv.put("int5", before);
        boolean ok = getSecondaryCache().update("dtable1_3", cv, "data1=?", new String[]{AppConfig.getCurrentUserKey()}) > 0;

        return ok;
    }

    public static boolean setBirthday(String birthday) {
        if (!StringUtils.isEmpty(birthday)) {
            ContentValues cv = new ContentValues();
            cv.put("data3", birthday);
            return getSecondaryCache().update("dtable1_3", cv, "data1=?", new String[]{AppConfig.getCurrentUserKey()}) > 0;
        } else
            return false;
    }

    public static boolean setName(String name) {
        if (!StringUtils.isEmpty(name)) {
            ContentValues cv = new ContentValues();
            cv.put("data2", name);
            return getSecondaryCache().update("dtable1_3", cv, "data1=?", new String[]{AppConfig.getCurrentUserKey()}) > 0;
        } else
            return false;
    }

    public static boolean setGender(int gender) {
        ContentValues cv = new ContentValues();
        cv.put("int2", gender);
        return getSecondaryCache().update("dtable1_3", cv, "data1=?", new String[]{AppConfig.getCurrentUserKey()}) > 0;
    }

    //INCREMENTS

    public static boolean incrementSecondaryCounter() {
        int before = 0;
        Cursor c = getSecondaryCache().queryWithOrder("dtable1_3", new String[]{"int15"}, "data1=?", new String[]{AppConfig.getCurrentUserKey()}, null);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst())
                before = StringUtils.toIntegerOr(c.getString(c.getColumnIndex("int15")), 0);

            closeQuietly(c);
        }

        before++;

        ContentValues cv = new ContentValues();
        cv.put("int15", before);
        boolean ok = getSecondaryCache().update("dtable1_3", cv, "data1=?", new String[]{AppConfig.getCurrentUserKey()}) > 0;

        return ok;
    }
}
