/*
 * Wraps a SimpleLineChart and a loading GIF in one inflated layout and feeds the chart line data
 * from a ChartDataBuilder. setup styles the axes and starts a repaint loop. setDataToChart
 * installs the data and takes the display precision from the first candle's close. On the first
 * load it also sets the x-axis label formatter, margins and range. clearChart drops the data and
 * turns that first-load configuration back on for the next load. The x-axis formatter and the
 * selection callback both read the dataBuilder field at the moment they run.
 */
package com.braretro.charting.stockChart;

import com.braretro.charting.components.AxisBase;
import com.braretro.charting.data.CombinedData;
import com.braretro.charting.data.LineData;
import com.braretro.charting.formatter.ValueFormatter;
import app.chart.data.ChartDataBuilder;
import app.ui.base.ScreenUtil;
import com.braretro.charting.utils.NumberUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.client.R;
import com.braretro.charting.components.XAxis;
import com.braretro.charting.components.YAxis;
import com.braretro.charting.stockChart.charts.SimpleLineChart;

import pl.droidsonroids.gif.GifImageView;

public class SimpleChart extends BaseChart {

    public Context context;
    public SimpleLineChart chart;
    public XAxis xAxis;
    public YAxis rightAxis;
    public YAxis leftAxis;
    public GifImageView loadingView;
    /**
     * Current data source. It is null before the first load and after clearChart, which is why the
     * x-axis formatter checks it before reading labels.
     */
    public ChartDataBuilder dataBuilder;

    /**
     * True until the first accepted load configures the x-axis. clearChart sets it back so a new
     * data set gets a fresh range.
     */
    public boolean needsAxisSetup = true;
    /**
     * A load with fewer candles than this is shown as no data, so the axis setup below can assume
     * at least this many points.
     */
    public int minCount = 60;
    /**
     * Overwritten on each accepted load. setPrecisionIfHigher can only raise it.
     */
    public int precision = 5;

    /**
     * Turns on auto-scaling of the y range to the visible data, then forces a relayout and redraw.
     */
    public void resetChart() {
        chart.setAutoScaleMinMaxEnabled(true);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }


    public SimpleChart(Context context) {
        this(context, null);
    }

