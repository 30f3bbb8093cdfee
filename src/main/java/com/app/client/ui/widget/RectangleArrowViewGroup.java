package com.app.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.base.ScreenUtil;

/**
 * The tip bubble's box (TipsBubbleLayout): a rounded rectangle in the background colour with an arrow on one side,
 * at startPoint from the arrow side's start. isLeft 1/2 puts the arrow on the left/right, else isUp top/bottom.
 */
public class RectangleArrowViewGroup extends LinearLayout {
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Path path = new Path();
	public int arrowSize = ScreenUtil.scaleInt(8);
	public int borderSize = 0;
	public float startPoint = 0;
	public int isLeft = 0;
	public boolean isUp = true;

	public RectangleArrowViewGroup(Context context) {
		this(context, null);
	}

	public RectangleArrowViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(0xFF333333);
		updatePadding();
	}

	public void setBorderSize(int size) {
		borderSize = size;
		updatePadding();
	}

	public void setStartPoint(float dx) {
		startPoint = dx;
		invalidate();
	}

	public void setIsleft(int left) {
		isLeft = left;
		updatePadding();
	}

	public void setIsUp(boolean up) {
		isLeft = 0;
		isUp = up;
		updatePadding();
	}

	@Override
	public void setBackgroundColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void updatePadding() {
		int pad = ScreenUtil.scaleInt(8) + borderSize;
		setPadding(pad + (isLeft == 1 ? arrowSize : 0), pad + (isLeft == 0 && isUp ? arrowSize : 0),
				pad + (isLeft == 2 ? arrowSize : 0), pad + (isLeft == 0 && !isUp ? arrowSize : 0));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), a = arrowSize;
		RectF box = new RectF(isLeft == 1 ? a : 0, isLeft == 0 && isUp ? a : 0,
				w - (isLeft == 2 ? a : 0), h - (isLeft == 0 && !isUp ? a : 0));
		path.reset();
		path.addRoundRect(box, a, a, Path.Direction.CW);
		float at = startPoint > 0 ? startPoint : (isLeft == 0 ? w : h) / 2;
		if (isLeft == 1 || isLeft == 2) {
			float x = isLeft == 1 ? box.left : box.right;
			float tip = isLeft == 1 ? 0 : w;
			path.moveTo(x, at - a);
			path.lineTo(tip, at);
			path.lineTo(x, at + a);
		} else {
			float y = isUp ? box.top : box.bottom;
			float tip = isUp ? 0 : h;
			path.moveTo(at - a, y);
			path.lineTo(at, tip);
			path.lineTo(at + a, y);
		}
		path.close();
		canvas.drawPath(path, paint);
		super.onDraw(canvas);
	}
}
