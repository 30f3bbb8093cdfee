package com.braretro.charting.stockChart;

import a.d.a.c.a_2;
import a.d.a.d.i;
import a.d.a.d.j;
import a.d.a.e.e_2;
import app.chart.data.b_2;
import a.d.a.k.d.c_2;
import a.d.a.l.h_2;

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
    public b_2 dataBuilder;

    public boolean needsAxisSetup = true;
    public int minCount = 60;
    public int precision = 5;

    public void resetChart() {
        chart.setAutoScaleMinMaxEnabled(true);
        chart.v();
        chart.invalidate();
    }


    public SimpleChart(Context context) {
        this(context, null);
    }

    public SimpleChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_simple, this);
        chart = (SimpleLineChart) findViewById(R.id.candleChart);
        loadingView = (GifImageView) findViewById(R.id.gifview);
    }

    public void setup(boolean enabled) {
        this.enabled = enabled;

        chart.setDragEnabled(false);// 是否可以拖拽
        chart.setScaleXEnabled(false);// 是否允许水平方向上伸缩
        chart.setScaleYEnabled(false);// 竖直方向上是否允许伸缩
        chart.setHardwareAccelerationEnabled(true);
        chart.getLegend().g(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setNoDataText("");
        loadingView.setVisibility(VISIBLE);

        xAxis = chart.getXAxis();

        xAxis.J(true);
        xAxis.setLabelCount(5, true);
        xAxis.I(true);
        xAxis.H(false);
        xAxis.j(
                a.d.a.l.b_2.a(context, 4f),
                a.d.a.l.b_2.a(context, 3f),
                0);
        xAxis.M(ContextCompat.getColor(context, R.color.highLight_Color));
        xAxis.L(ContextCompat.getColor(context, R.color.line_color));
        xAxis.h(ContextCompat.getColor(context, R.color.xy_text_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.V(true);
        xAxis.K(true);

        rightAxis = chart.getAxisRight();
        rightAxis.I(true);
        rightAxis.H(false);
        rightAxis.J(true);
        rightAxis.setLabelCount(7, true);
        rightAxis.j(
                a.d.a.l.b_2.a(context, 4f),
                a.d.a.l.b_2.a(context, 3f),
                0);
        rightAxis.h(ContextCompat.getColor(context, R.color.xy_text_color));
        rightAxis.L(ContextCompat.getColor(context, R.color.line_color));
        rightAxis.l0(true);
        rightAxis.j0(false);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.R(new e_2() {

            @Override
            public String a(float value, a_2 axis) {
                return h_2.b(value, SimpleChart.this.decimalPlaces);
            }
        });

        leftAxis = chart.getAxisLeft();
        leftAxis.J(false);
        leftAxis.I(false);
        leftAxis.H(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        requestRefresh();
    }

    public boolean idle = true;

    public synchronized void requestRefresh() {
        if (idle) {
            idle = false;
            handler.sendEmptyMessage(0);
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                chart.v();
                chart.invalidate();
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 50);
            }
        }
    };


    public void clearChart() {
        dataBuilder = null;
        chart.h();
        chart.setNoDataText("");
        loadingView.setVisibility(VISIBLE);
        chart.invalidate();

    }

    public void setPrecisionIfHigher(int p) {
        if (p > precision) {
            this.precision = p;
            setPrecision(p);
        }
    }

    public void selectIndex(int index, boolean byUser) {
        if (listener != null) {
            listener.onSelect(dataBuilder, index, byUser);
        }
        chart.w();
    }

    public void setDataPrecision(int p) {
        setPrecision((int) (Math.random() * 5));
    }

    public void setDataToChart(final b_2 dataBuilder) {
        this.dataBuilder = dataBuilder;
        loadingView.setVisibility(GONE);

        if (this.dataBuilder == null || this.dataBuilder.b().size() < minCount) {
            chart.h();
            chart.setNoDataText(getResources().getString(R.string.no_data));
            chart.invalidate();
            return;
        }

        String s = String.valueOf(((c_2) dataBuilder.b().get(0)).i());
        precision = s.length() - (s.indexOf(".") + 1);
        setPrecision(precision);

        i lineData = new i();

        lineData.A(new j(dataBuilder.d()));
        chart.setData(lineData);

        if (needsAxisSetup) {
            int maxleftPadding = (int) (minCount / 0.75) - 1;

            xAxis.R(new e_2() {
                @Override
                public String a(float value, a_2 axis) {
                    if (SimpleChart.this.dataBuilder == null) return "";
                    int index = (int) (value - SimpleChart.this.dataBuilder.f());
                    if (index >= 0 && index < SimpleChart.this.dataBuilder.h().size()) {
                        return (String) SimpleChart.this.dataBuilder.h().get(index);
                    }
                    return "";
                }
            });
            chart.V(
                    a.d.a.l.b_2.a(context, 0),
                    0,
                    a.d.a.l.b_2.a(context, 0),
                    a.d.a.l.b_2.a(context, 15));

            setMarkerView(this.dataBuilder);
            selectIndex(this.dataBuilder.b().size() - 2, false);

            chart.getViewPortHandler().O(50);

            chart.getXAxis().G(lineData.m() - 0.5f);

            float maxX;
            // 数据点少于maxleftPadding时，X轴最大值固定为maxleftPadding，折线可短于图表宽度
            if (this.dataBuilder.b().size() < maxleftPadding) {
                maxX = maxleftPadding;
            } else {
                // 否则在数据最大值后留出0.5的空白
                maxX = lineData.l() + 0.5f;
            }

            chart.getXAxis().F(maxX);
            needsAxisSetup = false;
        }
    }


    public void setHeight(int height) {
        int size = a.c.a.n.b_2.a_4 / 9 * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);
    }

    public void setMarkerView(b_2 dataBuilder) {
        chart.setMarker(dataBuilder);
    }

}
