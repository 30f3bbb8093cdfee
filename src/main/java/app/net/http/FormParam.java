/*
 * Holds one form field or file reference for a request body. Every constructor and setter goes
 * through init, which assigns key, value, isFile and fileCache together.
 */
package app.net.http;

import app.image.file.ImageLimits;

public class FormParam {
    public String key;
    public Object value;
    public boolean isFile = false;
    public ImageLimits fileCache = null; // 文件缓存,如图片等要求
    public boolean fileSent; // 标识此文件是否存在内存缓存里面压缩过了
    public long tailLength = 0; // 截取附加文件,尾部多少个字节

    public FormParam() {
    }

    /**
     * Makes this a plain text field and clears fileCache.
     */
    public void set(String key, Object value) {
        setFlagged(key, value, false);
    }

    public void setFlagged(String key, Object value, boolean isFile) {
        init(key, value, isFile, null);
    }

    /**
     * tailLength and fileSent are not touched, so they keep their previous values.
     */
    public void init(String key, Object value, boolean isFile, ImageLimits fileCache) {
        this.key = key;
        this.value = value;
        this.isFile = isFile;
        this.fileCache = fileCache;
    }

    public FormParam(String key, Object value) {
        set(key, value);
    }

    public FormParam(String k, Object v, boolean f) {
        setFlagged(k, v, f);
    }

    /**
     * A positive tailLength makes writeParams send only the file's last tailLength bytes; 0 sends
     * the whole file.
     */
    public FormParam(String key, Object value, boolean isFile, long tailLength) {
        setFlagged(key, value, isFile);
        this.tailLength = tailLength;
    }
}
