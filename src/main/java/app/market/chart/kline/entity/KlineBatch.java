package app.market.chart.kline.entity;

import java.util.List;

/**
 * The candles of one chart message.
 */
public class KlineBatch {
    public List<KlineItem> items;
}
