/*
 * Draws a white rectangle inside the padding whose bottom edge is fillLevel, then shrinks it
 * upward and ends with a pulse. The first onDraw sets fillLevel to the inner bottom edge.
 * scheduleCompletion starts a Timer that cuts fillLevel by 2 pixels every 300 ms and redraws,
 * until fillLevel reaches the top padding. At that point the timer stops, a scale animation runs
 * on the UI thread, and its end reports onChanged(true, null) to the stored callback. fillLevel is
 * written on the timer thread and read in onDraw.
 */
package com.app.client.ui.widget;

import app.events.FlagCallback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.Timer;
import java.util.TimerTask;

public class ComplateView extends View {
    /**
     * -1 means not yet measured, and the first onDraw replaces it with getHeight() -
     * getPaddingBottom(). Example: height 200 with 10 px padding top and bottom starts at 190. At
     * 2 px per tick it needs 90 ticks, about 27 seconds, to reach 10.
     */
    public int fillLevel = -1;
    public Paint paint = null;
    public Timer timer = null;
    public FlagCallback callback = null;

    public ComplateView(Context context) {
        this(context, null);
    }

    public ComplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scheduleCompletion(FlagCallback callback) {

        // Cancels any earlier run, so only one timer lowers fillLevel. A second call also replaces
        // the callback.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        this.callback = callback;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If this tick runs before the first draw, fillLevel goes from -1 to -3, which is
                // not above the top padding, so completion starts at once.
                fillLevel -= 2;
                if (fillLevel > (ComplateView.this.getPaddingTop())) {
                    // postInvalidate is used because this code runs on the Timer thread.
                    ComplateView.this.postInvalidate();
                } else {
                    timer.cancel();

                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The scale runs from 0.7 to 1.2 about the view's centre. fillAfter
                            // keeps the 1.2 size once the one-second animation ends.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.2f, 0.7f,
                                    1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setDuration(1000);
                            scaleAnimation.setFillAfter(true);
                            scaleAnimation
                                    .setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation arg0) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation arg0) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation arg0) {
                                            if (ComplateView.this.callback != null) {
                                                ComplateView.this.callback.onChanged(true, null);
                                            }
                                        }
                                    });
                            ComplateView.this.startAnimation(scaleAnimation);
                        }
                    });
                }
            }
        }, 10, 300);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (fillLevel == -1) {
            fillLevel = this.getHeight() - this.getPaddingBottom();
        }

        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
        }

        canvas.drawRect(this.getPaddingLeft(), this.getPaddingTop(), this.getWidth() - this.getPaddingRight(), fillLevel, paint);

    }
}
