/*
 * Holds a session token, device id and timestamp, plus an enabled flag that starts true and is
 * read by isEnabled.
 */
package app.model.account;

public class SessionInfo {
    public String token;
    public boolean enabled;
    public long timestamp;
    public String deviceId;

    public SessionInfo() {
        this.enabled = true;
        this.timestamp = 0L;
        this.deviceId = "";
    }

    public boolean isEnabled() {
        return enabled;
    }
}
