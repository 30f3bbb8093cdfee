/*
 * Static account and session calls, each sending one ApiRequests request and folding the
 * HttpResult into a Job whose output starts as FALSE and becomes TRUE only on success. Targets
 * carry either a message or parsed data, and extras carry an HTTP or error code, an errorKind or a
 * regStep. On success most methods also write to local stores such as ProfileDao, UserTable and
 * AccountDao. Several post the same EventBus event (id 170 with extra 171) after changing the
 * current user's data. The login paths also replace the user detail held in AppConfig and call the
 * WebSocketManager heartbeat.
 */
package app.account.session;

import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.api.request.ApiRequests;
import app.api.request.HttpResult;
import app.api.request.LoginManager2;
import app.config.AppConfig;
import app.data.dao.AccountDao;
import app.data.dao.FlagTable;
import app.data.dao.ProfileDao;
import app.data.dao.UserTable;
import app.events.Job;
import app.events.dispatch.EventBus;
import app.holder.ConfigManager;
import app.json.parse.ResponseParser;
import app.json.parse.UserParser;
import app.model.account.KycStatus;
import app.model.account.UserDetail;
import app.model.account.UserProfile;
import app.model.payment.IdentityType;
import app.model.payment.PaymentMethod;
import app.model.payment.PaymentStatus;
import app.model.payment.SignInRequest;
import app.prefs.UserInfoPrefs;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;
import app.websocket.WebSocketManager;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.app.client.R;
import com.dorrinia.platform.tools.AppLogs;

/**
 * Every method is static and synchronous: it runs the HTTP request on the calling thread and
 * returns the finished Job, so callers must already be off any thread that cannot block.
 */
public class AccountSessionApi extends AccountVerifier {

    /**
     * Delegates with manual false and pinLogin true, which are the only flags passed on to
     * ApiRequests.login; remember false makes the stored detail non-remembered.
     */
    public static Job loginWithPassword(String account, String password) {
        return loginInternal(null, account, password, true, false, false, false, true);
    }

    public static Job refreshSession() {
        // The timestamp is taken before the request so isSuccessSynced can judge the response
        // against the moment the call started; the other timed methods here use the same order.
        long time = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.getUserSafeAuth();
        if (result.ok) {
            // A response that arrived but failed the check yields only its message as target, with
            // output left FALSE and the result marked stale.
            if (!result.isSuccessSynced(time)) {
                job.setTarget(result.getMsg());
                result.markStale(true);
            } else {
                try {
                    // A null KycStatus is not saved, yet it still becomes the target with output
                    // TRUE, so callers must handle a null target on success.
                    KycStatus kyc = UserParser.parseUserAuthInfo(result.getResult(), false);
                    if (kyc != null) {
                        ProfileDao.saveProfile(AppConfig.userId, kyc);
                    }
                    job.setTarget(kyc);
                    job.setOutput(Boolean.TRUE);
                } catch (Exception e) {
                    AppLogs.c(e);
                    job.setTarget(ResourceUtils.getString(R.string.error_explain));
                    result.markStale(true);
                }
            }
        } else {
            // On a 304 the cached profile for the current user answers the call; if nothing is
            // cached, flow falls through and the code and message are reported as for any other
            // failure.
            if (result.code == 304) {
                KycStatus kyc = ProfileDao.loadProfile(AppConfig.userId);
                if (kyc != null) {
                    job.setTarget(kyc);
                    job.setOutput(Boolean.TRUE);
                    return job;
                }
            }
            job.setExtra(result.getCode());
            job.setTarget(result.msg);
        }
        return job;
    }

