// Stand-in for the chart library's SimpleLineChart (a CombinedChart of a renamed MPAndroidChart fork that no
// registry serves). A plain View: it draws each data set's entries as a polyline over the x range of its
// axis (or of the data) and the y range of the entries shown, or the no-data text when it has no entries.
// It handles no touch gestures, so the drag/scale/double-tap settings are accepted and have no effect.
package com.braretro.charting.stockChart.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.chart.core.ChartDataSet;
import app.chart.core.Viewport;
import app.chart.util.Transformer;

import com.braretro.charting.components.Legend;
import com.braretro.charting.components.XAxis;
import com.braretro.charting.components.YAxis;
import com.braretro.charting.data.CombinedData;
import com.braretro.charting.data.Entry;

public class SimpleLineChart extends View {

    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis();
    public final YAxis axisRight = new YAxis();
    public final Legend legend = new Legend();
    public final Viewport viewPortHandler = new Viewport();
    public final Transformer transformer = new Transformer();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public CombinedData data;
    public Object marker;
    public String noDataText = "";
    public boolean autoScaleMinMax;

    public SimpleLineChart(Context context) {
        super(context);
    }

    public SimpleLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Viewport getViewPortHandler() {
        return viewPortHandler;
    }

    public void setData(CombinedData data) {
        this.data = data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    /** Nothing to recompute: onDraw reads the data sets each time. */
    public void notifyDataSetChanged() {
    }

    /** The stand-in does not zoom: it only redraws. */
    public void fitScreen() {
        invalidate();
    }

    public void setMarker(Object marker) {
        this.marker = marker;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortHandler.setOffsets(left, top, right, bottom);
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.lineData == null || data.getXMax() < data.getXMin()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float xMin = Float.isNaN(xAxis.axisMinimum) ? data.getXMin() : xAxis.axisMinimum;
        float xMax = Float.isNaN(xAxis.axisMaximum) ? data.getXMax() : xAxis.axisMaximum;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (ChartDataSet set : data.lineData.dataSets) {
            for (Entry entry : set.getEntries()) {
                if (!autoScaleMinMax || (entry.x >= xMin && entry.x <= xMax)) {
                    yMin = Math.min(yMin, entry.y);
                    yMax = Math.max(yMax, entry.y);
                }
            }
        }
        RectF content = viewPortHandler.contentRect(getWidth(), getHeight());
        transformer.prepare(content, xMin, xMax, yMin, yMax);
        paint.setStyle(Paint.Style.STROKE);
        for (ChartDataSet set : data.lineData.dataSets) {
            Path path = new Path();
            boolean started = false;
            for (Entry entry : set.getEntries()) {
                float x = transformer.pixelX(entry.x);
                float y = transformer.pixelY(entry.y);
                if (started) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    started = true;
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, paint);
        }
    }
}
