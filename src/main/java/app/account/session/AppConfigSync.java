/*
 * Pulls client configuration from the server and spreads it into preferences, DAOs and parsers,
 * returning each outcome as a Job or an info object. The two sync methods read one main JSON map.
 * The partial sync writes only keys that are present, while the full sync writes defaults for
 * absent keys, clears the session cache and stamps the core data time. Both hand the "upgrate"
 * block to loadUpgradeInfo, which caches it under "coreupgrate", and the encoded "hosts" field to
 * parseShieldInfo, which caches under "coreshield"; calls with cached set to true read those
 * entries back. The remaining methods are single requests for models, settings, verification
 * codes, device and push info, and feedback.
 */
package app.account.session;

import app.api.request.ApiRequests;
import app.api.request.HttpResult;
import app.data.dao.ConfigManager;
import app.data.dao.ExtraTable;
import app.data.dao.FlagTable;
import app.data.dao.SettingDao;
import app.events.Job;
import app.events.dispatch.EventBus;
import app.image.file.FileUtils;
import app.image.file.ImageTypes;
import app.json.parse.ResponseParser;
import app.json.parse.ServerConfigParser;
import app.model.payment.PaymentDetail;
import app.model.payment.VerificationCode;
import app.http.response.StatusCodes;
import app.prefs.AppInfoPrefs;
import app.prefs.UserInfoPrefs;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.util.storage.CryptoUtils;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.client.R;
import com.dorrinia.core.model.overt.ClientShieldInfo;
import com.dorrinia.core.model.overt.ClientUpgrateInfo;
import com.dorrinia.core.websocket.JWebSocketClientService;
import com.dorrinia.platform.tools.AppLogs;

import java.util.List;

public class AppConfigSync extends AccountVerifier {

    /**
     * Both failure paths set m_updateState to -1. An unsuccessful reply supplies the server
     * message and a failed request supplies the transport message. Unlike loadUpgradeInfo, nothing
     * is cached here.
     */
    public static ClientUpgrateInfo fetchUpgradeInfo() {
        ClientUpgrateInfo result;
        HttpResult response = ApiRequests.checkUpgrade();
        if (response.ok) {
            if (response.isSuccess()) {
                JSONObject map = response.getResult();
                // parseUpgradeInfo also covers a null result map, returning state -1 with the
                // network error text.
                result = parseUpgradeInfo(map);
            } else {
                result = new ClientUpgrateInfo();
                result.m_updateState = -1;
                result.m_desc = response.getMsg();
            }
        } else {
            result = new ClientUpgrateInfo();
            result.m_updateState = -1;
            result.m_desc = response.msg;
        }
        return result;
    }

    /**
     * With cached true the map is ignored and the JSON last saved under "coreupgrate" is parsed
     * back, so the result is whatever the last non-cached call stored.
     */
    public static ClientUpgrateInfo loadUpgradeInfo(JSONObject resultMap, boolean cached) {
        if (cached) {
            String json = AppInfoPrefs.getString("coreupgrate", null);
            return JsonUtils.parseObjectAs(json, ClientUpgrateInfo.class);
        } else {
            ClientUpgrateInfo result = null;
            // A missing map or a missing "upgrate" block returns state -1 with the network error
            // text and does not overwrite the stored entry, so an earlier parsed result stays
            // available to the cached path.
            if (resultMap == null) {
                result = new ClientUpgrateInfo();
                result.m_updateState = -1;
                result.m_desc = ResourceUtils.getString(R.string.http_network_error);
                return result;
            }
            result = new ClientUpgrateInfo();
            JSONObject sub = JsonUtils.getJsonObject(resultMap, "upgrate");
            if (sub == null) {
                result.m_updateState = -1;
                result.m_desc = ResourceUtils.getString(R.string.http_network_error);
                return result;
            }

            // Status defaults to 0 when absent. With status 0 only the status and message are
            // filled; any other status also reads the download URL from "downurl", the version and
            // length, and the market, which defaults to 1.
            result.m_updateState = JsonUtils.getIntegerOrDefault(sub, "status", 0);
            result.m_desc = JsonUtils.getStringOrDefault(sub, "msg", "");
            if (result.m_updateState != 0) {
                result.m_downUrl = JsonUtils.getStringOrDefault(sub, "downurl", "");
                result.m_newVersion = JsonUtils.getStringOrDefault(sub, "version", "");
                result.m_packetSize = JsonUtils.getLongOrDefault(sub, "length", 0L);
                result.m_market = JsonUtils.getIntegerOrDefault(sub, "market", 1);
            }
            // Every parsed result, status 0 included, replaces the cached copy that the cached
            // path returns.
            AppInfoPrefs.putString("coreupgrate", JsonUtils.toJsonString(result));
            return result;
        }
    }

