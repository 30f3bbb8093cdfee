package app.model.account;

/**
 * User limit
 */
public class Limit {
    public int dailyLimit;
    public int dailyUsed;
    public int monthlyUsed;
    public boolean exceeded;

    public Limit() {
        this.dailyLimit = -1;
        this.dailyUsed = 0;
        this.monthlyUsed = 0;
    }
}
