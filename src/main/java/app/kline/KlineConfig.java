package app.kline;

/**
 * Candle counts and steps of the two quick charts: 5-minute (60 candles of 5 s) and 3-minute (60 candles of 3 s).
 */
public class KlineConfig {
    public static int KLINE_COUNT_5 = 60;
    public static int KLINE_STEP_5 = 5;
    public static int KLINE_COUNT_3 = 60;
    public static int KLINE_STEP_3 = 3;
}