    /**
     * Parses the same way as the non-cached path of loadUpgradeInfo, except that the download URL
     * comes from the "url" key instead of "downurl" and nothing is written to preferences.
     */
    public static ClientUpgrateInfo parseUpgradeInfo(JSONObject resultMap) {
        ClientUpgrateInfo result;
        if (resultMap == null) {
            result = new ClientUpgrateInfo();
            result.m_updateState = -1;
            result.m_desc = ResourceUtils.getString(R.string.http_network_error);
            return result;
        }

        result = new ClientUpgrateInfo();
        JSONObject sub = JsonUtils.getJsonObject(resultMap, "upgrate");
        if (sub == null) {
            result.m_updateState = -1;
            result.m_desc = ResourceUtils.getString(R.string.http_network_error);
            return result;
        }

        result.m_updateState = JsonUtils.getIntegerOrDefault(sub, "status", 0);
        result.m_desc = JsonUtils.getStringOrDefault(sub, "msg", "");
        if (result.m_updateState != 0) {
            result.m_downUrl = JsonUtils.getStringOrDefault(sub, "url", "");
            result.m_newVersion = JsonUtils.getStringOrDefault(sub, "version", "");
            result.m_packetSize = JsonUtils.getLongOrDefault(sub, "length", 0L);
            result.m_market = JsonUtils.getIntegerOrDefault(sub, "market", 1);
        }
        return result;
    }

