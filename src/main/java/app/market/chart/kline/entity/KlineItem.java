package app.market.chart.kline.entity;

/**
 * One quote (candle) of a product as the quote feed sends it (mk* and mc*l messages); a fastjson bean.
 * time is in seconds: the feed's d, or for a history candle the evenly re-spaced, phone-corrected time.
 * first..ninth are its nine values in the order JWebSocketClientService copies them.
 */
public class KlineItem {
    public String code;       // product code
    public int kind;
    public String name;
    public boolean closed;
    public String key;
    public double open;
    public double close;
    public double high;
    public double low;
    public double price;
    public double diff;
    public double diffRatio;
    public long time;
    public String ts;         // the feed's trade sign, sent back with an order
    public double plotValue;  // y of the candle on the chart
    public double volume;
    public double turnover;
    public double rise;
    public double amplitude;
    public double ratio;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getOpen() { return open; }
    public void setOpen(double open) { this.open = open; }
    public double getClose() { return close; }
    public void setClose(double close) { this.close = close; }
    public double getHigh() { return high; }
    public void setHigh(double high) { this.high = high; }
    public double getLow() { return low; }
    public void setLow(double low) { this.low = low; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getDiff() { return diff; }
    public void setDiff(double diff) { this.diff = diff; }
    public double getDiffRatio() { return diffRatio; }
    public void setDiffRatio(double diffRatio) { this.diffRatio = diffRatio; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getTs() { return ts; }
    public void setTs(String ts) { this.ts = ts; }
    public double getPlotValue() { return plotValue; }
    public void setPlotValue(double plotValue) { this.plotValue = plotValue; }
    public double getVolume() { return volume; }
    public void setVolume(double volume) { this.volume = volume; }
    public double getTurnover() { return turnover; }
    public void setTurnover(double turnover) { this.turnover = turnover; }
    public double getRise() { return rise; }
    public void setRise(double rise) { this.rise = rise; }
    public double getAmplitude() { return amplitude; }
    public void setAmplitude(double amplitude) { this.amplitude = amplitude; }
    public double getRatio() { return ratio; }
    public void setRatio(double ratio) { this.ratio = ratio; }
}
