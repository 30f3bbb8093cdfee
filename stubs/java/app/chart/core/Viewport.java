// Stand-in for the chart library's ViewPortHandler, under the name ChartPainter imports it by: the chart's
// offsets around the content area (the stand-in does not zoom, so the maximum x scale is only kept).
package app.chart.core;

import android.graphics.RectF;

public class Viewport {

    public float offsetLeft;
    public float offsetTop;
    public float offsetRight;
    public float offsetBottom;
    public float maximumScaleX = 1f;

    public void setMaximumScaleX(float scale) {
        maximumScaleX = scale;
    }

    public void setOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public RectF contentRect(int width, int height) {
        return new RectF(offsetLeft, offsetTop, width - offsetRight, height - offsetBottom);
    }
}
