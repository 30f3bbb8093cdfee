/*
 * Holds share content, namely title, text, cover, link, button name and creation time, and renders
 * it as a JSON object in toString.
 */
package app.model.share;

import com.alibaba.fastjson.JSONObject;

public class ShareInfo {
    public long id;
    public String title;
    public String content;
    public String coverUrl;
    public String link;
    public String btnName;
    public long createdAt;

    public ShareInfo() {

    }

    @Override
    public String toString() {
        // Null strings become empty strings so every key is present; createdAt is written under
        // the key createAt.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.id);
        jsonObject.put("title", this.title != null ? this.title : "");
        jsonObject.put("content", this.content != null ? this.content : "");
        jsonObject.put("coverUrl", this.coverUrl != null ? this.coverUrl : "");
        jsonObject.put("link", this.link != null ? this.link : "");
        jsonObject.put("btnName", this.btnName != null ? this.btnName : "");
        jsonObject.put("createAt", this.createdAt);

        return jsonObject.toString();
    }
}