    /**
     * The request always uses AppConfig.userId; the userId argument is read only for the cache
     * lookup on a 304, and only when countMiss is true.
     */
    public static Job getUserInfo(long userId, boolean countMiss) {
        long time = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.getBaseInfo(AppConfig.userId);
        if (result.ok) {
            if (!result.isSuccessSynced(time)) {
                int errorKind = result.getErrorKind();
                // For errorKind 0, 2 or 3 a profile holding just the current id and that errorKind
                // is stored; any other kind is only reported, through the extra.
                if (errorKind == 0 || errorKind == 2 || errorKind == 3) {
                    UserProfile profile = new UserProfile();
                    profile.userId = AppConfig.userId;
                    profile.errorKind = errorKind;
                    UserTable.saveRecord(profile);
                }
                job.setExtra(errorKind);
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.FALSE);
            } else {
                try {
                    // Success needs a "userInfo" object inside the result; if it is missing or
                    // parsing throws, control reaches the generic error message below.
                    JSONObject json = JsonUtils.getJsonObject(result.getResult(), "userInfo");
                    if (json != null) {
                        UserProfile profile = new UserProfile();
                        profile.userId = AppConfig.userId;
                        UserParser.fillUserInfo(profile, json);
                        // A failed local save only marks the result stale; the parsed profile is
                        // still returned with output TRUE.
                        if (!UserTable.saveRecord(profile)) {
                            result.markStale(true);
                        }
                        ConfigManager.getInstance().putUser(profile);
                        ConfigManager.getInstance().removeUser(profile.userId);
                        job.setTarget(profile);
                        job.setOutput(Boolean.TRUE);
                        // Matching profiles post the shared update event that the setters below
                        // also post after changing the current user.
                        if (profile.userId == AppConfig.userId) {
                            Intent intent = new Intent();
                            intent.putExtra("nofince", 171);
                            EventBus.getDefault().postEventById(170, intent);
                        }
                        // Returning here skips the generic error target set after the try block.
                        return job;
                    }
                } catch (Exception e) {
                    AppLogs.c(e);
                }
                job.setTarget(ResourceUtils.getString(R.string.error_explain));
                result.markStale(true);
            }
        } else {
            // Example: a 304 with countMiss false, or with no stored record for userId, ends with
            // extra 304 and the server message as target.
            if (result.code == 304 && countMiss) {
                UserProfile profile = UserTable.findRecord(userId);
                if (profile != null) {
                    job.setTarget(profile);
                    job.setOutput(Boolean.TRUE);
                    return job;
                }
            }
            job.setExtra(result.code);
            job.setTarget(result.msg);
        }
        return job;
    }

    /**
     * Unlike getUserInfo, the request uses the given userId, and the parsed profile also gets
     * registration time, address and userQuality before being saved.
     */
    public static Job getUserDetail(long userId) {
        long time = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.getInfoDetails(userId);
        if (result.ok) {
            if (!result.isSuccessSynced(time)) {
                int errorKind = result.getErrorKind();
                if (errorKind == 0 || errorKind == 2 || errorKind == 3) {
                    UserProfile profile = new UserProfile();
                    profile.userId = userId;
                    profile.errorKind = errorKind;
                    UserTable.saveRecord(profile);
                }
                job.setExtra(errorKind);
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.FALSE);
                // This path also marks the result stale, which getUserInfo does not do for the
                // same case.
                result.markStale(true);
            } else {
                try {
                    JSONObject json = JsonUtils.getJsonObject(result.getResult(), "userInfo");
                    if (json != null) {
                        UserProfile profile = new UserProfile();
                        // A userId of 0 stands for the current user, so the record is stored under
                        // AppConfig.userId.
                        profile.userId = userId == 0 ? AppConfig.userId : userId;
                        UserParser.fillUserInfo(profile, json);
                        // Example: if "regAt" is absent it reads as 0L, so the registration time
                        // kept in UserInfoPrefs is used instead.
                        profile.registerTime = JsonUtils.getLongOrDefault(json, "regAt", 0L);
                        if (profile.registerTime == 0) {
                            profile.registerTime = UserInfoPrefs.getUserRegTime();
                        }
                        profile.address = JsonUtils.getString(json, "address");
                        // A missing "userQuality" is stored as -1.
                        profile.userQuality = JsonUtils.getIntegerOrDefault(json, "userQuality", -1);
                        UserTable.saveRecord(profile);
                        // The check uses the requested id rather than the resolved one, so a call
                        // with 0 saves under the current id without posting the event unless
                        // AppConfig.userId is itself 0.
                        if (userId == AppConfig.userId) {
                            Intent intent = new Intent();
                            intent.putExtra("nofince", 171);
                            EventBus.getDefault().postEventById(170, intent);
                        }
                        // Clears any entry for this id held by ConfigManager, so a later read
                        // there does not return the older profile.
                        ConfigManager.getInstance().removeUser(profile.userId);
                        job.setTarget(profile);
                        job.setOutput(Boolean.TRUE);
                        return job;
                    }
                } catch (Exception e) {
                    AppLogs.c(e);
                }
                job.setTarget(ResourceUtils.getString(R.string.error_explain));
                result.markStale(true);
            }
        } else {
            // A transport failure sets only the message here, with no code in the extra and no
            // cache fallback.
            job.setTarget(result.msg);
        }
        return job;
    }

    /**
     * On success the bound phone number is written into the local profile through
     * updateProfileName, and the server message is returned either way.
     */
    public static Job bindPhone(String phone, String code) {
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.setBindPhone(phone, code);
        if (result.ok) {
            if (result.isSuccess()) {
                ProfileDao.updateProfileName(phone);
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.TRUE);
            } else {
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.FALSE);
            }
        } else {
            job.setTarget(result.msg);
            job.setOutput(Boolean.FALSE);
        }
        return job;
    }

    /**
     * Success returns with no target, so callers should read only the output; a transport failure
     * also puts the code in the extra.
     */
    public static Job requestSmsCode(String info) {
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.setFastRegInfo(info);
        if (result.ok) {
            if (result.isSuccess()) {
                job.setOutput(Boolean.TRUE);
                return job;
            }
            job.setTarget(result.getMsg());
        } else {
            job.setExtra(result.getCode());
            job.setTarget(result.msg);
        }
        job.setOutput(Boolean.FALSE);
        return job;
    }

    public static Job saveReceivableAccount(PaymentMethod receivable) {
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.setReceivableAccount(receivable);
        if (result == null || !result.ok) {
            job.setTarget(result.msg);
            job.setOutput(Boolean.FALSE);
        } else {
            // After the server accepts, the receivable's own state picks the local write: isOk
            // stores its authCode in the profile, isRetry and isFail store it as extra data tagged
            // 1 or 2, and any other state writes nothing while still reporting success.
            if (result.isSuccess()) {
                if (receivable.isOk()) {
                    ProfileDao.updateProfileField(1, 1, receivable.authCode, null);
                } else if (receivable.isRetry()) {
                    ProfileDao.updateProfileExtra(1, receivable);
                } else if (receivable.isFail()) {
                    ProfileDao.updateProfileExtra(2, receivable);
                }
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.TRUE);
            } else {
                job.setTarget(result.getMsg());
            }
        }
        return job;
    }

    /**
     * Submits identity data; on success the profile field is written with its first argument set
     * to 2 for a PAN identity and 3 otherwise, and the second argument set to 2 in both cases.
     */
    public static Job submitVerification(IdentityType identity) {
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.setUserSafeAuth(identity);
        if (result.ok) {
            if (result.isSuccess()) {
                if (identity.isPan()) {
                    ProfileDao.updateProfileField(2, 2, identity.idNumber, identity.name);
                } else {
                    ProfileDao.updateProfileField(3, 2, identity.idNumber, identity.name);
                }
                // Birthday and bio from the same identity are copied into UserTable after the
                // profile update.
                UserTable.saveBirthdayAndBio(identity.birthday, identity.bio);
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.TRUE);
            } else {
                // A business failure is passed to handleNothing before its message is read, the
                // same order used by the profile setters below.
                ResponseParser.handleNothing(result);
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.FALSE);
            }
        } else {
            job.setTarget(result.msg);
            job.setOutput(Boolean.FALSE);
        }
        return job;
    }

    /**
     * Completes a third-party sign-in; on success the target is a Boolean telling whether the
     * account was just registered and the extra is regStep, while every failure path puts Boolean
     * FALSE in the extra, so callers must check the output before treating the extra as an int.
     */
    public static Job finishSignIn(SignInRequest request) {
        long time = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.thirdPartyLogin(request);
        if (result.ok) {
            if (!result.isSuccessSynced(time)) {
                job.setTarget(result.getMsg());
                job.setExtra(Boolean.FALSE);
                job.setOutput(Boolean.FALSE);
            } else {
                // The install referrer is marked with the openId before parsing, so it stays
                // marked even if parsing later throws.
                UserInfoPrefs.markInstallReferrer(request.openId);
                try {
                    UserDetail detail = new UserDetail();
                    JSONObject json = result.getResult();
                    detail.userId = JsonUtils.getLongOrDefault(json, "uid", 0L);
                    detail.accountName = JsonUtils.getString(json, "authName");
                    detail.token = JsonUtils.getString(json, "token");
                    detail.authToken = JsonUtils.getString(json, "authToken");
                    detail.password = detail.authToken; // silent re-login sends authName with authToken
                    detail.invCode = JsonUtils.getString(json, "invCode");
                    // regStep defaults to -1 when absent, which differs from the 0 default used in
                    // loginInternal.
                    int regStep = JsonUtils.getIntegerOrDefault(json, "regStep", -1);
                    JSONObject thirdResult = JsonUtils.getJsonObject(json, "thirdResult");
                    if (thirdResult != null) {
                        JsonUtils.getString(thirdResult, "openId");
                        JsonUtils.getString(thirdResult, "email");
                        JsonUtils.getString(thirdResult, "nickName");
                        JsonUtils.getString(thirdResult, "uid");
                    }
                    int regFlag = JsonUtils.getIntegerOrDefault(json, "isReg", -1);
                    boolean isReg = false;
                    // Only an "isReg" value of exactly 1 counts as a new registration and logs the
                    // finishRegs analytics event.
                    if (regFlag == 1) {
                        FirebaseTracker.logEventWithUser(AppState.getApplication(), EventNames.finishRegs);
                        isReg = true;
                    }
                    // The detail is saved to AccountDao before it is installed in AppConfig, the
                    // reverse of the order in loginInternal; the heartbeat follows once both are
                    // done.
                    AccountDao.save(detail);
                    AppConfig.setUserDetail(detail);
                    WebSocketManager.getInstance().heartbeat();
                    job.setTarget(isReg);
                    job.setExtra(regStep);
                    job.setOutput(Boolean.TRUE);
                } catch (Exception e) {
                    AppLogs.c(e);
                    job.setTarget(ResourceUtils.getString(R.string.error_explain));
                    job.setExtra(Boolean.FALSE);
                    job.setOutput(Boolean.FALSE);
                }
            }
        } else {
            job.setTarget(result.msg);
            job.setExtra(Boolean.FALSE);
            job.setOutput(Boolean.FALSE);
        }
        return job;
    }

    /**
     * The server receives date while the local table stores birthday, so callers supply both
     * values; the shared update event is posted after the local write.
     */
    public static Job setBirthday(String date, String birthday) {
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.setBirthday(date);
        if (result.ok) {
            if (result.isSuccess()) {
                UserTable.setBirthday(birthday);
                Intent intent = new Intent();
                intent.putExtra("nofince", 171);
                EventBus.getDefault().postEventById(170, intent);
                job.setTarget(result.getResult());
                job.setOutput(Boolean.TRUE);
            } else {
                ResponseParser.handleNothing(result);
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.FALSE);
            }
        } else {
            job.setTarget(result.msg);
            job.setOutput(Boolean.FALSE);
        }
        return job;
    }

    /**
     * On a successful response with a JSON body, the notice status picks the action: 2 saves
     * notice.url as the current user's avatar and posts the update event, 1 hands the body to
     * parseUploadSlot, and any other value succeeds with no local change.
     */
    public static Job setAvatar(PaymentStatus notice) {
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.setHeader(notice);
        if (result.ok) {
            if (result.isSuccess()) {
                try {
                    JSONObject json = result.getResult();
                    if (json != null) {
                        if (notice.getStatusCode() != 1) {
                            if (notice.getStatusCode() == 2) {
                                UserTable.saveAvatarUrl(AppConfig.userId, notice.url);
                                Intent intent = new Intent();
                                intent.putExtra("nofince", 171);
                                EventBus.getDefault().postEventById(170, intent);
                            }
                            job.setTarget(result.getMsg());
                            job.setOutput(Boolean.TRUE);
                            return job;
                        }
                        // If parseUploadSlot returns false, or the body is null or parsing throws,
                        // the call ends with the generic error message and output FALSE.
                        if (ResponseParser.parseUploadSlot(json, notice)) {
                            job.setTarget(result.getMsg());
                            job.setOutput(Boolean.TRUE);
                            return job;
                        }
                    }
                } catch (Exception e) {
                    AppLogs.c(e);
                }
                job.setTarget(ResourceUtils.getString(R.string.error_explain));
            } else {
                ResponseParser.handleNothing(result);
                job.setTarget(result.getMsg());
            }
        } else {
            job.setTarget(result.msg);
        }
        return job;
    }

    /**
     * The local name is changed only after the server accepts, and the shared update event follows
     * so listeners see the new name.
     */
    public static Job setNickname(String nickName) {
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.setNickName(nickName);
        if (result.ok) {
            if (result.isSuccess()) {
                UserTable.setName(nickName);
                Intent intent = new Intent();
                intent.putExtra("nofince", 171);
                EventBus.getDefault().postEventById(170, intent);
                job.setTarget(result.getResult());
                job.setOutput(Boolean.TRUE);
            } else {
                ResponseParser.handleNothing(result);
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.FALSE);
            }
        } else {
            job.setTarget(result.msg);
            job.setOutput(Boolean.FALSE);
        }
        return job;
    }

    /**
     * Same flow as setNickname, except that no update event is posted after the gender changes.
     */
    public static Job setGender(int value) {
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.setSex(value);
        if (result.ok) {
            if (result.isSuccess()) {
                UserTable.setGender(value);
                job.setTarget(result.getResult());
                job.setOutput(Boolean.TRUE);
            } else {
                ResponseParser.handleNothing(result);
                job.setTarget(result.getMsg());
                job.setOutput(Boolean.FALSE);
            }
        } else {
            job.setTarget(result.msg);
            job.setOutput(Boolean.FALSE);
        }
        return job;
    }

    /**
     * Shared by password login; only account, password, manual and pinLogin reach the request, and
     * remember is copied into the stored detail.
     */
    public static Job loginInternal(LoginManager2 manager, String account, String password,
                                    boolean defaultLogin, boolean ignoreCurrentUser, boolean manual,
                                    boolean remember, boolean pinLogin) {
        long time = System.currentTimeMillis();
        Job job = new Job(Boolean.FALSE);
        HttpResult result = ApiRequests.login(account, password, manual, pinLogin);
        if (result.ok) {
            // A response that fails the sync check reports its code in the extra and its message
            // as target, with output left FALSE.
            if (!result.isSuccessSynced(time)) {
                job.setExtra(result.getCode());
                job.setTarget(result.getMsg());
            } else {
                try {
                    UserDetail detail = new UserDetail();
                    JSONObject json = result.getResult();
                    String authName = JsonUtils.getString(json, "authName");
                    // An empty "authName" falls back to the account string the user typed.
                    if (StringUtils.isEmpty(authName)) {
                        detail.accountName = account;
                    } else {
                        detail.accountName = authName;
                    }
                    detail.userId = JsonUtils.getLongOrDefault(json, "uid", 0L);
                    detail.token = JsonUtils.getString(json, "token");
                    // regStep defaults to 0 here; it is returned as the extra on success and
                    // chooses the storage path below.
                    detail.regStep = JsonUtils.getIntegerOrDefault(json, "regStep", 0);
                    detail.invCode = JsonUtils.getString(json, "invCode");
                    detail.needsBind = false;
                    detail.hasToken = true;
                    detail.hasSession = true;
                    detail.authToken = JsonUtils.getString(json, "authToken");
                    detail.password = detail.authToken; // silent re-login sends authName with authToken
                    if (remember) {
                        detail.remember = true;
                    } else {
                        detail.remember = false;
                    }
                    detail.isPending = false;
                    // The detail is installed in AppConfig before any local writes, so code
                    // reading AppConfig already sees the new user while those writes run.
                    AppConfig.setUserDetail(detail);
                    // Example: regStep 1 saves the detail and sets the account status to 2; any
                    // other value saves it, ensures a FlagTable record for the userId and clears
                    // the interim media preference.
                    if (detail.regStep == 1) {
                        AccountDao.save(detail);
                        AccountDao.updateStatus(2);
                    } else {
                        AccountDao.save(detail);
                        FlagTable.ensureRecord(detail.userId);
                        UserInfoPrefs.saveInterimMedia(null);
                    }
                    WebSocketManager.getInstance().heartbeat();
                    job.setOutput(Boolean.TRUE);
                    job.setExtra(detail.regStep);
                } catch (Exception e) {
                    AppLogs.c(e);
                    job.setTarget(ResourceUtils.getString(R.string.error_explain));
                }
            }
        } else {
            // A transport failure yields only the message, with no code in the extra.
            job.setTarget(result.msg);
        }
        return job;
    }
}
