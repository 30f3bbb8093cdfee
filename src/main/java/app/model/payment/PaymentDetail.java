/*
 * Extends PaymentRecord with group, key, reference, note, count, status and a detail id, accessed
 * through getters and setters. Status starts at -1, and key and reference start as null. getId and
 * setId work on the long detailId, not on the String id inherited from MediaItem.
 */
package app.model.payment;

/**
 * Payment detail
 */
public class PaymentDetail extends PaymentRecord {
    public String group;
    public String key;
    public String reference;
    public String note;
    public int count;
    public int status;
    public long detailId;

    public PaymentDetail() {
        this.status = -1;
        this.key = null;
        this.reference = null;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public String getNote() {
        return note;
    }

    public String getReference() {
        return reference;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    /**
     * There is no setter for group, so it is only written as a public field.
     */
    public String getGroup() {
        return this.group;
    }

    public long getId() {
        return detailId;
    }

    public void setId(long id) {
        this.detailId = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTimestamp(long timestamp) {

    }

    public void setPriority(int priority) {

    }

    public void setLabel(String label) {

    }
}
