/*
 * Plain public-field holder for one item's text, prices, fees, profit, state and timing values.
 * title starts as an empty string, while the other strings start as null.
 */
package app.http.model;

public class ResourceInfo {
    public int direction;
    public String cover;
    public String author;
    public String summary;
    public long size;
    public long modified;
    public double price;
    public double fee;
    public int state;
    public double ratePercent;
    public double limitPrice;
    public double profit;
    public long timestamp;
    public int status;
    public int type;
    public long duration;
    public int id;
    public double currentPrice;
    public int endLoss;
    public String unit;
    public String reason;
    public String note;
    public int barCount;
    public boolean flagged;
    public String title = "";
}
