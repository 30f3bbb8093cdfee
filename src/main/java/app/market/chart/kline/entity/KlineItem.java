package app.market.chart.kline.entity;

/**
 * One quote (candle) of a product as the quote feed sends it (mk* messages); a fastjson bean.
 * first..ninth are its nine values in the order JWebSocketClientService copies them.
 */
public class KlineItem {
    public String code;       // product code
    public int kind;
    public String name;
    public double open;
    public double close;
    public double high;
    public double low;
    public double price;
    public double diff;
    public double diffRatio;
    public long time;         // server time, seconds
    public long adjustedTime; // time on the phone's clock, evenly spaced (seconds)
    public String ts;         // the feed's trade sign

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public void setAdjustedTime(long adjustedTime) { this.adjustedTime = adjustedTime; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getOpen() { return open; }
    public void setOpen(double open) { this.open = open; }
    public double getClose() { return close; }
    public void setClose(double close) { this.close = close; }
    public double getHigh() { return high; }
    public void setHigh(double high) { this.high = high; }
    public double getLow() { return low; }
    public void setLow(double low) { this.low = low; }
    public void setDiff(double diff) { this.diff = diff; }
    public void setDiffRatio(double diffRatio) { this.diffRatio = diffRatio; }
    public void setTs(String ts) { this.ts = ts; }

    public double getFirst() { return open; }
    public void setFirst(double v) { open = v; }
    public double getSecond() { return close; }
    public void setSecond(double v) { close = v; }
    public double getThird() { return high; }
    public void setThird(double v) { high = v; }
    public double getFourth() { return low; }
    public void setFourth(double v) { low = v; }
    public double getFifth() { return price; }
    public void setFifth(double v) { price = v; }
    public double getSixth() { return diff; }
    public void setSixth(double v) { diff = v; }
    public double getSeventh() { return diffRatio; }
    public void setSeventh(double v) { diffRatio = v; }
    public long getEighth() { return time; }
    public void setEighth(long v) { time = v; }
    public String getNinth() { return ts; }
    public void setNinth(String v) { ts = v; }
}
