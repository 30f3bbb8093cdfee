package app.net.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URL;

// HTTP 请求结果基类: 状态码、返回内容、下载文件路径等.
public class BaseHttpResult {
    public int code = 0;              // HTTP status
    public boolean ok = false;        // a reply was read
    public String msg = null;         // the reply body, or the network error text
    public String detail = null;
    public String result = null;      // downloaded file path
    public String contentType = null;
    public String lastModified = null;
    public URL url = null;
    public boolean cacheable = true;
    public boolean stale = false;
    public boolean updated = false;

    private JSONObject json = null;
    private String jsonSource = null;

    // The body parsed as JSON (parsed once per body).
    public JSONObject getJson() {
        if (msg != jsonSource) {
            jsonSource = msg;
            try {
                json = msg == null ? null : JSON.parseObject(msg);
            } catch (Exception e) {
                json = null;
            }
        }
        return json;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void markStale(boolean stale) {
        this.stale = stale;
    }

    public void markUpdated(boolean updated) {
        this.updated = updated;
    }
}