    /**
     * With cached true, returns the object last saved under "coreshield". Otherwise it runs the
     * "hosts" field through CryptoUtils.encodeForUser and splits the output on "|" into one to
     * three flags. Any other count, an empty field or a null map yields null and leaves the cache
     * alone. Exceptions are swallowed, and the method returns whatever result held at that point.
     */
    public static ClientShieldInfo parseShieldInfo(JSONObject resultMap, boolean cached, long ts) {
        ClientShieldInfo result = null;
        try {
            if (cached) {
                String json = AppInfoPrefs.getString("coreshield", null);
                result = JsonUtils.parseObjectAs(json, ClientShieldInfo.class);
            } else if (resultMap != null) {
                String hosts = JsonUtils.getString(resultMap, "hosts");
                if (!StringUtils.isEmpty(hosts)) {
                    // the timestamp written twice serves as the key for the "hosts" value
                    String key = String.valueOf(ts) + String.valueOf(ts);
                    String result_value = CryptoUtils.encodeForUser(key, hosts, 0);
                    if (!StringUtils.isEmpty(result_value)) {
                        // split takes a regex, so the pipe is escaped; "1|0|1" gives three values.
                        String[] values = result_value.split("\\|");
                        if (values != null) {
                            if (values.length == 3) {
                                // Each flag falls back to 1 when its text does not parse, and only
                                // the value 1 counts as set.
                                int all = StringUtils.toIntegerOr(values[0], 1);
                                int base = StringUtils.toIntegerOr(values[1], 1);
                                int upgn = StringUtils.toIntegerOr(values[2], 1);
                                result = new ClientShieldInfo();
                                result.m_allShield = all == 1;
                                // An all-flag of 1 forces the main and version flags on. For
                                // "0|1|0" the all-flag is false, main is true and version is
                                // false.
                                if (result.m_allShield) {
                                    result.m_mainShield = true;
                                    result.m_versionShield = true;
                                } else {
                                    result.m_mainShield = base == 1;
                                    result.m_versionShield = upgn == 1;
                                }
                            } else if (values.length == 2) {
                                int all = StringUtils.toIntegerOr(values[0], 1);
                                int base = StringUtils.toIntegerOr(values[1], 1);
                                result = new ClientShieldInfo();
                                result.m_allShield = all == 1;
                                if (result.m_allShield) {
                                    result.m_mainShield = true;
                                } else {
                                    result.m_mainShield = base == 1;
                                }
                            } else if (values.length == 1) {
                                int all = StringUtils.toIntegerOr(values[0], 1);
                                result = new ClientShieldInfo();
                                result.m_allShield = all == 1;
                            }
                            // Only a freshly built result is cached, and AppState.resetShieldInfo
                            // runs after the write.
                            if (result != null) {
                                AppInfoPrefs.putString("coreshield", JsonUtils.toJsonString(result));
                                AppState.resetShieldInfo();
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
        return result;

    }

    /**
     * Partial sync: each field is written only when the server sent it, so absent keys keep their
     * stored values. Output true means the main map was applied. On failure the target holds a
     * message, and for an unsuccessful reply the extra holds the response code.
     */
    public static Job syncAppConfig() {
        // ts is the local start time handed to isSuccessSynced. serverTs is sent with the request
        // and is reused at the shield step as the key source, so both uses share this one read.
        long ts = System.currentTimeMillis();
        long serverTs = DateUtils.getMidSecondMillis();
        Job result = new Job(false);
        HttpResult response = ApiRequests.getUserMain(false, serverTs);
        if (response.ok) {
            if (response.isSuccessSynced(ts)) {
                JSONObject mainMap = response.getResult();
                if (mainMap != null) {
                    int update = JsonUtils.getIntegerOrDefault(mainMap, "update", 0);
                    // An update flag of 1 marks the response updated. If the stored core data
                    // status is also 0, the sync stops with the network error text before anything
                    // from the map is written.
                    if (update == 1) {
                        response.markUpdated(true);
                        int core = AppInfoPrefs.getCoreDataStatus();
                        if (core == 0) {
                            result.setTarget(ResourceUtils.getString(R.string.http_network_error));
                            return result;
                        }
                    }

                    JSONObject subMap;
                    subMap = JsonUtils.getJsonObject(mainMap, "imAuthInfo");
                    if (subMap != null) {
                        // The IM uid defaults to 0 and the token may be null. Both are saved
                        // together whenever the imAuthInfo object exists.
                        long imuid = JsonUtils.getLongOrDefault(subMap, "uid", 0L);
                        String imtoken = JsonUtils.getString(subMap, "token");
                        ConfigManager.saveImCredentials(imuid, imtoken);
                    }

                    String surl = JsonUtils.getString(mainMap, "shareAppUrl");
                    if (!StringUtils.isEmpty(surl)) {
                        UserInfoPrefs.setUserShareLink(surl);
                    }

                    // -1 stands for an absent key, so only values of 0 or more reach
                    // ConfigManager.
                    int fresh = JsonUtils.getIntegerOrDefault(mainMap, "freshchat", -1);
                    if (fresh >= 0) {
                        ConfigManager.setFreshChat(fresh);
                    }

                    String fid = JsonUtils.getString(mainMap, "freshchatid");
                    String fkey = JsonUtils.getString(mainMap, "freshchatkey");
                    // The chat id and key are saved only as a pair; one without the other is
                    // ignored.
                    if (!StringUtils.isEmpty(fid) && !StringUtils.isEmpty(fkey)) {
                        ConfigManager.setFreshChatCredentials(fid, fkey);
                    }

                    String whatsapp = JsonUtils.getString(mainMap, "whatappHelp");
                    if (!StringUtils.isEmpty(whatsapp)) {
                        AppInfoPrefs.setWhatsAppHelpUrl(whatsapp);
                    }

                    subMap = JsonUtils.getJsonObject(mainMap, "upgrate");
                    // An empty "upgrate" object is skipped. loadUpgradeInfo receives the whole
                    // main map and looks up the block itself.
                    if (subMap != null && subMap.size() > 0) {
                        loadUpgradeInfo(mainMap, false);
                    }

                    // Runs on every successful sync; when "hosts" is missing or empty, the stored
                    // shield entry is left as is.
                    parseShieldInfo(mainMap, false, serverTs);

                    subMap = JsonUtils.getJsonObject(mainMap, "config");
                    // The OTP value uses the same -1 sentinel as freshchat and is read from the
                    // main map, not from "config".
                    int extra = JsonUtils.getIntegerOrDefault(mainMap, "openOtpVal", -1);
                    if (extra > -1) {
                        ConfigManager.setOpenOtpValue(extra);
                    }
                    if (subMap != null && subMap.size() > 0) {
                        ServerConfigParser.applyConfigUpdate(subMap);
                        // with_pms defaults to StatusCodes.STATUS_OK when the config block lacks
                        // it.
                        FlagTable.setFlagValue(JsonUtils.getIntegerOrDefault(subMap, "with_pms", StatusCodes.STATUS_OK));
                    }
                    subMap = JsonUtils.getJsonObject(mainMap, "domain");
                    if (subMap != null) {
                        // The image hosts, share link and WebSocket list are refreshed only when a
                        // "domain" object is present; otherwise the stored links stay.
                        ServerConfigParser.applyImageHosts(subMap, false);
                        List<String> links = ServerConfigParser.parseShareHosts(subMap);
                        String aurl;
                        // One share host is picked and stored. A missing or empty list clears the
                        // stored link to "" instead of keeping the old one.
                        if (links != null && links.size() > 0) {
                            int index = 0;
                            if (links.size() > 1) {
                                index = (int) (Math.random() * links.size() - 1.0);
                            }
                            aurl = links.get(index);

                            AppInfoPrefs.setShareDynamicLink(aurl);
                        } else {
                            AppInfoPrefs.setShareDynamicLink("");
                        }
                        List<String> wslinks = ServerConfigParser.parseWsHosts(subMap);
                        String wsurl = "";
                        if (wslinks != null && wslinks.size() > 0) {
                            for (int m = 0; m < wslinks.size(); m++) {
                                // Hosts are joined with commas and the trailing comma is cut off,
                                // so ["a","b"] builds "a,b," and is stored as "a,b". The list is
                                // non-empty here, so the cut never runs on an empty string.
                                wsurl = wsurl + wslinks.get(m) + ",";
                            }
                            wsurl = wsurl.substring(0, wsurl.length() - 1);
                            AppInfoPrefs.setWsDynamicLinkValue(wsurl);
                        } else {
                            AppInfoPrefs.setWsDynamicLinkValue("");
                        }
                        // Reloads the WebSocket service URLs after the new list is stored; of the
                        // two sync methods, only this one does so.
                        JWebSocketClientService.loadUrls();
                    }

                    result.setOutput(true);
                    return result;
                } else {
                    result.setOutput(false);
                    response.markUpdated(true);
                }
            } else {
                // An unsuccessful reply passes its code as the extra and its message as the
                // target; a transport failure carries only the message.
                result.setOutput(false);
                result.setExtra(response.getCode());
                result.setTarget(response.getMsg());
            }
        } else {
            result.setOutput(false);
            result.setTarget(response.msg);
        }
        return result;
    }

    /**
     * Full sync: unlike syncAppConfig, absent keys are written with defaults (freshchat 1,
     * openOtpVal 1, empty help URL and service email, openStatuses 0). The upgrade and config
     * blocks are processed without a presence check, and the WebSocket service is not reloaded.
     */
    public static Job syncAppConfigFull(boolean cached) {
        long ts = System.currentTimeMillis();
        long serverTs = DateUtils.getMidSecondMillis();
        Job result = new Job(false);
        HttpResult response = ApiRequests.getMain(false, serverTs);
        if (response.ok) {
            if (response.isSuccessSynced(ts)) {
                JSONObject mainMap = response.getResult();
                if (mainMap != null) {
                    // The user agent is stored and the session cache cleared before the update
                    // check, so both happen even when the update path returns early.
                    AppInfoPrefs.setUserAgent(StringUtils.getUserAgent());
                    ConfigManager.clearSessionCache();
                    int update = JsonUtils.getIntegerOrDefault(mainMap, "update", 0);
                    if (update == 1) {
                        response.markUpdated(true);
                        int core = AppInfoPrefs.getCoreDataStatus();
                        if (core == 0) {
                            result.setTarget(ResourceUtils.getString(R.string.http_network_error));
                            return result;
                        }
                    }

                    JSONObject subMap;
                    // The core data time is stamped only after the update check passes.
                    AppInfoPrefs.setCoreDataTime(true);

                    // Unlike the partial sync, the IM credentials are saved without checking that
                    // the object exists, so every full sync replaces them.
                    subMap = JsonUtils.getJsonObject(mainMap, "imAuthInfo");
                    long imuid = JsonUtils.getLongOrDefault(subMap, "uid", 0L);
                    String imtoken = JsonUtils.getString(subMap, "token");
                    ConfigManager.saveImCredentials(imuid, imtoken);
                    int fresh = JsonUtils.getIntegerOrDefault(mainMap, "freshchat", 1);
                    ConfigManager.setFreshChat(fresh);
                    String fid = JsonUtils.getString(mainMap, "freshchatid");
                    String fkey = JsonUtils.getString(mainMap, "freshchatkey");
                    if (!StringUtils.isEmpty(fid) && !StringUtils.isEmpty(fkey)) {
                        ConfigManager.setFreshChatCredentials(fid, fkey);
                    }

                    String whatsapp = JsonUtils.getStringOrDefault(mainMap, "whatappHelp", "");
                    AppInfoPrefs.setWhatsAppHelpUrl(whatsapp);
                    String support = JsonUtils.getStringOrDefault(mainMap, "serviceEmail", "");
                    AppInfoPrefs.setServiceEmail(support);
                    int statuses = JsonUtils.getIntegerOrDefault(mainMap, "openStatuses", 0);
                    AppInfoPrefs.setOpenStatus(statuses);

                    String surl = JsonUtils.getString(mainMap, "shareAppUrl");
                    int extra = JsonUtils.getIntegerOrDefault(mainMap, "openOtpVal", 1);
                    ConfigManager.setOpenOtpValue(extra);
                    // Although freshchat and the OTP value fall back to defaults, the share URL
                    // still keeps its old value when the field is empty.
                    if (!StringUtils.isEmpty(surl)) {
                        UserInfoPrefs.setUserShareLink(surl);
                    }

                    // Both are called unconditionally. loadUpgradeInfo returns state -1 without
                    // caching when "upgrate" is missing, and parseShieldInfo leaves its cache
                    // alone when "hosts" is empty.
                    loadUpgradeInfo(mainMap, false);
                    parseShieldInfo(mainMap, false, serverTs);
                    subMap = JsonUtils.getJsonObject(mainMap, "config");
                    // The "config" block goes through applyWithdrawConfig here instead of
                    // applyConfigUpdate, and with_pms is not read.
                    ServerConfigParser.applyWithdrawConfig(subMap);

                    subMap = JsonUtils.getJsonObject(mainMap, "domain");
                    // Same domain handling as syncAppConfig, minus the WebSocket reload.
                    if (subMap != null) {
                        ServerConfigParser.applyImageHosts(subMap, false);
                        List<String> links = ServerConfigParser.parseShareHosts(subMap);
                        String aurl;
                        if (links != null && links.size() > 0) {
                            int index = 0;
                            if (links.size() > 1) {
                                index = (int) (Math.random() * links.size() - 1.0);
                            }
                            aurl = links.get(index);
                            AppInfoPrefs.setShareDynamicLink(aurl);
                        } else {
                            AppInfoPrefs.setShareDynamicLink("");
                        }
                        List<String> wslinks = ServerConfigParser.parseWsHosts(subMap);
                        String wsurl = "";
                        if (wslinks != null && wslinks.size() > 0) {
                            for (int m = 0; m < wslinks.size(); m++) {
                                wsurl = wsurl + wslinks.get(m) + ",";
                            }
                            wsurl = wsurl.substring(0, wsurl.length() - 1);
                            AppInfoPrefs.setWsDynamicLinkValue(wsurl);
                        } else {
                            AppInfoPrefs.setWsDynamicLinkValue("");
                        }
                    }

                    result.setOutput(true);
                    return result;
                } else {
                    // Unlike the partial sync, a missing result also sets the network error text
                    // as the target.
                    result.setTarget(ResourceUtils.getString(R.string.http_network_error));
                    result.setOutput(false);
                    response.markUpdated(true);
                }
            } else {
                result.setOutput(false);
                result.setExtra(response.getCode());
                result.setTarget(response.getMsg());
            }
        } else {
            result.setOutput(false);
            result.setTarget(response.msg);
        }
        return result;
    }

    /**
     * Output is true only when the reply succeeded with a result object. That path posts event 170
     * with the intent even when the models list is empty.
     */
    public static Job fetchModels() {
        Job result = new Job(false);
        HttpResult response = ApiRequests.getOutSignSkuList();
        if (response != null) {
            if (response.ok) {
                if (response.isSuccess()) {
                    JSONObject mainMap = response.getResult();
                    if (mainMap != null) {
                        JSONArray listArr = JsonUtils.getJsonArray(mainMap, "models");
                        // A missing or empty models array stores "", replacing any previously
                        // saved models.
                        if (listArr != null && listArr.size() > 0) {
                            ConfigManager.saveModels(listArr.toJSONString());
                        } else {
                            ConfigManager.saveModels("");
                        }
                        Intent intent = new Intent();
                        intent.putExtra("nofince", 176);
                        EventBus.getDefault().postEventById(170, intent);
                        result.setOutput(true);
                        return result;
                    }
                } else {
                    result.setTarget(response.getMsg());
                    result.setOutput(false);
                    return result;
                }
            }
            // Reached when the transport failed or when a successful reply had no result object;
            // both report response.msg as the target.
            result.setTarget(response.msg);
            result.setOutput(false);
        } else {
            // A null response fails with no target.
            result.setOutput(false);
        }
        return result;
    }

    /**
     * The whole result object is stored as one JSON string. A successful reply without a result
     * still returns output true and leaves the stored settings unchanged.
     */
    public static Job fetchSettings() {
        Job result = new Job(false);
        HttpResult response = ApiRequests.getShareConfig();
        if (response.ok) {
            if (response.isSuccess()) {
                com.alibaba.fastjson.JSON result_obj = response.getResult();
                if (result_obj != null) {
                    SettingDao.updateSettingValue(result_obj.toJSONString());
                }
                result.setOutput(true);
                return result;
            } else {
                // Both failure paths mark the response updated. The unsuccessful-reply path sets
                // no target, while the transport path passes response.msg.
                response.markUpdated(true);
                result.setOutput(false);
                return result;
            }
        } else {
            response.markUpdated(true);
            result.setTarget(response.msg);
            result.setOutput(false);
        }
        return result;
    }

    /**
     * For an image code, success means the reply's content type is an image MIME type, and the raw
     * response.result becomes the target. For a text code, the server message is the target on
     * success. Failures carry the response code as the extra where one is read.
     */
    public static Job loadImageCode(VerificationCode code) {
        Job result = new Job(false);

        if (code.useImage) {
            HttpResult response = ApiRequests.getImageCode(code);
            if (response.ok) {
                if (ImageTypes.isImageMime(response.contentType)) {
                    result.setOutput(true);
                    result.setTarget(response.result);
                } else {
                    // A non-image reply is treated as an error body: its text replaces
                    // response.msg before getCode and getMsg are read for the result.
                    response.msg = FileUtils.readText(response.result);
                    result.setOutput(false);
                    result.setExtra(response.getCode());
                    result.setTarget(response.getMsg());
                }
            } else {
                result.setOutput(false);
                result.setTarget(response.msg);
            }
        } else {
            HttpResult response = ApiRequests.getValidateCode(code);
            if (response.ok) {
                if (response.isSuccess()) {
                    result.setOutput(true);
                    result.setTarget(response.getMsg());
                } else {
                    result.setOutput(false);
                    result.setExtra(response.getCode());
                    result.setTarget(response.getMsg());
                }
            } else {
                result.setOutput(false);
                result.setTarget(response.msg);
            }
        }
        return result;

    }

    /**
     * On success with a result object, a non-empty randTime is written through ExtraTable.setEmail
     * and deviceInfo through ExtraTable.setPhone. deviceInfo is written even when randTime is
     * missing. Output is true whenever the reply succeeded, with or without a result object.
     */
    public static Job updateDeviceInfo(String deviceInfo) {
        Job res = new Job(false);
        HttpResult response = ApiRequests.updateDeviceInfo(deviceInfo);
        if (response != null) {
            if (response.ok) {
                if (response.isSuccess()) {
                    JSONObject mainMap = response.getResult();
                    if (mainMap != null) {
                        String time = JsonUtils.getString(mainMap, "randTime");
                        if (!StringUtils.isEmpty(time))
                            ExtraTable.setEmail(time);
                        ExtraTable.setPhone(deviceInfo);
                    }
                    res.setOutput(true);
                    return res;
                } else {
                    res.setTarget(response.getMsg());
                    res.setOutput(false);
                    return res;
                }
            } else {
                res.setTarget(response.msg);
                res.setOutput(false);
                return res;
            }
        } else {
            res.setOutput(false);
        }
        return res;
    }

    public static Job updatePushInfo(int type, String pushToken) {
        Job res = new Job(false);
        // An empty or null push token returns at once, without a request and without a target.
        if (TextUtils.isEmpty(pushToken)) {
            return res;
        }
        HttpResult response = ApiRequests.updatePushInfo(type, pushToken);
        if (response.isSuccess()) {
            if (response.isSuccess()) {
                res.setOutput(true);
            } else {
                res.setOutput(false);
                res.setTarget(response.getMsg());
            }
        } else {
            res.setOutput(false);
            res.setTarget(response.getMsg());
        }
        return res;
    }

    /**
     * A feedback with count 1 expects an upload slot that ResponseParser.parseUploadSlot accepts;
     * any other count expects a positive id, which is copied onto the feedback. On success the
     * target is the server message. When the result is missing or rejected, the target is the
     * error_explain text.
     */
    public static Job submitFeedback(PaymentDetail feedback) {
        Job res = new Job(false);
        HttpResult response = ApiRequests.submitFeedback(feedback);
        if (response.ok) {
            if (response.isSuccess()) {
                try {
                    JSONObject object = response.getResult();
                    if (object != null) {
                        if (feedback.getCount() == 1) {
                            if (ResponseParser.parseUploadSlot(object, feedback)) {
                                res.setTarget(response.getMsg());
                                res.setOutput(true);
                                return res;
                            }
                        } else {
                            long orderId = ResponseParser.parseId(object, 0);
                            // parseId is given 0 as its second argument, and any id of 0 or less
                            // falls through to the error_explain text.
                            if (orderId > 0) {
                                feedback.setId(orderId);
                                res.setTarget(response.getMsg());
                                res.setOutput(true);
                                return res;
                            }
                        }
                    }
                    res.setTarget(ResourceUtils.getString(R.string.error_explain));
                } catch (Exception e) {
                    // Parse exceptions are logged and reported with the same error_explain text.
                    AppLogs.c(e);
                    res.setTarget(ResourceUtils.getString(R.string.error_explain));
                }
            } else {
                // An unsuccessful reply goes through ResponseParser.handleNothing before its
                // message is read.
                ResponseParser.handleNothing(response);
                res.setTarget(response.getMsg());
            }
        } else if (response.code == 888) {
            ResponseParser.handleNothing(response);
            res.setTarget(response.getMsg());
        } else {
            res.setTarget(response.msg);
        }
        return res;
    }


}
