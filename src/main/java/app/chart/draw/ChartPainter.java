/*
 * One-method contract for drawing on an Android Canvas, given a viewport, a transformer, two phase
 * values and a Paint.
 */
package app.chart.draw;

import app.chart.core.Viewport;
import app.chart.util.Transformer;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ChartPainter {
    void draw(Canvas canvas,
              Viewport viewportHandler,
              Transformer trans,
              float phaseX,
              float phaseY,
              Paint paint);
}
