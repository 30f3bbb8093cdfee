package app.chart.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels of the charts and the trade history: seconds to "HH:mm:ss".
 */
public class NumberFormatter {

    public static String format(long seconds) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
