/*
 * Holds a popup's type, message, button name and tag, and a wait time in seconds, filled from a
 * fastjson object by parseJson.
 */
package app.model;

import app.util.storage.JsonUtils;

import com.alibaba.fastjson.JSONObject;

public class PopupInfo {
    public int type;
    public String msg;
    public String btnName;
    public String btnTag;
    public int waitSeconds;

    public PopupInfo() {
        this.type = 2;
        this.waitSeconds = 5;
    }

    /**
     * On null input nothing changes. Absent type and wait keys fall back to 2 and 5, the same
     * values the constructor sets.
     */
    public void parseJson(JSONObject json) {
        if(json != null) {
            this.type = JsonUtils.getIntegerOrDefault(json, "type", 2);
            this.msg = JsonUtils.getString(json, "msg");
            this.btnName = JsonUtils.getString(json, "btnName");
            this.btnTag = JsonUtils.getString(json, "btnTag");
            // The wait time is read from the key "wate".
            this.waitSeconds = JsonUtils.getIntegerOrDefault(json, "wate", 5);
        }
    }

}
