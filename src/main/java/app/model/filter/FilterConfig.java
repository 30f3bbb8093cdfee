/*
 * Holds one filter's settings: key, name and icon, version and open flag, a value range with
 * offset and step, item and line limits, and lists of scales, periods and invest values. Defaults
 * are version 1, quality 80, 15 items and 60 lines, with range and step at zero and the lists
 * null.
 */
package app.model.filter;

import java.util.List;

public class FilterConfig {
    public String key;
    public String name;
    public String iconUrl;
    public int pid;
    public int pwMoney;

    public int version;
    public int isOpen;
    public int quality;
    public int offset;
    public int step;
    public int minValue;
    public int maxValue;

    public int maxItems;
    public int lineNum;

    public List<Integer> scales;
    public List<Double> periods;
    public List<Integer> investValues;

    public FilterConfig() {
        this.minValue = 0;
        this.maxValue = 0;
        this.offset = 0;
        this.step = 0;
        this.version = 1;

        this.maxItems = 15;
        this.quality = 80;
        this.lineNum = 60;
    }
}
