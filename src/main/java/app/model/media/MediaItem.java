/*
 * Describes a media file on top of MediaMeta, adding ids, folder, mode, names, extension,
 * thumbnail and modification time. Once setLocalName runs, the local name takes over the display
 * name and isUploaded reports true. isSameMedia matches files by case-insensitive name and
 * modification time, copyFrom copies file attributes, and toString writes a compact JSON object.
 */
package app.model.media;

import com.alibaba.fastjson.JSONObject;

public class MediaItem extends MediaMeta {
    public long sid;
    public int mediaMode;
    public boolean localNameSet;
    public long modifiedAt;
    public boolean hidden;
    public String fileExt;
    public String id;
    public String localName;
    public String originalName;
    public String fileName;
    public String thumbUrl;
    public long folderId;
    public boolean flagged;

    public MediaItem() {
        this.mediaMode = 0;
        this.localNameSet = false;
        this.hidden = false;
    }

    /**
     * Requires a non-null name on this item when other is a MediaItem; for example "A.jpg" and
     * "a.jpg" with equal modifiedAt match. Any other argument goes to super.equals, and MediaMeta
     * does not override it, so that is an identity comparison.
     */
    public boolean isSameMedia(Object other) {
        if(other instanceof MediaItem) {
            MediaItem item = (MediaItem)other;
            return this.name.equalsIgnoreCase(item.name) && this.modifiedAt == item.modifiedAt;
        }
        return super.equals(other);
    }

    public String getDisplayName(boolean original) {
        // The local name wins whatever original is. Without a local name, false gives an empty
        // string, not null.
        if(this.localNameSet) {
            return this.localName;
        }
        else if(original) {
            return this.name;
        }
        else {
            return "";
        }
    }

    public long getDuration() {
        return this.duration;
    }

    public boolean isUploaded() {
        return this.localNameSet;
    }

    /**
     * Also sets the flag that getDisplayName and isUploaded read.
     */
    public void setLocalName(String localName) {
        this.localName = localName;
        this.localNameSet = true;
    }

    /**
     * Copies only name, original name, extension, size, dimensions and modification time; ids,
     * URLs, duration and local-name state stay as they were.
     */
    public void copyFrom(MediaItem item) {
        this.name = item.name;
        this.originalName = item.originalName;
        this.fileExt = item.fileExt;
        this.size = item.size;
        this.width = item.width;
        this.height = item.height;
        this.modifiedAt = item.modifiedAt;
    }

    @Override
    public String toString() {
        // Short keys are used: lf holds name, mm mediaMode, mt mediaType, fid folderId, fn
        // fileName, fe fileExt, du duration and turl thumbUrl.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.id);
        jsonObject.put("sid", this.sid);
        jsonObject.put("mm", this.mediaMode);
        jsonObject.put("mt", this.mediaType);
        jsonObject.put("fid", this.folderId);
        jsonObject.put("url", this.url);
        jsonObject.put("lf", this.name);
        jsonObject.put("fn", this.fileName);
        jsonObject.put("orig", this.originalName);
        jsonObject.put("fe", this.fileExt);
        jsonObject.put("size", this.size);
        jsonObject.put("w", this.width);
        jsonObject.put("h", this.height);
        jsonObject.put("du", this.duration);
        jsonObject.put("turl", this.thumbUrl);
        return jsonObject.toString();
    }
}
