/*
 * Builds and sends the app's API calls and assembles web-page links that carry a session value.
 * Most request methods follow one sequence: create an ApiRequest and a RequestParams, let
 * addBaseParams add wapSid, put the call's fields and its apiMethod, add stemp and sign through
 * addSign or addSecureSign, call signParams once every field is in place, and send with
 * requestWithRetry to getBaseUrl(true) plus "/apps/api.php". Both sign helpers hash one timestamp,
 * a per-call tag and the version name or an override; they differ only in the CryptoUtils routine
 * applied. All state read here is static: AppConfig, DeviceInfo, the push token store, preferences
 * and AppState. Link builders reuse buildSessionQuery and buildUrlWithParams.
 */
package app.api.request;

import app.config.AppConfig;
import app.device.DeviceInfo;
import app.image.file.ImageLimits;
import app.login.http.ApiRequest;
import app.login.token.TokenCache;
import app.model.payment.Amount;
import app.model.payment.IdentityType;
import app.model.payment.PaymentDetail;
import app.model.payment.PaymentMethod;
import app.model.payment.PaymentOrder;
import app.model.payment.PaymentRecord;
import app.model.payment.PaymentStatus;
import app.model.payment.SignInRequest;
import app.model.payment.VerificationCode;
import app.net.http.FormParam;
import app.net.http.NetworkUtils;
import app.net.http.RequestParams;
import app.prefs.AppInfoPrefs;
import app.prefs.UserInfoPrefs;
import app.push.PushTokenStore;
import app.state.AppState;
import app.text.tag.AppLinks;
import app.ui.base.ScreenUtil;
import app.util.storage.CodecUtils;
import app.util.storage.CryptoUtils;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.dorrinia.core.model.param.VerificationCodeModelEnum;
import com.dorrinia.platform.tools.AppLogs;

import java.util.Set;

/**
 * API 接口请求
 */
public class ApiRequests {
    /**
     * 获取产品列表
     */
    public static HttpResult getProList(String cid) {
        // A null or empty cid leaves the cid field out entirely; otherwise it is sent encoded with
        // mode 0.
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(cid)) {
            params.putParam("cid", CryptoUtils.encodeOnlyWithMode(cid, 0));
        }

