// Stand-in for the chart library's LineDataSet (renamed MPAndroidChart fork, not served). Its setters keep the
// short names ChartDataBuilder calls them by; the comment on each says what it sets. SimpleLineChart draws the
// entries as a line of the set's colour and width; the other settings are kept as given.
package com.braretro.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.chart.core.ChartDataSet;

import com.braretro.charting.components.YAxis;

import java.util.List;

public class LineDataSet implements ChartDataSet {

    public final List<Entry> entries;
    public final String label;
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    public int color = Color.BLACK;
    public float lineWidth = 1f;
    public float[] dash;
    public boolean drawValues = true;
    public boolean highlightEnabled = true;
    public boolean drawFilled;
    public boolean drawCircles = true;
    public Drawable fillDrawable;
    public int valueTextColor = Color.BLACK;
    public float valueTextSize = 17f;
    public String betText;
    public String profitText;
    public int markerIndex;
    public int markerColor;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /** axis dependency */
    public void Y0(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    /** line colour */
    public void Z0(int color) {
        this.color = color;
    }

    /** draw values */
    public void a1(boolean enabled) {
        drawValues = enabled;
    }

    /** order marker texts: stake and payout */
    public void b1(String bet, String profit) {
        betText = bet;
        profitText = profit;
    }

    /** highlight enabled */
    public void c1(boolean enabled) {
        highlightEnabled = enabled;
    }

    /** order marker stacking index */
    public void d1(int index) {
        markerIndex = index;
    }

    /** value text colour */
    public void e1(int color) {
        valueTextColor = color;
    }

    /** value text size */
    public void f1(float size) {
        valueTextSize = size;
    }

    /** draw filled */
    public void m1(boolean enabled) {
        drawFilled = enabled;
    }

    /** fill drawable */
    public void n1(Drawable drawable) {
        fillDrawable = drawable;
    }

    /** line width in dp */
    public void o1(float width) {
        lineWidth = width;
    }

    /** dashed line: length, space, phase */
    public void p1(float lineLength, float spaceLength, float phase) {
        dash = new float[] {lineLength, spaceLength, phase};
    }

    /** order marker colour */
    public void r1(int color) {
        markerColor = color;
    }

    /** draw circles */
    public void t1(boolean enabled) {
        drawCircles = enabled;
    }
}
