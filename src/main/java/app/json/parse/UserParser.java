/*
 * Copies user account data from JSON into UserProfile, KycStatus and Limit objects. fillUserInfo
 * fills a profile the caller supplies and sets its limit from parseVipInfo on the same object.
 * parseVipInfo creates a Limit only when vipGrade is non-negative and leaves the copying to
 * fillVipInfo. parseUserAuthInfo reads either the object itself or its nested saftAuthInfo child,
 * depending on flag.
 */
package app.json.parse;

import app.model.account.KycStatus;
import app.model.account.Limit;
import app.model.account.UserProfile;
import app.prefs.UserInfoPrefs;
import app.util.storage.JsonUtils;

import com.alibaba.fastjson.JSONObject;

public class UserParser {

    public static void fillUserInfo(UserProfile userInfo, JSONObject object) {
        if (object == null || userInfo == null) return;
        // isLoggedIn is set to false here, and nothing in this class sets it to true.
        userInfo.isLoggedIn = false;

        userInfo.type = JsonUtils.getIntegerOrDefault(object, "userState", -10);
        userInfo.userId = JsonUtils.getLongOrDefault(object, "uid", 0L);
        // The "" default matters because trim() is called on the result.
        userInfo.nickname = JsonUtils.getStringOrDefault(object, "nickName", "").trim();
        userInfo.avatarUrl = JsonUtils.getStringOrDefault(object, "headerUrl", "");
        userInfo.gender = JsonUtils.getIntegerOrDefault(object, "sex", 0);
        userInfo.birthday = JsonUtils.getString(object, "birthday");
        userInfo.friendNum = JsonUtils.getIntegerOrDefault(object, "friendNum", 0);
        userInfo.shareNum = JsonUtils.getIntegerOrDefault(object, "shareNum", 0);
        userInfo.counter = JsonUtils.getIntegerOrDefault(object, "payNum", 0);
        userInfo.secondaryCounter = JsonUtils.getIntegerOrDefault(object, "withdrawNum", 0);
        userInfo.withCashValue = JsonUtils.getIntegerOrDefault(object, "withCashValue", 0);
        userInfo.activeValue = JsonUtils.getIntegerOrDefault(object, "activeValue", 0);
        userInfo.expValue = JsonUtils.getIntegerOrDefault(object, "expValue", 0);
        userInfo.grade = JsonUtils.getIntegerOrDefault(object, "level", 0);
        userInfo.realStatus = JsonUtils.getIntegerOrDefault(object, "realStatus", 0);
        userInfo.ensureStatus = JsonUtils.getIntegerOrDefault(object, "ensureStatus", 0);
        userInfo.userModel = JsonUtils.getIntegerOrDefault(object, "userModel", -1);
        userInfo.specialType = JsonUtils.getIntegerOrDefault(object, "specialType", -1);

        userInfo.registerTime = JsonUtils.getLongOrDefault(object, "regAt", 0L);
        // A regAt of 0 or an absent regAt falls back to the registration time stored in
        // UserInfoPrefs.
        if (userInfo.registerTime == 0) {
            userInfo.registerTime = UserInfoPrefs.getUserRegTime();
        }

        // Becomes null when vipGrade is missing or negative, which replaces any limit the profile
        // held before.
        userInfo.limit = parseVipInfo(object);
    }

    /**
     * 解析用户kyc信息
     */
    public static KycStatus parseUserAuthInfo(JSONObject object, boolean flag) {
        if (object == null) {
            return null;
        }
        // With flag true, every field comes from the saftAuthInfo child, and null is returned when
        // that child is absent.
        if (flag) {
            object = JsonUtils.getJsonObject(object, "saftAuthInfo");
            if (object == null) {
                return null;
            }
        }

        KycStatus userInfo = new KycStatus();
        // spreadUid fills userId. The status fields default to -1, while the string fields are
        // read with getString.
        userInfo.userId = JsonUtils.getLongOrDefault(object, "spreadUid", 0L);
        userInfo.userPhone = JsonUtils.getString(object, "userPhone");
        userInfo.bindPhone = JsonUtils.getString(object, "bindPhone");
        userInfo.userEmail = JsonUtils.getString(object, "userEmai");
        userInfo.fullName = JsonUtils.getString(object, "fullName");
        userInfo.panNumber = JsonUtils.getString(object, "idCard1");
        userInfo.idCardStatus = JsonUtils.getIntegerOrDefault(object, "idCardStatus1", -1);
        userInfo.aadhaarNumber = JsonUtils.getString(object, "idCard2");
        userInfo.idCardStatus2 = JsonUtils.getIntegerOrDefault(object, "idCardStatus2", -1);
        userInfo.facebookCode = JsonUtils.getString(object, "facebookCode");
        userInfo.facebookBindStatus = JsonUtils.getIntegerOrDefault(object, "facebookBindStatus", -1);
        userInfo.phoneStatus = JsonUtils.getIntegerOrDefault(object, "phoneStatus", -1);
        userInfo.emailStatus = JsonUtils.getIntegerOrDefault(object, "emailStatus", -1);
        userInfo.moneyCipherStatus = JsonUtils.getIntegerOrDefault(object, "moneyCipherStatus", -1);
        userInfo.paytmAuthCode = JsonUtils.getString(object, "paytmAuthCode");
        userInfo.paytmAuthStatus = JsonUtils.getIntegerOrDefault(object, "paytmAuthStatus", -1);
        userInfo.upiAccount = JsonUtils.getString(object, "upiServerCode");
        //bank
        userInfo.bankAccount = JsonUtils.getString(object, "bankCode");
        userInfo.ifsc = JsonUtils.getString(object, "bankSwift");
        userInfo.bankBillAdd = JsonUtils.getString(object, "bankBillAdd");
        userInfo.bankName = JsonUtils.getString(object, "bankName");

        return userInfo;
    }

    /**
     * 解析用户vip信息
     */
    public static Limit parseVipInfo(JSONObject object) {
        if (object == null) {
            return null;
        }

        // vipGrade 0 counts as VIP, and only a missing or negative grade returns null.
        boolean isVip = JsonUtils.getIntegerOrDefault(object, "vipGrade", -1) >= 0;
        if (!isVip) {
            return null;
        }

        Limit vipInfo = new Limit();
        fillVipInfo(vipInfo, object);
        return vipInfo;
    }

    /**
     * Returns false and leaves vipInfo untouched when an argument is null or vipGrade is negative.
     * When called from parseVipInfo the grade has already passed this check.
     */
    public static boolean fillVipInfo(Limit vipInfo, JSONObject object) {
        if (object == null || vipInfo == null) {
            return false;
        }

        int code = JsonUtils.getIntegerOrDefault(object, "vipGrade", -1);
        if (code < 0) {
            return false;
        }

        vipInfo.vipGrade = code;
        vipInfo.vipLevel = JsonUtils.getIntegerOrDefault(object, "vipLevel", 0);
        // Only a vipYear of exactly 1 sets yearVip.
        vipInfo.yearVip = JsonUtils.getIntegerOrDefault(object, "vipYear", 0) == 1;
        vipInfo.vipStatus = JsonUtils.getIntegerOrDefault(object, "vipStatus", -1);
        return true;
    }
}
