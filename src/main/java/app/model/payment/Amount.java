/*
 * Pairs an integer amount with a long time, both read through getters.
 */
package app.model.payment;

public class Amount {
    public int amount;
    public long time;

    public long getTime() {
        return this.time;
    }

    public int getAmount() {
        return this.amount;
    }
}
