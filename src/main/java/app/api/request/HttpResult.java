/*
 * Reads the JSON body of a response for its code, msg and result fields and keeps a server clock
 * offset in AppState.cacheTimestamp. isSuccess resets that offset to 0, while
 * isSuccessSynced(requestTime) recomputes it. Both then test for a JSON code of 200; -1 stands for
 * missing JSON or a missing code.
 */
package app.api.request;

import app.net.http.BaseHttpResult;
import app.state.AppState;
import app.util.storage.JsonUtils;

import com.alibaba.fastjson.JSONObject;

public class HttpResult extends BaseHttpResult {
    public boolean isSuccess() {
        syncTime(0L);
        return getCode() == 200;
    }

    public boolean isSuccessSynced(long requestTime) {
        syncTime(requestTime);
        return getCode() == 200;
    }

    public int getCode() {
        JSONObject json = getJson();
        if (json != null) {
            return JsonUtils.getIntegerOrDefault(json, "code", -1);
        }
        return -1;
    }

    public String getMsg() {
        JSONObject json = getJson();
        if (json != null) {
            return JsonUtils.getStringOrDefault(json, "msg", "");
        }
        return "";
    }

    public JSONObject getResult() {
        return JsonUtils.getJsonObject(getJson(), "result");
    }

    // Stores the offset between server time ("sysAt", in seconds) and local time,
    // but only when the response arrived within five seconds of the request.
    public void syncTime(long requestTime) {
        JSONObject json = getJson();
        if (json == null) {
            return;
        }
        if (requestTime > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            long latency = currentTimeMillis - requestTime;
            if (latency < 5000) {
                // The value equals sysAt*1000 minus requestTime. For example, a request at
                // 1,000,000 ms, a reply at 1,001,200 ms and sysAt 1005 s give 1,005,000 -
                // 1,001,200 + 1,200 = 5,000.
                AppState.cacheTimestamp = (JsonUtils.getLongOrDefault(json, "sysAt", 0L) * 1000) - currentTimeMillis + latency;
            }
        } else {
            AppState.cacheTimestamp = 0L;
        }
    }

    /**
     * Maps 100035 to 0, 100036 to 2, 100047 through 100051 to 3, any other code to itself, and
     * missing JSON to -1. A raw code of 0, 2 or 3 cannot be told apart from the mapped kinds.
     */
    public int getErrorKind() {
        JSONObject json = getJson();
        if (json != null) {
            int code = JsonUtils.getIntegerOrDefault(json, "code", -1);
            if (code != 100035) {
                if (code == 100036) {
                    return 2;
                }
                switch (code) {
                    case 100047:
                    case 100048:
                    case 100049:
                    case 100050:
                    case 100051:
                        return 3;
                    default:
                        return code;
                }
            }
            return 0;
        }
        return -1;
    }
}
