/*
 * Filters touch events before ViewPager sees them, to lock paging entirely or in one drag
 * direction. dispatchTouchEvent consumes blocked events, so neither the pager nor its pages
 * receive them, and passes every other event to ViewPager.
 */
package com.app.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SlidingViewPager extends ViewPager {

    public boolean        isCanScroll      = true;
    public boolean        isCanLeftScroll  = true;
    public boolean        isCanRightScroll = true;
    public float          beforeX;

    public SlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCanScroll && isCanLeftScroll && isCanRightScroll) {
            return super.dispatchTouchEvent(ev);
        } else if (!isCanScroll) {
            // Returning true swallows the whole gesture, including taps on child views.
            return true;
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beforeX = ev.getX();

                    break;

                case MotionEvent.ACTION_MOVE:

                    // The delta is measured from the last allowed move, not from the initial
                    // press.
                    float nowX = ev.getX() - beforeX; // 相对上一个位置的偏移

                    // A leftward finger drag is blocked by isCanRightScroll and a rightward one by
                    // isCanLeftScroll.
                    if (nowX < 0f) { // 向左拉

                        if (!isCanRightScroll) {
                            // beforeX is left unchanged when a move is blocked, so the delta keeps
                            // growing from the last allowed point.
                            return true;
                        }
                    } else if (nowX > 0f) { // 向右拉

                        if (!isCanLeftScroll) {
                            return true;
                        }
                    }

                    beforeX = ev.getX(); // 重新把当前位置设置为前一个位置，便于下一次计算
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean isLeftScrollble() {
        return isCanLeftScroll;
    }

    public boolean isRightScrollble() {
        return isCanRightScroll;
    }

    public boolean isScrollble() {
        return isCanScroll;
    }

    public void setLeftScrollble(boolean isCanLeftScroll) {
        this.isCanLeftScroll = isCanLeftScroll;
    }

    public void setRightScrollble(boolean isCanRightScroll) {
        this.isCanRightScroll = isCanRightScroll;
    }

    public void setScrollble(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public SlidingViewPager(Context context) {
        super(context);
    }
}
