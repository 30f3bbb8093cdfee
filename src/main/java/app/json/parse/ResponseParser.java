package app.json.parse;

import app.api.request.HttpResult;
import app.model.Heartbeat;
import app.model.media.MediaItem;
import app.model.payment.PaymentRecord;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * Responsible for parsing of return data.
 */
public class ResponseParser {

    public static void handleNothing(HttpResult res) {
    }

   public static Heartbeat parseOrderConfig(JSONObject bd, boolean isPull0) {
        Heartbeat config = new Heartbeat();
        if (bd != null) {
            int size = JsonUtils.getIntegerOrDefault(bd, "size", 0);
            int count = JsonUtils.getIntegerOrDefault(bd, "count", 0);
            config.count = count;
            if (isPull0) {
                config.enabled = JsonUtils.getBooleanOrDefault(bd, "pull", true);
            } else {
                if (JsonUtils.getIntegerOrDefault(bd, "count", -1) == 0) {
                    config.enabled = false;
                }
            }
            int version = JsonUtils.getIntegerOrDefault(bd, "version", 0);
            config.refreshTimestamp();
        }
        return config;
    }

    /**
     * Fills the item from the uploaded file data.
     */
    public static boolean parseFileInfo(MediaItem item,  JSONObject param) {
        if (item != null && param != null) {
            item.mediaMode = 0;
            item.sid = JsonUtils.getLongOrDefault(param, "fileId", 0L);
            item.id = String.valueOf(item.sid);
            item.folderId = JsonUtils.getLongOrDefault(param, "folderId", 0L);
            item.url = JsonUtils.getStringOrDefault(param, "url", "");
            item.fileName = JsonUtils.getStringOrDefault(param, "fileName", "");
            item.originalName = JsonUtils.getStringOrDefault(param, "original", "");
            item.mediaType = JsonUtils.getStringOrDefault(param, "type", "");
            item.size = JsonUtils.getLongOrDefault(param, "size", 0L);
            item.width = JsonUtils.getIntegerOrDefault(param, "width", 0);
            item.height = JsonUtils.getIntegerOrDefault(param, "height", 0);
            return true;
        }

        return false;
    }

    /**
     * Reads the id.
     */
    public static long parseId(JSONObject param, long defId) {
        if (param != null) {
            return  JsonUtils.getLongOrDefault(param, "id", defId);
        }
        return defId;
    }

    /**
     * Fills the record from the id, server and token fields.
     */
    public static boolean parseUploadSlot(JSONObject param, PaymentRecord user) {
        if (param != null) {
            user.setAppId(JsonUtils.getLongOrDefault(param, "id", 0L));
            user.setUploadPath(JsonUtils.getStringOrDefault(param, "server", ""));
            user.setToken(JsonUtils.getStringOrDefault(param, "token", ""));
            user.maxTime = JsonUtils.getLongOrDefault(param, "maxTime", 7200L);
            user.createTime = DateUtils.getCorrectedTime();
            user.createTime = DateUtils.getCorrectedTime();
            return true;
        }
        return false;
    }



}
