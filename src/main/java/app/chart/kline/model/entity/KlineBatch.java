package app.chart.kline.model.entity;

import app.market.chart.kline.entity.KlineItem;

import java.util.List;

/**
 * The candles of one history message of the quote feed, handed to the charts as JSON (event 174/169).
 */
public class KlineBatch {
    public List<KlineItem> items;
}
