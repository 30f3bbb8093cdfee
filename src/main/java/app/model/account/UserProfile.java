package app.model.account;

public class UserProfile extends UserBase {
    public long loginTime;
    public int level;
    public int score;
    public KycStatus kycStatus;
    public Limit limit;
    public int rank;
    public String nickname;

    public UserProfile() {
        this.loginTime = 0L;
        this.level = -10;
        this.score = 0;
        this.kycStatus = null;
        this.limit = null;
        this.rank = 0;
    }
}
