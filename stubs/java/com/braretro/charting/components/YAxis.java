// Stand-in for the chart library's YAxis (renamed MPAndroidChart fork, not served), with the fork's
// value-line and top/bottom grid-line settings.
package com.braretro.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { INSIDE_CHART }

    public enum AxisDependency { LEFT }

    public YAxisLabelPosition position = YAxisLabelPosition.INSIDE_CHART;
    public boolean valueLineInside;
    public boolean drawTopBottomGridLine = true;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setValueLineInside(boolean inside) {
        valueLineInside = inside;
    }

    public void setDrawTopBottomGridLine(boolean enabled) {
        drawTopBottomGridLine = enabled;
    }
}