    /**
     * The layout must be inflated into this view first, because both lookups below search its
     * children.
     */
    public SimpleChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_simple, this);
        chart = (SimpleLineChart) findViewById(R.id.candleChart);
        loadingView = (GifImageView) findViewById(R.id.gifview);
    }

    /**
     * Must run before setDataToChart, which uses the xAxis assigned here.
     */
    public void setup(boolean enabled) {
        this.enabled = enabled;

        chart.setDragEnabled(false);// 是否可以拖拽
        chart.setScaleXEnabled(false);// 是否允许水平方向上伸缩
        chart.setScaleYEnabled(false);// 竖直方向上是否允许伸缩
        chart.setHardwareAccelerationEnabled(true);
        chart.getLegend().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setNoDataText("");
        loadingView.setVisibility(VISIBLE);

        xAxis = chart.getXAxis();

        xAxis.setDrawLabels(true);
        xAxis.setLabelCount(5, true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(false);
        xAxis.enableGridDashedLine(
                ScreenUtil.dpToPx(4f),
                ScreenUtil.dpToPx(3f),
                0);
        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.highLight_Color));
        xAxis.setGridColor(ContextCompat.getColor(context, R.color.line_color));
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.xy_text_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawLimitLinesBehindData(true);

        rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(true);
        rightAxis.setLabelCount(7, true);
        rightAxis.enableGridDashedLine(
                ScreenUtil.dpToPx(4f),
                ScreenUtil.dpToPx(3f),
                0);
        rightAxis.setTextColor(ContextCompat.getColor(context, R.color.xy_text_color));
        rightAxis.setGridColor(ContextCompat.getColor(context, R.color.line_color));
        rightAxis.setValueLineInside(true);
        rightAxis.setDrawTopBottomGridLine(false);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Right-axis labels are rounded to decimalPlaces, read each time a label is drawn, so
        // later precision changes take effect.
        rightAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return NumberUtils.keepPrecision(value, SimpleChart.this.decimalPlaces);
            }
        });

        leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Starts the periodic repaint loop handled below.
        requestRefresh();
    }

    /**
     * Cleared by the first requestRefresh and never set back, so only that first call posts a
     * message.
     */
    public boolean idle = true;

    public synchronized void requestRefresh() {
        if (idle) {
            idle = false;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Each message redraws the chart and schedules the next one 50 ms later, so once started the
     * chart repaints about 20 times a second.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                chart.notifyDataSetChanged();
                chart.invalidate();
                // Drops any other pending repaint before queuing the next one, so at most one
                // stays in the queue.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 50);
            }
        }
    };


    /**
     * Shows the loading GIF again with empty no-data text, as during setup, until setDataToChart
     * hides it.
     */
    public void clearChart() {
        dataBuilder = null;
        needsAxisSetup = true;
        chart.clear();
        chart.setNoDataText("");
        loadingView.setVisibility(VISIBLE);
        chart.invalidate();

    }

    /**
     * Only raises the precision. With precision 5, a call with 3 is ignored, while a call with 7
     * is stored and applied.
     */
    public void setPrecisionIfHigher(int p) {
        if (p > precision) {
            this.precision = p;
            setPrecision(p);
        }
    }

    /**
     * Notifies the listener with the current builder and index, then resets any zoom back to the
     * full view.
     */
    public void selectIndex(int index, boolean byUser) {
        if (listener != null) {
            listener.onSelect(dataBuilder, index, byUser);
        }
        chart.fitScreen();
    }

    public void setDataPrecision(int p) {
        setPrecision(p);
    }

    public void setDataToChart(final ChartDataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
        loadingView.setVisibility(GONE);

        // Null or short data, for example 59 candles with minCount 60, clears the chart and shows
        // the no-data string instead.
        if (this.dataBuilder == null || this.dataBuilder.getCandles().size() < minCount) {
            chart.clear();
            chart.setNoDataText(getResources().getString(R.string.no_data));
            chart.invalidate();
            return;
        }

        // Counts the digits after the decimal point in the first close's text. For 12.345 the
        // string has length 6 and the point is at index 2, giving 6 - 3 = 3 places.
        String s = String.valueOf(dataBuilder.getCandles().get(0).getClose());
        precision = s.length() - (s.indexOf(".") + 1);
        setPrecision(precision);

        CombinedData lineData = new CombinedData();

        lineData.setData(new LineData(dataBuilder.getDataSets()));
        chart.setData(lineData);

        // The formatter, margins, marker, initial selection and x range are set only on the first
        // load after construction or clearChart. Later loads only swap the data.
        if (needsAxisSetup) {
            // With minCount 60 this is (int) 80.0 - 1 = 79, the smallest x-axis maximum used
            // below.
            int maxleftPadding = (int) (minCount / 0.75) - 1;

            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    if (SimpleChart.this.dataBuilder == null) return "";
                    // Shifts the axis value by the builder's x offset to get a label index. With
                    // offset 10, value 15 reads label 5, and any index outside the list yields an
                    // empty label.
                    int index = (int) (value - SimpleChart.this.dataBuilder.getXOffset());
                    if (index >= 0 && index < SimpleChart.this.dataBuilder.getLabels().size()) {
                        return SimpleChart.this.dataBuilder.getLabels().get(index);
                    }
                    return "";
                }
            });
            chart.setViewPortOffsets(
                    ScreenUtil.dpToPx(0),
                    0,
                    ScreenUtil.dpToPx(0),
                    ScreenUtil.dpToPx(15));

            setMarkerView(this.dataBuilder);
            // Starts with the second-to-last candle selected, reported as not chosen by the user.
            selectIndex(this.dataBuilder.getCandles().size() - 2, false);

            chart.getViewPortHandler().setMaximumScaleX(50);

            // Half a unit of margin before the first point keeps it off the left edge.
            chart.getXAxis().setAxisMinimum(lineData.getXMin() - 0.5f);

            float maxX;
            // 数据点少于maxleftPadding时，X轴最大值固定为maxleftPadding，折线可短于图表宽度
            if (this.dataBuilder.getCandles().size() < maxleftPadding) {
                maxX = maxleftPadding;
            } else {
                // 否则在数据最大值后留出0.5的空白
                maxX = lineData.getXMax() + 0.5f;
            }

            chart.getXAxis().setAxisMaximum(maxX);
            needsAxisSetup = false;
        }
    }


    public void setHeight(int height) {
        // Makes the loading GIF a centered square two ninths of the screen width. The integer
        // division runs first, so a 1080-pixel width gives 120 * 2 = 240 pixels.
        int size = app.ui.base.ScreenUtil.screenWidth / 9 * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);
    }

    /**
     * The builder itself is passed to setMarker as the marker.
     */
    public void setMarkerView(ChartDataBuilder dataBuilder) {
        chart.setMarker(dataBuilder);
    }

}
