package app.model.payment;

import android.text.TextUtils;

import app.model.media.MediaItem;
import app.util.storage.DateUtils;

public class PaymentRecord extends MediaItem {
    public boolean paid;
    public String token;
    public String uploadPath;
    public long createTime;
    public long paidAt;
    public long maxTime;
    public long appId;
    public String authKey = "";
    public String filePath;     // the picked file
    public String localPath;    // its compressed copy, when one was made

    public PaymentRecord() {
        this.paid = false;
    }

    public boolean hasDuration() {
        return this.getDuration() > 0L;
    }

    public long getAppId() {
        return this.appId;
    }

    public boolean isPaid() {
        return this.paid;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLocalFile() {
        return !TextUtils.isEmpty(this.localPath);
    }

    // the file to send: the compressed copy when there is one, unless the original is asked for
    public String getUploadFile(boolean original) {
        return original || !isLocalFile() ? this.filePath : this.localPath;
    }

    public boolean isValid() {
        if(TextUtils.isEmpty(this.uploadPath)) {
            return false;
        }
        else if(TextUtils.isEmpty(this.token)) {
            return false;
        }
        else {
            return DateUtils.getCorrectedTime() - this.createTime <= 7000000L;
        }
    }
}
