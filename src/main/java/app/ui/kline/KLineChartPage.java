package app.ui.kline;

import app.chart.data.ChartDataBuilder;
import app.market.chart.kline.entity.KlineItem;
import app.config.KlineConfig;
import app.events.dispatch.EventBus;
import app.feature.FeatureSwitch;
import app.model.filter.FilterConfig;
import app.ui.base.BaseTrackedController;
import app.ui.base.ScreenUtil;
import app.util.storage.DateUtils;
import app.websocket.WebSocketManager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.app.client.R;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.core.websocket.dataUtil.WSSendTypeEnum;
import com.braretro.charting.stockChart.SimpleChart;

import java.util.List;

/**
 * K-line chart presenter that handles:
 * - Chart UI setup and data binding
 * - WebSocket subscriptions with retry timing
 * - Tick counter for period-based updates
 * - Time stamping of newly added candles
 */
public class KLineChartPage extends BaseTrackedController {

    // ==================== Chart Components ====================
    public SimpleChart chart;                    // Chart view instance
    public ChartDataBuilder chartData;           // Chart data holder
    public int chartHeight;                      // Chart view height in pixels

    // ==================== State ====================
    public boolean initialized = false;          // Whether onLoad has been called
    public boolean running = false;              // Whether the chart has been started
    public boolean dataReady = false;            // Whether chart data has been loaded

    // ==================== Configuration ====================
    public FilterConfig stockInfo;               // Current stock information
    public int period;                           // K-line period

    // ==================== Tick Counter ====================
    // Counts ticks since the last added candle; multiplied by the period step
    // to compute the timestamp of the next candle, then reset to 1.
    public int tickCounter = 1;

    /**
     * Constructor
     * @param activity The hosting activity
     * @param period K-line period
     * @param chartHeight Chart view height in pixels (0 = use screen width)
     */
    public KLineChartPage(BaseActivity activity, int period, int chartHeight) {
        super(activity);
        this.period = period;
        if (chartHeight == 0) {
            this.chartHeight = ScreenUtil.screenWidth;
        } else {
            this.chartHeight = chartHeight;
        }
    }

    @Override
    public void onLoad(Object data) {
        inflateLayout(R.layout.include_simple_chart);
        setupChart();
        setupListeners();
        setupData();
        initialized = true;
    }

    @Override
    public void onDispose() {
        refreshHandler.removeMessages(1);
        super.onDispose();
    }

    /**
     * Initialize chart view
     */
    public final void setupChart() {
        chart = (SimpleChart) findViewById(R.id.simple_chart);
        chart.setHeight(chartHeight);
        chart.setup(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, chartHeight);
        chart.setLayoutParams(layoutParams);
    }

    /**
     * Setup event listeners
     */
    public final void setupListeners() {
    }

    /**
     * Setup initial data
     */
    public final void setupData() {
    }

