/*
 * A tip bubble that inflates layout_tips_bubble into itself, with an arrow container, a message
 * text and an optional icon. Text can be set plain, with server-tag colours and face images, or
 * with an icon drawn in place of an "{ico}" placeholder. showWithArrow sets the arrow side, makes
 * the bubble visible and starts the animation chosen earlier by setAnimType. The window attach and
 * detach callbacks stop that animation while the view is detached and restart it on reattach.
 */
package com.app.client.ui.widget;

import app.face.FaceUtil;
import app.face.FaceImageGetter;
import app.text.tag.ServerTagHandler;
import app.ui.base.ScreenUtil;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.app.client.tools.face.FaceType;
import com.dorrinia.core.tools.TextTagContext.ServerTag;

import app.resources.ResourceUtils;

public class TipsBubbleLayout extends RelativeLayout {
	public View rootView;
	public RectangleArrowViewGroup arrowLayout;

	public TextView contentText;

	public ImageView iconView;

	public ObjectAnimator animator;

	/**
	 * 0 means no animation; 1 bobs vertically and 2 sideways.
	 */
	public int animType = 0;

	public ServerTagHandler colorSpanHelper = null;

	public FaceImageGetter faceView = null;



	public TipsBubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TipsBubbleLayout( Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public TipsBubbleLayout(Context context) {
		super(context);
		initViews();
	}

	public final void initViews() {
		// Passing this as the root attaches the inflated children directly to this layout, and the
		// returned root view is this layout itself.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tips_bubble, this);
		arrowLayout = rootView.findViewById(R.id.bubble_arrow_layout);
		arrowLayout.setBorderSize(0);


		contentText = rootView.findViewById(R.id.tv_message);

		iconView = rootView.findViewById(R.id.iv_tips_icon);

		colorSpanHelper = new ServerTagHandler(getContext());
		// Untagged text is shown yellow, and the two tagged colours map to green money text and
		// red text.
		colorSpanHelper.putTagColor(ServerTag.NONE, ResourceUtils.getColor(R.color.money_text_yellow_color));
		colorSpanHelper.putTagColor(ServerTag.MYDY_Color_Green, ResourceUtils.getColor(R.color.money_text_color));
		colorSpanHelper.putTagColor(ServerTag.MYDY_Color_Red, ResourceUtils.getColor(R.color.red_text_color));

	}


	public void setTextSize(float dp){
		contentText.setTextSize(dp);
	}
	public void setTextColor(int color){
		// Takes a colour resource id, not a colour value; setBgColor does the same.
		contentText.setTextColor(ResourceUtils.getColor(color));
	}
	public void setBgColor(int color){
		arrowLayout.setBackgroundColor(ResourceUtils.getColor(color));
	}


	public void setShowAreaWidth(int width){
		// The width is given in unscaled units and converted with scaleInt, so it is a minimum and
		// never a fixed width.
		arrowLayout.setMinimumWidth(ScreenUtil.scaleInt(width));
	}

	public void setOtherWH(int h) {
		int realSize = ScreenUtil.scaleInt(h);
	}

	public void setIsScreenWidth(int margin){
	}


	public void setShowAreaTextCount(int count){
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(14);
		// Two extra characters are measured beyond the count at text size 14, and the result is
		// scaled again inside setShowAreaWidth.
		int width = ScreenUtil.scaledTextWidth(count + 2,textPaint);
		setShowAreaWidth(width);

	}

	public void setStartPoint(float dx){
		arrowLayout.setStartPoint(dx);
	}


	public void setIsLRShow(boolean isLRShow){
	}

	public void setAnimType(int type){
		animType = type;


	}

	@SuppressLint("WrongConstant")
	public final void startAnimation(){
		// Any earlier animator is cancelled first, so switching types never leaves two animations
		// moving the view.
		if(animator != null){
			animator.cancel();
			animator = null;
		}
		if(animType > 0){
			if(animType == 1){
				// Keyframes -15, 15, -15 give one full swing per 500 ms cycle, and a repeat count
				// of -1 repeats it indefinitely.
				animator = ObjectAnimator.ofFloat(this, "translationY", -15, 15, -15) ;
				animator.setDuration(500);
				animator.setRepeatCount(-1) ;
				animator.setRepeatMode(Animation.INFINITE) ;
				animator.start();

			}else if(animType == 2){
				animator = ObjectAnimator.ofFloat(this, "translationX", -15, 15, -15) ;
				animator.setDuration(500);
				animator.setRepeatCount(-1) ;
				animator.setRepeatMode(Animation.INFINITE) ;
				animator.start();
			}
		}

	}


	public FaceImageGetter getFaceView(FaceType type) {
		// One getter is reused across calls, and its size is reset to 25 x 25 on every call.
		if(faceView == null)
			faceView = new FaceImageGetter (false);

		faceView.setSize(25, 25);

		return faceView;
	}

	public void setHaveColorContent(String text){
		FaceUtil.setFaceTextClickable(null, contentText, text, getFaceView(FaceType.DefaultFace), colorSpanHelper);
	}
	public void setTextContent(String text){
		contentText.setText(text);
	}
	public void setTextWithIcon(int icon,String text){
		SpannableString spannableString = new SpannableString(text);
		Drawable drawable = ResourceUtils.getDrawable(icon);

		drawable.setBounds(0, 0, ScreenUtil.scaleInt(28), ScreenUtil.scaleInt(28));
		ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
		// the "{ico}" placeholder (5 chars) is replaced by the icon
		int start = text.indexOf("{ico}");
		// INCLUSIVE_EXCLUSIVE lets text typed at the start of the placeholder join the span, but
		// not text typed at its end.
		spannableString.setSpan(imageSpan, start, start + 5,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		contentText.setText(spannableString);
	}



	public void setIco(int ico){
		Drawable backgrundDrawable = ResourceUtils.getDrawable(ico);
		iconView.setImageDrawable(backgrundDrawable);
		iconView.setVisibility(View.VISIBLE);
	}


	public void showWithArrow(int type){
		// Types 1 and 3 set setIsleft with 2 and 1, type 2 sets setIsUp(true), and any other value
		// sets setIsUp(false).
		if(type == 1){
			arrowLayout.setIsleft(2);
		}else if(type == 2){
			arrowLayout.setIsUp(true);
		}else if(type == 3){
			arrowLayout.setIsleft(1);
		}else{
			arrowLayout.setIsUp(false);
		}

		setVisibility(View.VISIBLE);
		startAnimation();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The animator is only started again if it is not already running, since detaching
		// cancelled it.
		if(animator != null && !animator.isStarted()){
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(animator != null){
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

}
