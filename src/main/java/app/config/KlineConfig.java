package app.config;

/**
 * Candle counts and steps of the second charts. The 5 s chart shows KLINE_COUNT_5 candles of KLINE_STEP_5 seconds
 * over 300 s; KLINE_COUNT_5 is the selected product's line count (set by MainTradeUI), KLINE_STEP_5 = 300 / it.
 * The 3 s chart likewise covers 180 s.
 */
public class KlineConfig {
    public static int KLINE_COUNT_5 = 60;
    public static int KLINE_STEP_5 = 5;
    public static int KLINE_COUNT_3 = 60;
    public static int KLINE_STEP_3 = 3;
}
