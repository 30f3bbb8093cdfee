/*
 * Stamps the time from DateUtils.getCorrectedTime when created and again on refreshTimestamp, next
 * to a counter and an enabled flag that starts true.
 */
package app.model;

import app.util.storage.DateUtils;

public class Heartbeat {
    public long timestamp;
    public int count;
    public boolean enabled;

    public Heartbeat() {
        this.enabled = true;
        this.timestamp = DateUtils.getCorrectedTime();
    }

    public void refreshTimestamp() {
        timestamp = DateUtils.getCorrectedTime();
    }
}
