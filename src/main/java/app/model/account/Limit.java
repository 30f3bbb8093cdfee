/*
 * Holds a user's VIP grade, level, status and yearly flag; grade starts at -1 and the rest at zero
 * or false.
 */
package app.model.account;

/**
 * User limit
 */
public class Limit {
    public int vipGrade;
    public int vipLevel;
    public int vipStatus;
    public boolean yearVip;

    public Limit() {
        this.vipGrade = -1;
        this.vipLevel = 0;
        this.vipStatus = 0;
    }
}