        // addBaseParams does nothing while offline, so a request built without a connection goes
        // out with no wapSid.
        addBaseParams(params);
        params.putParam("apiMethod", "trade/getProList");
        // The tag "pro" and the current version name go into the sign, together with a fresh
        // timestamp that is also stored as stemp.
        addSign(params, "pro");
        // signParams runs last so that it sees every field put above, including stemp and sign.
        params.signParams();
        // The host comes from TokenCache through getBaseUrl; each call site in this class asks for
        // the https variant.
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取充值套餐列表
     */
    public static HttpResult getRechargeSkuList(boolean accountType) {
        ApiRequest request = new ApiRequest();
        // Here true maps to authMode 1 and false to 2; getUserMain and getMain use the opposite
        // mapping for their boolean.
        request.authMode = accountType ? 1 : 2;
        // The auth token is the MD5 of the configured auth secret, unlike getBaseInfo and
        // getInfoDetails, which hash the appId.
        request.authToken = CryptoUtils.md5Of(AppConfig.getAuthSecret());

        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("apiMethod", "wallet/getRechargeSkuList");
        addSign(params, "recharge");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取充值流水
     */
    public static HttpResult getRechargeLogs(Amount amount) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // The amount's numeric value is stringified and encoded with mode 1; the time goes out
        // unencoded. getOrderOutSignList and getTradeOrderList send offset and dateTime the same
        // way.
        params.putParam("offset", CryptoUtils.encodeOnlyWithMode(String.valueOf(amount.getAmount()), 1));
        params.putParam("dateTime", amount.getTime());
        params.putParam("apiMethod", "wallet/getRechargeLogsList");
        // Record and account queries use addSecureSign, which differs from addSign only in the
        // routine applied to the sign string.
        addSecureSign(params, "accountLog");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取远程配置
     */
    public static HttpResult getConfig(boolean showFeature) {
        ApiRequest request = new ApiRequest();
        // createBaseParams returns null when offline, and that null is passed straight to
        // requestWithRetry.
        RequestParams params = createBaseParams();
        // This call sends no apiMethod, stemp or sign; the showFeature flag travels in the path as
        // getshield=1 or getshield=0.
        return request.requestWithRetry(getBaseUrl(true), "/api/getconfig.php?getshield=" + (showFeature ? 1 : 0), params);
    }

    /**
     * 获取分享配置
     */
    public static HttpResult getShareConfig() {
        ApiRequest request = new ApiRequest();
        // Share config always uses authMode 1 with the same secret-based token.
        request.authMode = 1;
        request.authToken = CryptoUtils.md5Of(AppConfig.getAuthSecret());

        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("apiMethod", "spread/getShareConfig");
        addSign(params, "share");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取基本账户列表
     */
    public static HttpResult getBaseAccounts() {
        ApiRequest request = new ApiRequest();
        request.authMode = 1;
        request.authToken = CryptoUtils.md5Of(AppConfig.getAuthSecret());

        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("apiMethod", "wallet/getBaseAccounts");
        addSecureSign(params, "accounts");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取用户实名信息
     */
    public static HttpResult getUserSafeAuth() {
        ApiRequest request = new ApiRequest();
        request.authMode = 1;
        request.authToken = CryptoUtils.md5Of(AppConfig.getAuthSecret());

        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("apiMethod", "safe/getUserSafeAuth");
        addSecureSign(params, "user");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取验证码
     */
    public static HttpResult getValidateCode(VerificationCode code) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // The model is sent as type.toString(), while getImageCode uses type.name().
        params.putParam("model", code.type.toString());
        // The same code.code is sent here encoded and also used below as the sign override.
        params.putParam("signName", CryptoUtils.encodeOnlyWithMode(code.code, 0));
        String udid = DeviceInfo.getDeviceId();
        // The device id is added only when DeviceInfo returns a non-empty value.
        if (!StringUtils.isEmpty(udid)) {
            params.putParam("udid", udid);
        }
        params.putParam("apiMethod", "core/getValidateCode");
        // Passing code.code as vn puts it into the sign string where the version name would
        // normally go, e.g. stemp@valid@<code>.
        addSignWithArg(params, "valid", code.code);
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * Returns a RequestParams holding only wapSid, or null when offline; callers must handle the
     * null.
     */
    public static RequestParams createBaseParams() {
        if (NetworkUtils.isConnected()) {
            RequestParams params = new RequestParams();
            addBaseParams(params);
            return params;
        }
        return null;
    }

    /**
     * 拼接会话标识 wapSid
     */
    public static String buildSessionQuery(boolean urlEncode, boolean withTime) {
        // Joins five fields with "#": user agent, appId, sessionKey, screen size string and time
        // zone offset. The whole string is encoded with CodecUtils mode 2.
        StringBuilder sids = new StringBuilder();
        sids.append(ApiRequest.buildUserAgent());
        sids.append("#");
        sids.append(AppConfig.appId);
        sids.append("#");
        // A null sessionKey becomes an empty field, so there are still five fields and four
        // separators.
        sids.append(AppConfig.sessionKey == null ? "" : AppConfig.sessionKey);
        sids.append("#");
        sids.append(ScreenUtil.getScreenSizeString(false));
        sids.append("#");
        sids.append(AppState.getTimeZoneOffset());
        // With withTime, "&time=" and the corrected time are appended after encoding, so the time
        // is never part of the encoded value. The result then reads "<encoded>&time=<t>", shaped
        // for appending to a query string.
        if (withTime) {
            // urlEncode escapes only the encoded session value; link builders pass true because
            // they concatenate it into a URL, while addBaseParams passes false because it stores a
            // form field.
            if (urlEncode) {
                return CryptoUtils.urlEncode(CodecUtils.encode(sids.toString(), 2)) + "&time=" + DateUtils.getCorrectedTime();
            } else {
                return CodecUtils.encode(sids.toString(), 2) + "&time=" + DateUtils.getCorrectedTime();
            }
        } else {
            if (urlEncode) {
                return CryptoUtils.urlEncode(CodecUtils.encode(sids.toString(), 2));
            } else {
                return CodecUtils.encode(sids.toString(), 2);
            }
        }
    }

    /**
     * 获取发行订单查询
     */
    public static HttpResult getOrderOutSignList(Amount amount) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("offset", CryptoUtils.encodeOnlyWithMode(String.valueOf(amount.getAmount()), 1));
        params.putParam("dateTime", amount.getTime());
        params.putParam("apiMethod", "wallet/getOrderOutSignList");
        addSecureSign(params, "checkList");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 上传文件
     */
    public static HttpResult uploadFile(PaymentRecord record) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // upFile is attached one of three ways: a local record sends getUploadFile(false); a
        // remote paid record goes through putFileParam with default image limits; any other record
        // sends its path as a plain FormParam.
        if (record.isLocalFile()) {
            params.addParam(new FormParam("upFile", record.getUploadFile(false), true));
        } else {
            if (record.isPaid()) {
                params.putFileParam("upFile", record.path, ImageLimits.createDefault());
            } else {
                params.addParam(new FormParam("upFile", record.path, true));
            }
        }
        params.putParam("token", record.token);
        // The record's appId is stringified and passed through decodeForCurrentUserWithMode with
        // mode 1, as other encoded numeric fields are.
        params.putParam("appId", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(record.getAppId()), 1));
        params.putParam("aut", record.authKey);
        // duration is included only for sound or video records.
        if (record.isSound() || record.isVideo()) {
            params.putParam("duration", record.duration);
        }
        addSecureSign(params, "stream");
        params.signParams();
        // The upload goes to the record's own uploadPath with an empty path, not to the base API
        // URL.
        return request.requestWithRetry(record.uploadPath, "", params);
    }

    /**
     * 获取帮助页面Url
     */
    public static String getYoutuHelpUrl() {
        // The session query is URL-escaped because it is concatenated directly into the link.
        return getBaseUrl(true) + "/webs/tradeapp/help/youtuhelp.html?wapSid="
                + buildSessionQuery(true, false);
    }

    /**
     * 登录
     *
     * @param name    用户名
     * @param pwd     密码
     * @param cmdType true：cmdModel 为 phonecode，false：cmdModel 为 sysname
     * @param type    bgAuth 参数
     */
    public static HttpResult login(String name, String pwd, boolean cmdType, boolean type) {
        // One timestamp is taken up front and reused for both the stemp field and the login sign
        // below, so the two always agree.
        String stemp = "" + DateUtils.getMidSecondMillis();

        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("name", name);
        // cmdType selects which of two encoded cmdModel values is sent.
        if (cmdType) {
            params.putParam("cmdModel", CryptoUtils.encodeOnly("phonecode"));
        } else {
            params.putParam("cmdModel", CryptoUtils.encodeOnly("sysname"));
        }
        // The password is sent through encodeOnly, and also enters the sign string raw.
        params.putParam("pwd", CryptoUtils.encodeOnly(pwd));
        params.putParam("bgAuth", type);

        //设备信息
        params.putParam("udid", DeviceInfo.getDeviceId());
        // Device identifiers are added on every login; the push token below is added only when
        // non-empty.
        params.putParam("imei", DeviceInfo.getImei());
        params.putParam("imsi", DeviceInfo.getSimSerialNumber());
        params.putParam("mac", NetworkUtils.getMacAddress());
        String token = PushTokenStore.getBindToken(true);
        if (!StringUtils.isEmpty(token)) {
            params.putParam("token", token);
        }

        params.putParam("stemp", stemp);
        params.putParam("apiMethod", "user/login");
        // Login builds its own sign instead of using addSign: encodeOnly over device id, MAC,
        // stemp, "@login@", name and password concatenated with no other separators.
        params.putParam("sign", CryptoUtils.encodeOnly(DeviceInfo.getDeviceId()
                + NetworkUtils.getMacAddress() + stemp + "@login@" + name + pwd));

        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取用户主数据
     */
    public static HttpResult getUserMain(boolean account, long stemp) {
        ApiRequest request = new ApiRequest();
        // true selects authMode 2 here; no authToken is set on this request.
        request.authMode = account ? 2 : 1;

        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("apiMethod", "core/userMain");
        // The caller supplies stemp, and the same value is used in the sign, so the caller
        // controls the timestamp.
        params.putParam("stemp", stemp);
        // The tag is "main", which getMain shares, with the current version name.
        params.putParam("sign", makeSign(stemp, "main", null));

        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取主数据
     */
    public static HttpResult getMain(boolean account, long stemp) {
        ApiRequest request = new ApiRequest();
        request.authMode = account ? 2 : 1;

        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("apiMethod", "core/main");
        params.putParam("stemp", stemp);
        // Shares the "main" tag and the caller-supplied stemp with getUserMain; only apiMethod
        // differs.
        params.putParam("sign", makeSign(stemp, "main", null));

        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取发行订单查询状态
     */
    public static HttpResult getOrderOutSignState(String orderKey) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // The order key is passed through decodeForCurrentUserWithMode with mode 1;
        // getPayOrderState and checkOrderState send their key the same way.
        params.putParam("key", CryptoUtils.decodeForCurrentUserWithMode(orderKey, 1));
        params.putParam("apiMethod", "wallet/orderOutSignState");
        addSecureSign(params, "payment");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取充值结果
     */
    public static HttpResult getPayOrderState(String key) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("key", CryptoUtils.decodeForCurrentUserWithMode(key, 1));
        params.putParam("apiMethod", "wallet/payOrderState");
        addSecureSign(params, "payment");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 绑定手机号
     */
    public static HttpResult setBindPhone(String bindValue, String code) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("bindValue", CryptoUtils.decodeForCurrentUserWithMode(bindValue, 1));
        // userName is added only when AppConfig holds a non-empty one.
        if (!StringUtils.isEmpty(AppConfig.userName)) {
            params.putParam("userName", AppConfig.userName);
        }
        params.putParam("code", code);
        params.putParam("apiMethod", "safe/setBindPhone");
        addSecureSign(params, "upbind");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 保存快速注册信息
     */
    public static HttpResult setFastRegInfo(String phone) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        // The step, phone and udid fields are put before addBaseParams here, so wapSid is added
        // after them.
        params.putParam("step", 2);
        params.putParam("phone", phone);
        params.putParam("udid", DeviceInfo.getDeviceId());
        addBaseParams(params);
        params.putParam("apiMethod", "user/setFashRegInfo");
        addSecureSign(params, "user");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * Plain sign with the version name; use addSignWithArg to substitute another value.
     */
    public static void addSign(RequestParams params, String arg) {
        addSignWithArg(params, arg, null);
    }

    public static void addSignWithArg(RequestParams params, String arg, String vn) {
        // One timestamp is written as stemp and embedded in the sign, so each call to this helper
        // produces a matching pair.
        long stemp = DateUtils.getMidSecondMillis();
        params.putParam("stemp", stemp);
        params.putParam("sign", makeSign(stemp, arg, vn));
    }

    public static void addSecureSign(RequestParams params, String arg) {
        addSecureSignWithArg(params, arg, null);
    }

    /**
     * Same shape as addSignWithArg but built with makeSecureSign.
     */
    public static void addSecureSignWithArg(RequestParams params, String arg, String vn) {
        long stemp = DateUtils.getMidSecondMillis();
        params.putParam("stemp", stemp);
        params.putParam("sign", makeSecureSign(stemp, arg, vn));
    }

    /**
     * 绑定收款账户
     */
    public static HttpResult setReceivableAccount(PaymentMethod method) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // Only the first matching state is used, checked in the order isOk, isRetry, isFail. Each
        // branch sends authCode under a different field name and apiMethod; the third branch also
        // sends swift and bankName.
        if (method.isOk()) {
            params.putParam("paytmAuthCode", CryptoUtils.decodeForCurrentUserWithMode(method.authCode, 1));
            params.putParam("apiMethod", "safe/setSaftPaytmReceivable");
        } else if (method.isRetry()) {
            params.putParam("upiCode", CryptoUtils.decodeForCurrentUserWithMode(method.authCode, 1));
            params.putParam("apiMethod", "safe/setSaftUpiReceivable");
        } else if (method.isFail()) {
            params.putParam("bankCode", CryptoUtils.decodeForCurrentUserWithMode(method.authCode, 1));
            params.putParam("bankSwift", CryptoUtils.decodeForCurrentUserWithMode(method.swift, 1));
            params.putParam("bankName", CryptoUtils.decodeForCurrentUserWithMode(method.bankName, 1));
            params.putParam("apiMethod", "safe/setSaftBankIFSCReceivable");
        } else {
            // A method in none of the three states returns null and nothing is sent.
            return null;
        }
        addSecureSign(params, "user");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 提交实名信息
     */
    public static HttpResult setUserSafeAuth(IdentityType identityType) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // Name, card type and id number are encoded with mode 1; address and birthday are sent as
        // given.
        params.putParam("fullName", CryptoUtils.decodeForCurrentUserWithMode(identityType.name, 1));
        params.putParam("cardType", CryptoUtils.decodeForCurrentUserWithMode(identityType.type, 1));
        params.putParam("card", CryptoUtils.decodeForCurrentUserWithMode(identityType.idNumber, 1));
        params.putParam("address", identityType.address);
        params.putParam("birthday", identityType.birthday);
        params.putParam("apiMethod", "safe/setUserSafeAuth");
        addSecureSign(params, "userAuth");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 检测升级
     */
    public static HttpResult checkUpgrade() {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("apiMethod", "core/upgrate");
        addSign(params, "upgrate");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * Requires both a connection and non-null params; otherwise it silently adds nothing.
     */
    public static void addBaseParams(RequestParams params) {
        if (NetworkUtils.isConnected() && params != null) {
            params.putParam("wapSid", buildSessionQuery(false, false));
        }
    }

    /**
     * 提交调试信息
     */
    public static HttpResult sendDebugLog(String message) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // The debug flag is sent as 1 or 0 from AppState.isDebug().
        params.putParam("debug", AppState.isDebug() ? 1 : 0);
        params.putParam("body", message);
        params.putParam("apiMethod", "core/debugBack");
        addSign(params, "debug");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 第三方登录
     */
    public static HttpResult thirdPartyLogin(SignInRequest request) {
        // The local is named api because the parameter already uses the name request.
        ApiRequest api = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("method", request.method);
        params.putParam("oaType", request.oaType);
        // openId, unionId, email, fullName and valAppId are each encoded and sent only when
        // non-empty.
        if (!StringUtils.isEmpty(request.openId)) {
            params.putParam("openId", CryptoUtils.encodeOnly(request.openId));
        }
        if (!StringUtils.isEmpty(request.unionId)) {
            params.putParam("unionId", CryptoUtils.encodeOnly(request.unionId));
        }
        if (!StringUtils.isEmpty(request.email)) {
            params.putParam("email", CryptoUtils.encodeOnly(request.email));
        }
        if (!StringUtils.isEmpty(request.fullName)) {
            params.putParam("fullName", CryptoUtils.encodeOnly(request.fullName));
        }
        // valCode is encoded and sent unconditionally, even when empty.
        params.putParam("valCode", CryptoUtils.encodeOnly(request.valCode));
        if (!StringUtils.isEmpty(request.valAppId)) {
            params.putParam("valAppId", CryptoUtils.encodeOnly(request.valAppId));
        }
        String referrer = AppInfoPrefs.getInstallReferrer();
        // siSource is added only when a referrer is stored and UserInfoPrefs reports it marked for
        // this openId; both conditions must hold.
        boolean matchedReferrerAdded = UserInfoPrefs.hasInstallReferrerMarked(request.openId);
        if (!StringUtils.isEmpty(referrer) && matchedReferrerAdded) {
            params.putParam("siSource", referrer);
        }
        params.putParam("udid", DeviceInfo.getDeviceId());
        params.putParam("imei", DeviceInfo.getImei());
        params.putParam("imsi", DeviceInfo.getSimSerialNumber());
        params.putParam("mac", NetworkUtils.getMacAddress());

        // The push token is read with the same argument as in login and added only when non-empty.
        String token = PushTokenStore.getBindToken(true);
        if (!StringUtils.isEmpty(token)) {
            params.putParam("token", token);
        }

        params.putParam("apiMethod", "user/thirdPartyLogin");
        addSign(params, "login");
        params.signParams();
        return api.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    //获取联系我们url
    public static String getContactUrl() {
        return getBaseUrl(true) + "/webs/help/contact.php?wapSid=" + buildSessionQuery(true, false);
    }

    /**
     * 创建交易订单
     */
    public static HttpResult createTradeOrder(PaymentOrder order) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        // Order getters map to field names: name to key, quantity to orderType, price to money,
        // code to trandSign, all encoded with mode 1.
        params.putParam("key", CryptoUtils.decodeForCurrentUserWithMode(order.getName(), 1));
        params.putParam("orderType", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(order.getQuantity()), 1));
        params.putParam("money", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(order.getPrice()), 1));
        params.putParam("trandSign", CryptoUtils.decodeForCurrentUserWithMode(order.getCode(), 1));
        // Unit, discount, time and tax go out unencoded as procode, proSen, prostemp and promoney.
        params.putParam("procode", order.getUnit());
        params.putParam("proSen", order.getDiscount());
        params.putParam("prostemp", order.getTime());
        params.putParam("promoney", order.getTax());
        addBaseParams(params);
        params.putParam("apiMethod", "wallet/tradeOrder");
        addSecureSign(params, "order");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    //获取常见问题帮助Url
    public static String getFaqUrl() {
        return getBaseUrl(true) + "/webs/tradeapp/help/FAQ.html?wapSid=" + buildSessionQuery(true, false);
    }

    /**
     * 更新设备信息
     */
    public static HttpResult updateDeviceInfo(String deviceInfo) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        // An empty or null deviceInfo returns null before any field is added.
        if (StringUtils.isEmpty(deviceInfo)) {
            return null;
        }
        // The device info gets the same CodecUtils mode 2 encoding as the session query.
        params.putParam("ranDevSign", CodecUtils.encode(deviceInfo, 2));
        addBaseParams(params);
        params.putParam("apiMethod", "core/updateDeviceInfo");
        addSecureSign(params, "device");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    public static String getHelpUrl() {
        return getBaseUrl(true) + "/webs/help/help.php?wapSid=" + buildSessionQuery(true, false);
    }

    /**
     * 更新用户推送设备信息
     */
    public static HttpResult updatePushInfo(int pushType, String pushToken) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("udid", DeviceInfo.getDeviceId());
        params.putParam("token", pushToken);
        // open is always "1"; only pushType and the token vary.
        params.putParam("open", "1");
        params.putParam("pushType", pushType);
        params.putParam("apiMethod", "core/updatePushInfo");
        addSign(params, "push");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 设置性别
     */
    public static HttpResult setSex(int sex) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("sex", sex);
        params.putParam("apiMethod", "user/setInfo");
        addSecureSign(params, "user");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 提交用户反馈
     */
    public static HttpResult submitFeedback(PaymentDetail paymentDetail) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("type", paymentDetail.getStatus());
        // getCount() supplies the step and selects the extra fields. Steps 1 and 3 send content,
        // phone and an optional whatsapp; step 2 sends an encoded id and mediaList. Any other step
        // sends only type, step and key.
        params.putParam("step", paymentDetail.getCount());
        params.putParam("key", CryptoUtils.encodeOnlyWithMode(String.valueOf(AppConfig.appId), 1));
        // For example, getCount() == 3 sends content from getKey() and phone from getReference(),
        // plus whatsapp from getGroup() when non-empty.
        if (paymentDetail.getCount() == 1 || paymentDetail.getCount() == 3) {
            params.putParam("content", paymentDetail.getKey());
            params.putParam("phone", paymentDetail.getReference());
            if (!StringUtils.isEmpty(paymentDetail.getGroup())) {
                params.putParam("whatsapp", paymentDetail.getGroup());
            }
        }
        if (paymentDetail.getCount() == 2) {
            params.putParam("id", CryptoUtils.encodeOnlyWithMode(String.valueOf(paymentDetail.getId()), 1));
            params.putParam("mediaList", paymentDetail.getNote());
        }
        params.putParam("apiMethod", "core/userFreeBack");
        addSign(params, "freeback");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 上传日志
     *
     * @param logs 日志
     */
    public static HttpResult uploadLog(String user, String logs, long lastAt) {
        ApiRequest request = new ApiRequest();
        // skipRetry is set on this request; requestWithRetry reads it.
        request.skipRetry = true;

        RequestParams params = new RequestParams();
        addBaseParams(params);
        // pwd is MD5(MD5(userName + password) + "LOG_UPLOAD_SALT"), a nested hash rather than the
        // addSign scheme.
        params.putParam("pwd", CryptoUtils.md5Of(CryptoUtils.md5Of(AppConfig.userName + AppConfig.password) + "LOG_UPLOAD_SALT"));
        // The four-argument FormParam carries lastAt alongside the log text.
        params.addParam(new FormParam("log", logs, true, lastAt));
        // The log goes to TokenCache.getDefaultToken(false) rather than getBaseUrl, with the user
        // name in the query string. No apiMethod, stemp or sign is added and signParams is not
        // called.
        return request.requestWithRetry(TokenCache.getDefaultToken(false), "/im_api/log_upload.php?username="
                + AppConfig.userName, params);
    }

    public static String getVipStatusUrl() {
        return getBaseUrl(true) + "/webs/user/vipStatuses.php?wapSid=" + buildSessionQuery(true, false);
    }

    public static HttpResult setBirthday(String birthday) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // birthday is sent as given through the shared user/setInfo method; setSex and setNickName
        // use the same method with one different field each.
        params.putParam("birthday", birthday);
        params.putParam("apiMethod", "user/setInfo");
        addSecureSign(params, "user");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    public static String getCashNotesUrl() {
        return getBaseUrl(true) + "/webs/tradeapp/help/cashNotes.html?wapSid=" + buildSessionQuery(true, false);
    }

    //更改头像状态
    public static HttpResult setHeader(PaymentStatus status) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);

        // The status code is sent as step, and url is included only when that code is 2.
        params.putParam("step", status.getStatusCode());
        if (status.getStatusCode() == 2) {
            params.putParam("url", status.getUrl());
        }

        params.putParam("apiMethod", "user/setHeader");
        addSecureSign(params, "header");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    public static HttpResult setNickName(String name) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("nickName", name);
        params.putParam("apiMethod", "user/setInfo");
        addSecureSign(params, "user");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 检查订单状态
     */
    public static HttpResult checkOrderState(String orderKey) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("key", CryptoUtils.decodeForCurrentUserWithMode(orderKey, 1));
        params.putParam("apiMethod", "trade/checkOrderState");
        // The sign tag is "checkOrd"; the key is encoded the same way as in the payment state
        // queries.
        addSecureSign(params, "checkOrd");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    public static String buildUrl(String actionUrl, RequestParams params, boolean signUrl) {
        // Shorthand that keeps any sign, stemp and wapSid already in the query of actionUrl.
        return buildUrlWithParams(actionUrl, params, signUrl, false);
    }

    /**
     * 拼接带参数的 GET 地址，dropSignParams 为 true 时忽略原地址中的 sign、stemp、wapSid
     */
    public static String buildUrlWithParams(String actionUrl, RequestParams params, boolean signUrl, boolean dropSignParams) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            // A null params becomes an empty set, so the method can always copy query keys into
            // it.
            params = new RequestParams();
        }
        if (signUrl) {
            // With signUrl, wapSid is built unescaped here; it is URL-escaped later with the other
            // values.
            params.putParam("wapSid", buildSessionQuery(false, false));
        }
        try {
            Uri uri = Uri.parse(actionUrl);
            builder.append(uri.getScheme());
            builder.append("://");
            builder.append(uri.getHost());
            // The port is written only when it is neither -1 nor 80 nor 443, regardless of scheme.
            // User info, the original query and any fragment are not copied directly.
            if (uri.getPort() != -1 && uri.getPort() != 80 && uri.getPort() != 443) {
                builder.append(":");
                builder.append(uri.getPort());
            }
            builder.append(uri.getPath());
            builder.append("?");
            try {
                // The original query keys are copied into params so they pass through signParams
                // with the caller's fields; getQueryParameter yields the first value of a repeated
                // key.
                Set<String> keys = AppLinks.parseQueryKeys(uri);
                if (keys != null && keys.size() > 0) {
                    for (String key : keys) {
                        // With dropSignParams, the original sign, stemp and wapSid are skipped, so
                        // only values already in params can supply them.
                        if (dropSignParams) {
                            if (!"sign".equals(key) && !"stemp".equals(key) && !"wapSid".equals(key)) {
                                params.putParam(key, uri.getQueryParameter(key));
                            }
                        } else {
                            params.putParam(key, uri.getQueryParameter(key));
                        }
                    }
                }
            } catch (Exception ex) {
                AppLogs.error(ex);
            }
        } catch (Exception ex) {
            // If parsing fails, the builder is reset to the raw actionUrl followed by "?".
            builder.setLength(0);
            builder.append(actionUrl);
            builder.append("?");
            AppLogs.error(ex);
        }
        if (params != null && params.size() > 0) {
            // signParams runs after the query keys are merged, so it covers them too.
            params.signParams();
            for (FormParam item : params.getParams()) {
                // File parameters are skipped because they cannot be expressed in a URL.
                if (!item.isFile) {
                    builder.append(item.key);
                    builder.append("=");
                    // Each value is URL-escaped; the result ends with "&" after the last pair, or
                    // with "?" when nothing is appended.
                    builder.append(CryptoUtils.urlEncode(item.value.toString()));
                    builder.append("&");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Builds stemp@arg@vn, with vn defaulting to the current version name, and passes it to
     * encodeOnly. For example, stemp 12345 and arg "pro" give "12345@pro@<versionName>".
     */
    public static String makeSign(long stemp, String arg, String vn) {
        return CryptoUtils.encodeOnly(stemp + "@"
                + arg + "@"
                + (vn == null ? AppState.getVersionName() : vn));
    }

    /**
     * Same string as makeSign, but passed to decodeForCurrentUser instead of encodeOnly.
     */
    public static String makeSecureSign(long stemp, String arg, String vn) {
        return CryptoUtils.decodeForCurrentUser(stemp + "@"
                + arg + "@"
                + (vn == null ? AppState.getVersionName() : vn));
    }

    /**
     * Sends every JSON key as a string field, using method as the sign tag; the HttpResult is
     * discarded.
     */
    public static void postJsonBody(String url, String method, JSONObject data) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // A null or empty object sends only wapSid, stemp and sign.
        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                params.putParam(key, JsonUtils.getString(data, key));
            }
        }
        addSecureSign(params, method);
        params.signParams();
        // The full url is used with an empty path, as in uploadFile.
        request.requestWithRetry(url, "", params);
    }

    /**
     * 获取出款签名订单
     */
    public static HttpResult getOrderOutSign(double price, int quantity) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // price and quantity are stringified, then encoded with mode 1 as value and model.
        params.putParam("value", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(price), 1));
        params.putParam("model", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(quantity), 1));
        params.putParam("apiMethod", "wallet/getOrderOutSign");
        addSecureSign(params, "check");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取用户基本信息
     */
    public static HttpResult getBaseInfo(long appId) {
        ApiRequest request = new ApiRequest();
        request.authMode = 1;
        // The auth token is the MD5 of the appId string, not of the auth secret.
        request.authToken = CryptoUtils.md5Of(String.valueOf(appId));

        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("apiMethod", "user/getBaseInfo");
        addSecureSign(params, "user");
        params.signParams();
        // This path ends with "?", unlike the other "/apps/api.php" calls.
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php?", params);
    }

    public static String getBaseUrl(boolean https) {
        // Delegates to TokenCache; the flag chooses the https form of the stored host.
        return TokenCache.getToken(https);
    }

    /**
     * 获取图片验证码
     */
    public static HttpResult getImageCode(VerificationCode code) {
        ApiRequest request = new ApiRequest();
        // useCompression is set on this request.
        request.useCompression = true;
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("model", code.type.name());
        // key is sent only for the forget and bindCp models, and height and width only when
        // positive.
        if (code.type.equals(VerificationCodeModelEnum.forget) || code.type.equals(VerificationCodeModelEnum.bindCp)) {
            params.putParam("key", code.code);
        }
        if (code.height > 0) {
            params.putParam("height", String.valueOf(code.height));
        }
        if (code.width > 0) {
            params.putParam("width", String.valueOf(code.width));
        }
        params.putParam("apiMethod", "core/getImageIdentifyCode");
        // signParams is not called here; buildUrl calls it while building the link.
        addSign(params, "valid");
        // The fields become a GET link with wapSid added again by buildUrl, and the request is
        // sent with that full URL and null params.
        return request.requestWithRetry(buildUrl(getBaseUrl(true) + "/apps/api.php", params, true), "", null);
    }

    /**
     * 获取用户详细信息
     */
    public static HttpResult getInfoDetails(long appId) {
        ApiRequest request = new ApiRequest();
        request.authMode = 1;
        request.authToken = CryptoUtils.md5Of(String.valueOf(appId));

        RequestParams params = new RequestParams();
        addBaseParams(params);
        // The appId is sent encoded as key, with the plain addSign and tag "user".
        params.putParam("key", CryptoUtils.encodeOnlyWithMode(String.valueOf(appId), 1));
        params.putParam("apiMethod", "user/getInfoDetails");
        addSign(params, "user");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    /**
     * 获取交易订单列表
     */
    public static HttpResult getTradeOrderList(Amount amount) {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        params.putParam("offset", CryptoUtils.encodeOnlyWithMode(String.valueOf(amount.getAmount()), 1));
        params.putParam("dateTime", amount.getTime());
        params.putParam("apiMethod", "trade/getOrderList");
        addSecureSign(params, "tradeOrd");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    public static HttpResult getOutSignSkuList() {
        ApiRequest request = new ApiRequest();
        RequestParams params = new RequestParams();
        addBaseParams(params);
        // Takes no arguments; the only fields are wapSid, apiMethod, stemp and sign.
        params.putParam("apiMethod", "wallet/getOutSignSkuList");
        addSecureSign(params, "ordOutSign");
        params.signParams();
        return request.requestWithRetry(getBaseUrl(true), "/apps/api.php", params);
    }

    public static String getRechargeSubmitUrl(long orderKey, int price, long gateway, int method) {
        RequestParams params = new RequestParams();
        // A positive orderKey is sent as key. Otherwise a positive price sends key "0" and money;
        // when both are non-positive neither field is sent.
        if (orderKey > 0) {
            params.putParam("key", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(orderKey), 1));
        } else if (price > 0) {
            // Example: orderKey 0 and price 500 send key as encoded "0" and money as encoded
            // "500".
            params.putParam("key", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(0), 1));
            params.putParam("money", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(price), 1));
        }
        // Gateway and method are always sent, each stringified and encoded with mode 1.
        params.putParam("payGateway", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(gateway), 1));
        params.putParam("payModel", CryptoUtils.decodeForCurrentUserWithMode(String.valueOf(method), 1));
        // addBaseParams is not called here; buildUrl with signUrl true supplies wapSid instead.
        addSecureSign(params, "payment");
        return buildUrl(getBaseUrl(true) + "/webs/pay/rechargeSubmit.php", params, true);
    }

    //获取隐私权协议Url
    public static String getPrivacyUrl() {
        // Returns a fixed link that does not depend on getBaseUrl or the session.
        return "http://static.example/en/privacy.html";
    }

    //获取注册协议Url 即user agreement
    public static String getTermsUrl() {
        // Fixed link with no session query, like getPrivacyUrl and getAboutUrl.
        return "http://static.example/en/termService.html";
    }

    //获取关于我们Url
    public static String getAboutUrl() {
        // Fixed link; no wapSid is appended, unlike the help and FAQ links.
        return "http://static.example/appabout/";
    }
}
