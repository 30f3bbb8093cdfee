// Stand-in for the chart library's AxisBase (renamed MPAndroidChart fork, not served): the axis settings
// SimpleChart makes. SimpleLineChart reads the axis minimum/maximum; the other settings are kept as given.
package com.braretro.charting.components;

import com.braretro.charting.formatter.ValueFormatter;

public class AxisBase {

    public boolean drawLabels = true;
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public boolean drawLimitLinesBehindData;
    public int labelCount = 6;
    public boolean forceLabels;
    public float[] gridDash;
    public int textColor;
    public int gridColor;
    public int axisLineColor;
    public ValueFormatter valueFormatter;
    public float axisMinimum = Float.NaN;
    public float axisMaximum = Float.NaN;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        drawLimitLinesBehindData = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[] {lineLength, spaceLength, phase};
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }
}
