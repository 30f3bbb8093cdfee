/*
 * Builds the JSON text frames sent over the websocket, reading the shared static AppConfig state
 * each time a frame is built. Every frame has a "type" set to a WSSendTypeEnum constant name and a
 * "result" object holding "uid". That uid is the logged-in user id when AppConfig.userId is
 * positive, otherwise the guest uid. The auth frame also carries a token and a "wapSid" session
 * query, while buildMessage adds a fixed "pv" of 2, the payload as "pc" and an optional "usm" key.
 */
package app.kline.ws;

import com.alibaba.fastjson.JSONObject;
import com.dorrinia.core.websocket.dataUtil.WSSendTypeEnum;

import app.api.request.ApiRequests;
import app.config.AppConfig;

/**
 * Builds the JSON frames sent over the websocket.
 */
public class WebSocketMessages {

    public static String buildAuthMessage() {
        JSONObject root = new JSONObject();
        root.put("type", WSSendTypeEnum.auth.name());
        JSONObject params = new JSONObject();
        // A userId of zero or below counts as not logged in, so the guest uid and guest token are
        // sent instead.
        if (AppConfig.userId > 0) {
            params.put("uid", String.valueOf(AppConfig.userId));
            params.put("token", AppConfig.token);
        } else {
            params.put("uid", String.valueOf(AppConfig.getGuestUid()));
            params.put("token", AppConfig.getGuestToken());
        }
        // The session query is built with both flags false.
        params.put("wapSid", ApiRequests.buildSessionQuery(false, false));
        root.put("result", params);
        return root.toJSONString();
    }

    public static String buildLogoutMessage() {
        JSONObject message = new JSONObject();
        message.put("type", WSSendTypeEnum.loginout.name());
        JSONObject result = new JSONObject();
        if (AppConfig.userId > 0) {
            result.put("uid", String.valueOf(AppConfig.userId));
        } else {
            result.put("uid", String.valueOf(AppConfig.getGuestUid()));
        }
        message.put("result", result);
        return message.toJSONString();
    }

    public static String buildPingMessage() {
        JSONObject message = new JSONObject();
        message.put("type", WSSendTypeEnum.ping.name());
        JSONObject result = new JSONObject();
        if (AppConfig.userId > 0) {
            result.put("uid", String.valueOf(AppConfig.userId));
        } else {
            result.put("uid", String.valueOf(AppConfig.getGuestUid()));
        }
        message.put("result", result);
        return message.toJSONString();
    }

    public static String buildMessage(WSSendTypeEnum wsType, String data, int msgkey) {
        JSONObject root = new JSONObject();
        root.put("type", wsType.name());
        // Only the generic data frame carries the "pv" field; the auth, logout and ping frames do
        // not.
        root.put("pv", 2);
        JSONObject params = new JSONObject();
        if (AppConfig.userId > 0) {
            params.put("uid", String.valueOf(AppConfig.userId));
        } else {
            params.put("uid", String.valueOf(AppConfig.getGuestUid()));
        }
        params.put("pc", data);
        // A negative msgkey leaves "usm" out entirely, while 0 is still sent; for example -1 gives
        // no "usm" and 0 gives "usm":0.
        if (msgkey >= 0) {
            params.put("usm", msgkey);
        }
        root.put("result", params);
        return root.toJSONString();
    }
}
