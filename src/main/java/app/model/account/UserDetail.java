/*
 * Extends UserProfile with account credentials, registration and session flags, location,
 * verification and status fields. The constructor sets avatarUrl and birthday to empty strings. It
 * starts emailVerified, phoneVerified and paytmLinked as true, and starts city and state as null,
 * followers at zero and blocked and deleted as false.
 */
package app.model.account;

public class UserDetail extends UserProfile {

    public String accountName;
    public String password;
    public String token;
    public String authToken;
    public String invCode;
    public boolean authType;
    public int regStep;
    public boolean needsBind;
    public boolean hasToken;
    public boolean hasSession;
    public boolean remember;
    public boolean isPending;
    public boolean socketRequired;
    public String createdAt;
    public boolean active;
    public boolean vip;
    public boolean notifyEnabled;
    public boolean lockEnabled;
    public boolean needsSetup;

    public String city;
    public String state;
    public boolean emailVerified;
    public boolean phoneVerified;
    public boolean paytmLinked;
    public boolean blocked;
    public boolean deleted;
    public int followers;

    public UserDetail() {
        this.avatarUrl = "";
        this.birthday = "";
        this.emailVerified = true;
        this.phoneVerified = true;
        this.paytmLinked = true;
        this.city = null;
        this.state = null;
        this.followers = 0;
        this.blocked = false;
        this.deleted = false;
    }

}
