/*
 * Lays the children out on three horizontal lines: child i goes on line i % 3, to the right of the
 * earlier children on that line. onMeasure walks the children once, grouping each run of three
 * consecutive children into an entry of rows. For each line, it records in the three *ColumnEnds
 * lists the running right edge after each group. onLayout replays rows and reads those lists, so
 * it depends on the latest measure pass. A gap of horizontalDiver and verticalDiver comes before
 * every child on both axes.
 */
package com.app.client.ui.widget;

import app.events.QuadCallback;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.client.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryLayout extends ViewGroup {

    public int horizontalDiver;
    public int verticalDiver;

    /**
     * One entry per group of three consecutive children in child order; entry g holds children 3g
     * to 3g+2, with fewer in the last group.
     */
    public List<List<View>> rows = new ArrayList<List<View>>();

    public List<Integer> firstColumnEnds = new ArrayList<Integer>(); //第一列view最后的一个的end
    public List<Integer> secondColumnEnds = new ArrayList<Integer>(); //第二列view最后的一个的end
    public List<Integer> thirdColumnEnds = new ArrayList<Integer>(); //第三列view最后的一个的end

    public SearchHistoryLayout(Context context) {
        this(context, null);
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SearchHistoryLayout, defStyle, 0);
        final int N = a.getIndexCount();

        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.SearchHistoryLayout_horizontalDiver) {
                horizontalDiver = (int)a.getDimension(attr, 0);
            } else if (attr == R.styleable.SearchHistoryLayout_verticalDiver) {
                verticalDiver = (int)a.getDimension(attr, 0);
            }
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        // Cleared on every pass because onMeasure can run more than once before a layout and these
        // lists are only appended to.
        rows.clear();
        firstColumnEnds.clear();
        secondColumnEnds.clear();
        thirdColumnEnds.clear();

        int height = 0;
        int width = 0;

        // Running right edge of each of the three lines.
        int[] offsets = {0, 0, 0};

        List<View> row = new ArrayList<View>();

        int childrenCount = getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            int childWidth = view.getMeasuredWidth() + horizontalDiver;
            int childHeight = view.getMeasuredHeight() + verticalDiver;

            if(i <= 2) {
                if(i == 0) {
                    offsets[0] = childWidth;
                    firstColumnEnds.add(offsets[0]);
                    // Only the first child's height plus verticalDiver sets the measured height,
                    // tripled for the three lines.
                    height = childHeight * 3;
                } else if(i == 1) {
                    offsets[1] = childWidth;
                    secondColumnEnds.add(offsets[1]);
                } else if(i == 2) {
                    offsets[2] = childWidth;
                    thirdColumnEnds.add(offsets[2]);
                }

                width = Math.max(offsets[i % 3], width);
                row.add(view);
            } else {
                int flag = i % 3;
                if(flag == 0) {
                    offsets[0] += childWidth;
                    firstColumnEnds.add(offsets[0]);

                    rows.add(row);

                    width = Math.max(offsets[0], width);

                    row = new ArrayList<View>();
                    row.add(view);
                } else {
                    if(flag == 1) {
                        offsets[1] += childWidth;
                        secondColumnEnds.add(offsets[1]);
                    } else if(flag == 2) {
                        offsets[2] += childWidth;
                        thirdColumnEnds.add(offsets[2]);
                    }

                    width = Math.max(offsets[flag], width);
                    row.add(view);
                }
            }


            // The last group is stored here because no later line-0 child closes it; with no
            // children, rows stays empty and both sizes measure 0.
            if(i == childrenCount - 1) {
                rows.add(row);
            }
        }

        //check the height mode
        if (modeHeight != MeasureSpec.EXACTLY) {
            // Outside EXACTLY the computed content size is used, even under AT_MOST, so it can
            // exceed the parent's limit.
            heightSize = height;
        }

        //check the width mode
        if (modeWidth != MeasureSpec.EXACTLY) {
            widthSize = width;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        int[] offsets = {0, 0, 0};

        int rowSize = rows.size();
        for(int i=0; i<rowSize; i++) {
            // each group stacks its views vertically from the top
            int height = 0;
            List<View> row = rows.get(i);
            int size = row.size();
            for(int j=0; j<size; j++) {
                View view = row.get(j);
                int childWidth = view.getMeasuredWidth();
                int childHeight = view.getMeasuredHeight();
                // Line j's next child starts one horizontalDiver right of the previous edge, so in
                // the example child 3 spans 70 to 100; its top is the sum of the earlier lines'
                // heights and gaps in this group.
                view.layout(offsets[j] + horizontalDiver, height + verticalDiver, offsets[j] + horizontalDiver + childWidth, height + verticalDiver + childHeight);
                if (j == 0) {
                    // Advances line j to its recorded edge after group i, ready for the next
                    // group.
                    offsets[j] = firstColumnEnds.get(i);
                } else if (j == 1) {
                    offsets[j] = secondColumnEnds.get(i);
                } else if (j == 2) {
                    offsets[j] = thirdColumnEnds.get(i);
                }

                height += verticalDiver + childHeight;

            }
        }

    }

    /**
     * No requestLayout follows, so the new value is used from the next measure pass.
     */
    public void setHorizontalDiver(int horizontalDiver) {
        this.horizontalDiver = horizontalDiver;
    }

    public void setVerticalDiver(int verticalDiver) {
        this.verticalDiver = verticalDiver;
    }

    public void setTagChildClickListener(QuadCallback callback) {
    }
}
