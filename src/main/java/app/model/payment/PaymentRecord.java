package app.model.payment;

import android.text.TextUtils;

import app.model.media.MediaItem;
import app.util.storage.DateUtils;

public class PaymentRecord extends MediaItem {
    public boolean paid;
    public String title;
    public String code;
    public long startedAt;
    public long paidAt;
    public long expiry;
    public long bytes;

    public PaymentRecord() {
        this.paid = false;
    }

    public boolean hasDuration() {
        return this.getDuration() > 0L;
    }

    public long getBytes() {
        return this.bytes;
    }

    public boolean isPaid() {
        return this.paid;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isValid() {
        if(TextUtils.isEmpty(this.code)) {
            return false;
        }
        else if(TextUtils.isEmpty(this.title)) {
            return false;
        }
        else {
            return DateUtils.getCorrectedTime() - this.startedAt <= 7000000L;
        }
    }
}
