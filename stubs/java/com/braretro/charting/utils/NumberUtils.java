// Stand-in for the chart library fork's NumberUtils (not served): a price label with a fixed number of decimals.
package com.braretro.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    public static String keepPrecision(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }
}
