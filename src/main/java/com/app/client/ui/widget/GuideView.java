package com.app.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * The guide overlay (TaskGuideActivity, GuideOverlayHelper): darkens its parent with the background colour except
 * the target view's rectangle, which stays uncovered. Added to a parent with showIn and removed with dismiss.
 */
public class GuideView extends View {
	public enum Direction { LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

	public enum MyShape { CIRCULAR, ELLIPSE, RECTANGULAR, CUSTOMIZE }

	public View targetView;
	public View maskView;
	public Direction direction;
	public MyShape shape;
	public int bgColor = 0xB2000000;

	public GuideView(Context context) {
		super(context);
	}

	public void showIn(ViewGroup parent, int index) {
		parent.addView(this, Math.min(index, parent.getChildCount()),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dismiss() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/** The target's rectangle in this view's coordinates, or null before it is laid out. */
	public RectF getTargetRect() {
		if (targetView == null || targetView.getWidth() == 0) return null;
		int[] self = new int[2];
		int[] target = new int[2];
		getLocationInWindow(self);
		targetView.getLocationInWindow(target);
		float left = target[0] - self[0];
		float top = target[1] - self[1];
		return new RectF(left, top, left + targetView.getWidth(), top + targetView.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		RectF hole = getTargetRect();
		if (hole != null) {
			path.addRect(hole, Path.Direction.CW);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(bgColor);
		canvas.drawPath(path, paint);
	}

	public static class Builder {
		public GuideView guideView;

		public static Builder create(Context context) {
			Builder builder = new Builder();
			builder.guideView = new GuideView(context);
			return builder;
		}

		public Builder setTargetView(View view) {
			guideView.targetView = view;
			return this;
		}

		public Builder setMaskView(View view) {
			guideView.maskView = view;
			return this;
		}

		public Builder setDirection(Direction direction) {
			guideView.direction = direction;
			return this;
		}

		public Builder setShape(MyShape shape) {
			guideView.shape = shape;
			return this;
		}

		public Builder setBgColor(int color) {
			guideView.bgColor = color;
			return this;
		}

		public GuideView build() {
			return guideView;
		}
	}
}
