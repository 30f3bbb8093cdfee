/*
 * Measures itself as a square whose side is the width the parent allows.
 */
package com.app.client.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) yields the spec size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED. Example: width EXACTLY 300 and height AT_MOST 800 end as 300 by 300, with
        // children measured against an EXACTLY 300 spec on both axes.
        super.setMeasuredDimension(RelativeLayout.getDefaultSize(0, widthMeasureSpec), RelativeLayout.getDefaultSize(0, heightMeasureSpec));
        int childWidthSise = getMeasuredWidth();
        // height follows the measured width to keep the layout square
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSise, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
