package app.model.media;

public class MediaMeta {
    public String mediaType;
    public long size;
    public long duration;
    public String url;
    public String name;
    public int width;
    public int height;
    public String path;       // the local file picked or made
    public String localPath;  // the downloaded copy of url
    public boolean loaded;    // the download of url was tried

    /**
     * Null-safe: a null mediaType is neither sound nor video.
     */
    public boolean isSound() {
        return "sound".equals(this.mediaType);
    }

    public boolean isVideo() {
        return "video".equals(this.mediaType);
    }

    /**
     * Type strings are compared case-sensitively: "image", "sound", "video".
     */
    public void setImage() {
        this.mediaType = "image";
    }

    public void setName(String fileName) {
        this.name = fileName;
    }
}
