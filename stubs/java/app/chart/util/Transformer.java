// Stand-in for the chart library's Transformer, under the name ChartPainter imports it by: maps chart values
// to pixels inside the content area.
package app.chart.util;

import android.graphics.RectF;

public class Transformer {

    public RectF content = new RectF();
    public float xMin;
    public float xRange = 1f;
    public float yMin;
    public float yRange = 1f;

    public void prepare(RectF content, float xMin, float xMax, float yMin, float yMax) {
        this.content = content;
        this.xMin = xMin;
        this.xRange = xMax > xMin ? xMax - xMin : 1f;
        this.yMin = yMin;
        this.yRange = yMax > yMin ? yMax - yMin : 1f;
    }

    public float pixelX(float x) {
        return content.left + (x - xMin) / xRange * content.width();
    }

    public float pixelY(float y) {
        return content.bottom - (y - yMin) / yRange * content.height();
    }
}