    /**
     * Update stock info and request a data refresh.
     * Nothing is requested when forceRefresh is set and no data has been loaded yet.
     *
     * @param stockInfo New stock info (ignored when null)
     * @param forceRefresh Whether the refresh is skipped until data has been loaded
     */
    public void onStockUpdate(FilterConfig stockInfo, boolean forceRefresh) {
        if (stockInfo != null) {
            this.stockInfo = stockInfo;
            if (!dataReady && forceRefresh) {
                return;
            }
            dataReady = false;

            boolean success = false;
            if (this.stockInfo.pwMoney > 0) {
                // Use the count to compute a randomized delay
                int delay = 1000;
                if (this.stockInfo.pwMoney > 1000 && this.stockInfo.pwMoney < 2000) {
                    delay = (int) (Math.random() * this.stockInfo.pwMoney);
                    if (delay < 1000) {
                        delay = 1000;
                    }
                } else if (this.stockInfo.pwMoney > 2000) {
                    delay = (int) (Math.random() * (this.stockInfo.pwMoney / 2)) + (this.stockInfo.pwMoney / 2);
                }
                refreshHandler.sendEmptyMessageDelayed(1, delay);
            } else {
                // Send new WebSocket subscription
                switch (period) {
                    case 60:
                        success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc60l, this.stockInfo.key, 60);
                        break;
                    case 30:
                        success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc30l, this.stockInfo.key, 30);
                        break;
                    case 15:
                        success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc15l, this.stockInfo.key, 15);
                        break;
                    case 5:
                        success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc5l, this.stockInfo.key, 5);
                        break;
                    case 3:
                        success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc3l, this.stockInfo.key, 3);
                        break;
                }
                refreshHandler.removeMessages(1);
                if (success) {
                    refreshHandler.sendEmptyMessageDelayed(1, 20 * 1000);
                } else {
                    refreshHandler.sendEmptyMessageDelayed(1, 5 * 1000);
                }
            }
        }
    }

    /**
     * Set chart data from API response
     * @param candles List of K-line data items
     */
    public void setChartData(List<KlineItem> candles) {
        try {
            tickCounter = 1;
            if (chartData == null) {
                chartData = new ChartDataBuilder(getBaseActivity());
               chartData.mode = period;
            }
            if (period == 5) {
                chartData.setCount(KlineConfig.KLINE_COUNT_5);
            }else if (period == 3) {
                chartData.setCount(KlineConfig.KLINE_COUNT_3);
            }
            if (stockInfo != null) {
                chartData.style = stockInfo.version;
                chartData.percent = stockInfo.maxItems;
                chartData.shrinkPercent = stockInfo.quality;
            }
            chartData.load(candles, candles.get(0).code, false);
            if (period == 5) {
                chart.minCount = KlineConfig.KLINE_COUNT_5;
                chart.needsAxisSetup = true;
            } else if (period == 3) {
                chart.minCount = KlineConfig.KLINE_COUNT_3;
                chart.needsAxisSetup = true;
            }
            chart.setDataToChart(chartData);
            dataReady = true;
            if (running) {
                chartData.refresh();
                chart.resetChart();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Clear all chart data
     */
    public void clearChart() {
        if (chart != null) {
            chart.clearChart();
        }
    }

    /**
     * Increment tick counter based on period
     * @param currentTime Counter value tested against the period step
     */
    public void countTick(int currentTime) {
        if (period == 5) {
            if (currentTime % (KlineConfig.KLINE_STEP_5) == 0) {
                tickCounter++;
            }
        } else if (currentTime % period == 0) {
            tickCounter++;
        }
    }

    /**
     * Refresh chart to show new data
     * Only refreshes if initialized and has sufficient data
     */
    public void refreshChart(long time) {
        if (!initialized) {
            return;
        }
        if (chartData != null && chartData.getCandles() != null && chartData.getCandles().size() > 1 ) {
            chartData.refresh();
            chart.resetChart();
        }
    }

    /**
     * Full WebSocket K-line update
     * Inserts a new candle or updates the last one and refreshes the chart
     *
     * @param previousCandle Candle whose close and label are copied to the latest candle
     * @param newCandle New candle data from WebSocket
     * @param currentTime Counter value tested against the period step
     */
    public void updateLastKLine(KlineItem previousCandle,
                                KlineItem newCandle, int currentTime) {

        if (chartData == null) {
            return;
        }

        // Get reference to last two candles
        KlineItem secondLastCandle = chartData.getPreviousCandle();
        KlineItem currentCandle = chartData.getLatestCandle();

        if (secondLastCandle != null && currentCandle != null) {
            // Create new candle object with updated data from WebSocket
            int tick = KlineConfig.KLINE_STEP_5;

            KlineItem updatedCandle = new KlineItem();
            updatedCandle.closed = newCandle.closed;
            updatedCandle.key = newCandle.key;
            updatedCandle.code = newCandle.code;
            updatedCandle.setOpen(newCandle.getOpen());
            updatedCandle.setHigh(newCandle.getHigh());
            updatedCandle.setLow(newCandle.getLow());
            updatedCandle.setVolume(newCandle.getVolume());
            updatedCandle.setTurnover(newCandle.getTurnover());
            updatedCandle.setRise(newCandle.getRise());
            updatedCandle.setAmplitude(newCandle.getAmplitude());
            updatedCandle.setClose(newCandle.getClose());
            updatedCandle.setRatio(newCandle.getRatio());
            updatedCandle.setTs(newCandle.getTs());

            currentCandle.setClose(previousCandle.getClose());
            currentCandle.setTs(previousCandle.getTs());
            String temp = String.valueOf(newCandle.getClose());
            int precision = temp.length() - (temp.indexOf(".") + 1);
            chart.setPrecisionIfHigher(precision);

            // Determine if we should add a new candle or update the last one
            if (period == 5) {
                if (currentTime % tick != 0 && !secondLastCandle.closed) {
                    // Update existing candle with latest price
                    secondLastCandle.setClose(updatedCandle.getClose());
                    secondLastCandle.setTs(updatedCandle.getTs());
                } else {
                    // Add a new candle
                    if (secondLastCandle.getTime() > 0 && (DateUtils.getCorrectedTime() / 1000 - secondLastCandle.getTime()) > 4) {
                        if (DateUtils.getCorrectedTime() / 1000 - secondLastCandle.getTime() > 60) {
                            // Gap longer than 60: broadcast code 172 on event 174
                            Intent intent = new Intent();
                            intent.putExtra("nofince", 172);
                            EventBus.getDefault().postEventById(174, intent);
                        }
                        updatedCandle.setTime(secondLastCandle.getTime() + (DateUtils.getCorrectedTime() / 1000 - secondLastCandle.getTime()));
                    } else {
                        updatedCandle.setTime(secondLastCandle.getTime() + (tick) * tickCounter);
                    }
                    tickCounter = 1;
                    chartData.getCandles().remove(0);
                    chartData.getCandles().add(chartData.getCandles().size() - 1, updatedCandle);
                }
            } else if (period == 3) {
                if ((currentTime % KlineConfig.KLINE_STEP_3 == 0 || secondLastCandle.closed)) {
                    // Add a new candle
                    if (secondLastCandle.getTime() > 0 && (DateUtils.getCorrectedTime() / 1000 - secondLastCandle.getTime()) > 4) {
                        updatedCandle.setTime(secondLastCandle.getTime() + (DateUtils.getCorrectedTime() / 1000 - secondLastCandle.getTime()));
                    } else {
                        updatedCandle.setTime(secondLastCandle.getTime() + (KlineConfig.KLINE_STEP_3) * tickCounter);
                    }
                    tickCounter = 1;
                    chartData.getCandles().remove(0);
                    chartData.getCandles().add(chartData.getCandles().size() - 1, updatedCandle);
                } else {
                    // Update existing candle with latest price
                    secondLastCandle.setClose(updatedCandle.getClose());
                    secondLastCandle.setTs(updatedCandle.getTs());
                }
            } else {
                // Other periods: add new candle every 'period' ticks
                if (currentTime % period == 0 || secondLastCandle.closed) {
                    // Add a new candle
                    updatedCandle.setTime(secondLastCandle.getTime() + (period) * tickCounter);
                    tickCounter = 1;
                    chartData.getCandles().remove(0);
                    chartData.getCandles().add(59, updatedCandle);
                } else {
                    // Update existing candle with latest price
                    secondLastCandle.setClose(updatedCandle.getClose());
                    secondLastCandle.setTs(updatedCandle.getTs());
                }
            }
        }

        // Refresh display if chart is running
        if (running && FeatureSwitch.isEnabled()) {
            chartData.refresh();
            chart.resetChart();
        }
    }

    /**
     * Append new K-line candle
     * Adds a new candle or updates the last one based on timing
     *
     * @param currentTime Counter value tested against the period step
     */
    public void appendKLine(int currentTime) {
        if (chartData == null) {
            return;
        }

        // Get reference to last candle
        KlineItem lastCandle = chartData.getLatestCandle();
        if (lastCandle == null) {
            return;
        }

        // Create new candle object with same data as last candle
        int tick = KlineConfig.KLINE_STEP_5;

        KlineItem newCandle = new KlineItem();
        newCandle.closed = lastCandle.closed;
        newCandle.key = lastCandle.key;
        newCandle.code = lastCandle.code;
        newCandle.setOpen(lastCandle.getOpen());
        newCandle.setHigh(lastCandle.getHigh());
        newCandle.setLow(lastCandle.getLow());
        newCandle.setVolume(lastCandle.getVolume());
        newCandle.setTurnover(lastCandle.getTurnover());
        newCandle.setRise(lastCandle.getRise());
        newCandle.setAmplitude(lastCandle.getAmplitude());
        newCandle.setClose(lastCandle.getClose());
        newCandle.setRatio(lastCandle.getRatio());
        newCandle.setTs(lastCandle.getTs());

        // Determine if we should add a new candle or update the last one
        if (period == 5) {
            if (currentTime % tick != 0 && !lastCandle.closed) {
                // Update existing candle with latest price
                lastCandle.setClose(newCandle.getClose());
                lastCandle.setTs(newCandle.getTs());
            } else {
                // Add a new candle
                newCandle.setTime(lastCandle.getTime() + (tick) * tickCounter);
                tickCounter = 1;
                chartData.getCandles().remove(0);
                chartData.getCandles().add(newCandle);
            }
        } else if (period == 3) {
            if (currentTime % KlineConfig.KLINE_STEP_3 == 0 || lastCandle.closed) {
                // Add a new candle
                newCandle.setTime(lastCandle.getTime() + (KlineConfig.KLINE_STEP_3) * tickCounter);
                tickCounter = 1;
                chartData.getCandles().remove(0);
                chartData.getCandles().add(newCandle);
            } else {
                // Update existing candle with latest price
                lastCandle.setClose(newCandle.getClose());
                lastCandle.setTs(newCandle.getTs());
            }
        } else {
            // Other periods: add new candle every 'period' ticks
            if (currentTime % period == 0 || lastCandle.closed) {
                // Add a new candle
                newCandle.setTime(lastCandle.getTime() + (period) * tickCounter);
                tickCounter = 1;
                chartData.getCandles().remove(0);
                chartData.getCandles().add(newCandle);
            } else {
                // Update existing candle with latest price
                lastCandle.setClose(newCandle.getClose());
                lastCandle.setTs(newCandle.getTs());
            }
        }

        // Refresh display if chart is running
        if (running) {
            chartData.refresh();
            chart.resetChart();
        }
    }

    /**
     * Force refresh chart view
     * Rebuilds and redraws the entire chart
     */
    public void refreshChartView() {
        if (!running) {
            return;
        }
        if (chartData != null) {
            chartData.refresh();
        }
        if (chart != null) {
            chart.resetChart();
        }
    }

    /**
     * Handler that repeats the WebSocket subscription.
     * Message 1 resubscribes until data has been loaded; message 2 resubscribes unconditionally.
     * The next attempt follows after 20 s on success, else after 5 s.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            boolean success = false;
            switch (msg.what) {
                case 1:
                    // Request fresh data from WebSocket until data is loaded
                    if (!dataReady) {
                        if (stockInfo != null) {
                            switch (period) {
                                case 60:
                                    success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc60l, stockInfo.key, 60);
                                    break;
                                case 30:
                                    success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc30l, stockInfo.key, 30);
                                    break;
                                case 15:
                                    success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc15l, stockInfo.key, 15);
                                    break;
                                case 5:
                                    success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc5l, stockInfo.key, 5);
                                    break;
                                case 3:
                                    success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc3l, stockInfo.key, 3);
                                    break;
                            }
                        }
                        refreshHandler.removeMessages(1);
                        if (success) {
                            refreshHandler.sendEmptyMessageDelayed(1, 20 * 1000);
                        } else {
                            refreshHandler.sendEmptyMessageDelayed(1, 5 * 1000);
                        }
                    } else {
                        refreshHandler.removeMessages(1);
                    }
                    break;
                case 2:
                    // Force refresh without checking data state
                    switch (period) {
                        case 60:
                            success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc60l, stockInfo.key, 60);
                            break;
                        case 30:
                            success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc30l, stockInfo.key, 30);
                            break;
                        case 15:
                            success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc15l, stockInfo.key, 15);
                            break;
                        case 5:
                            success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc5l, stockInfo.key, 5);
                            break;
                        case 3:
                            success = WebSocketManager.getInstance().sendMessage(WSSendTypeEnum.mc3l, stockInfo.key, 3);
                            break;
                    }
                    refreshHandler.removeMessages(1);
                    if (success) {
                        refreshHandler.sendEmptyMessageDelayed(1, 20 * 1000);
                    } else {
                        refreshHandler.sendEmptyMessageDelayed(1, 5 * 1000);
                    }
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * Start the chart (called externally)
     */
    public void startChart() {
        if (!initialized) {
            onLoad(null);
        }
        running = true;
    }
}
