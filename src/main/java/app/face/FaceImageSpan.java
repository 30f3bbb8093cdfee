/*
 * Image span that draws its drawable bottom-aligned to the line, raised by a configurable offset.
 * With baseline alignment it is raised further by the font descent. resizeFaceSpans swaps
 * Html-generated image spans for this type.
 */
package app.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import app.ui.base.ScreenUtil;

public class FaceImageSpan extends ImageSpan {
	public FaceImageSpan(Drawable b, int verticalAlignment) {
		super(b, verticalAlignment);
	}
	
	public float yOffset = 0;

	/**
	 * With useDp the value is converted through ScreenUtil.dpToPx; otherwise it is taken as
	 * pixels.
	 */
	public void setYOffset(float size, boolean useDp) {
		this.yOffset = useDp ? ScreenUtil.dpToPx(size) : size;
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		// Example: bottom 40, drawable bottom 16 and yOffset 4 give 20; a descent of 5 then makes
		// it 15.
		float translateY = bottom - b.getBounds().bottom - yOffset;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			int l = text.length();
			for (int i = 0; i < l; ++i) {
				// Scans the whole text, not only start to end, so one letter or digit anywhere
				// lifts every face.
				if (Character.isLetterOrDigit(text.charAt(i))) {
					translateY -= paint.getFontMetricsInt().descent;
					break;
				}
			}
		}
		
		canvas.translate(x, translateY);
		b.draw(canvas);
		canvas.restore();
	}
}
