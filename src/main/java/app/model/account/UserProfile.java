/*
 * A user's profile on top of UserBase: login and register times, counters, scores, game results
 * and other status ints, plus optional KycStatus and Limit objects that start null. UserCache
 * stores and returns these keyed by their userId.
 */
package app.model.account;

public class UserProfile extends UserBase {
    public long loginTime;
    public int gender;
    public int score;
    public KycStatus kycStatus;
    public Limit limit;
    public int rank;
    public String nickname;

    public int type;
    public String avatarUrl;
    public String email;
    public String birthday;
    public String bio;
    public String address;
    public boolean isLoggedIn;
    public int grade;
    public int coins;
    public int counter;
    public int secondaryCounter;
    public int rating;
    public int points;
    public int credits;
    public int wins;
    public int losses;
    public int draws;
    public int streak;
    public int flags;
    public int revision;
    public long registerTime;
    public int friendNum;
    public int shareNum;
    public int withCashValue;
    public int activeValue;
    public int expValue;
    public int realStatus;
    public int ensureStatus;
    public int userModel;
    public int specialType;
    public int userQuality;
    public int errorKind;
    public int demoCount;

    /**
     * Only these six fields get explicit starting values; gender starts at -10 and the others keep
     * Java defaults.
     */
    public UserProfile() {
        this.loginTime = 0L;
        this.gender = -10;
        this.score = 0;
        this.kycStatus = null;
        this.limit = null;
        this.rank = 0;
    }

    /** The payout account is locked by the server (verified once), so WithdrawPage offers no change. */
    public boolean isAccountBound() {
        // False while kycStatus is null, so a profile with no KYC data never reports bound; only
        // paytmAuthStatus 1 counts.
        return kycStatus != null && kycStatus.paytmAuthStatus == 1;
    }
}
