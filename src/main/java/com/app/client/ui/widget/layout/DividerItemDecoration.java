/*
 * Draws dividers behind RecyclerView children and reserves space for them in one of four modes
 * fixed by setOrientation. getItemOffsets leaves the divider's intrinsic height below each item in
 * vertical mode, and its intrinsic width to the right in every other mode. onDraw hands off to one
 * drawer per mode. The list modes paint mDivider at its intrinsic size. Both grid modes need a
 * GridLayoutManager and paint strips space pixels thick, using mDivider and also mPaint when it is
 * set. The header and bottom flags affect only vertical mode.
 */
package com.app.client.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.client.R;

//默认分割线
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int[] ATTRS = new int[]{ android.R.attr.listDivider };

    //普通list
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    public static final int GRID_LIST = 2;

    //普通gridview
    public static final int GRID_FULL_LIST = 3;
    /**
     * The grid drawers check this for null, but the list modes and getItemOffsets use it directly.
     */
    public Drawable mDivider;
    public int mOrientation;
    /**
     * The strip thickness in pixels for both grid modes; it is 0 until setGridSpace is called,
     * which makes the grid strips zero-thick.
     */
    public int space;
    /**
     * Nothing in this class assigns it; when a caller sets it, the grid modes also fill each strip
     * rectangle with it.
     */
    public Paint mPaint;
    /**
     * Vertical mode only: adds a divider along the parent's top edge, at y = 0, above the first
     * row.
     */
    public boolean m_addHeaderDivider = false;
    /**
     * Vertical mode only: controls the divider under the last child, and under a first-row child
     * when it is the only child.
     */
    public boolean m_addBottomDivider = true;

    /**
     * Uses the app's divider_edge drawable, not the theme's listDivider.
     */
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = ContextCompat.getDrawable(context, R.drawable.divider_edge);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * divideRsId is a drawable resource id that ContextCompat.getDrawable resolves.
     */
    public DividerItemDecoration(Context context, int orientation, int divideRsId) {
        mDivider = ContextCompat.getDrawable(context, divideRsId);
        setOrientation(orientation);
    }

    public void setHeaderDivider(boolean addDivider) {
        m_addHeaderDivider = addDivider;
    }

    public void setBottomDivider(boolean addDivider) {
        m_addBottomDivider = addDivider;
    }

    public void setGridSpace(int space) {
        this.space = space;
    }

    public void setOrientation(int orientation) {
        // Any value outside 0 to 3 throws, so mOrientation always holds one of the four constants.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST && orientation != GRID_LIST && orientation != GRID_FULL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * This is the older overload without a State argument, which RecyclerView's default
     * State-taking onDraw calls.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == HORIZONTAL_LIST) {
            drawHorizontal(c, parent);
        } else if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else if (mOrientation == GRID_LIST) {
            drawGrideview(c, parent);
        } else if (mOrientation == GRID_FULL_LIST) {
            drawGrideview1(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            // For example, a divider 2 px tall leaves 2 px below each item; the grid modes also
            // take this else branch and reserve the intrinsic width, not space.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    //水平分隔线
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Each divider runs the full padded height of the parent and starts at the child's right
        // edge plus its right margin.
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            // The width comes from getIntrinsicHeight, so the line is as thick as the drawable is
            // tall.
            final int right = left + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    //垂直分隔线
    public void drawVertical(Canvas c, RecyclerView parent) {
        // This is -1 for any manager that is not a grid; then i / -1 is 0 only for i = 0, so only
        // the first child counts as the first row. With a span of 3, children 0 to 2 count.
        int spacCount = getSpanCount(parent);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The header divider uses the parent's full width between its paddings, at y = 0, and
            // ignores top padding.
            if (i / spacCount == 0) {
                if (m_addHeaderDivider) {
                    final int topWrap = 0;
                    final int bottomWrap = topWrap + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, topWrap, right, bottomWrap);
                    mDivider.draw(c);
                }

                // For example, a single child with m_addBottomDivider false gets no line below it;
                // with two or more children, every first-row child gets one.
                if (childCount > 1 || m_addBottomDivider) {
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            } else if (i < childCount - 1) {
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            } else {
                // The last child gets its bottom line only when the bottom flag is set.
                if (m_addBottomDivider) {
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + mDivider.getIntrinsicHeight();
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }

    /**
     * The cast throws ClassCastException if the manager is not a GridLayoutManager.
     */
    private void drawGrideview(Canvas c, RecyclerView parent) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        int count = parent.getChildCount();

        int rowCount = parent.getChildCount() / layoutManager.getSpanCount();

        // Horizontal strips go only on children before lastRowCountOffset. With a span of 3: 7
        // children gives rowCount 2, lastRowCount 1 and offset 3; 9 children gives offset 6; 2
        // children, fewer than the span, gives offset 2, so both get strips.
        int lastRowCount = (rowCount - 1) < 1 ? 1 : rowCount - 1;

        int lastRowCountOffset = lastRowCount * layoutManager.getSpanCount();

        lastRowCountOffset = parent.getChildCount() < layoutManager.getSpanCount() ? parent.getChildCount() : lastRowCountOffset;

        // Vertical strips are skipped at index span - 1, and the skip index then moves on by 4
        // each time it is reached; for example, with a span of 4 it skips 3, 7 and 11.
        int lastColumnOffset = layoutManager.getSpanCount() - 1;

        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (i < lastRowCountOffset) {
                //在上下绘制水平分割线，最后一行不绘制下分割线
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + space;

                // The horizontal extent comes from the child's index, left margin and measured
                // width, not from its actual left and right edges. With margin 0, space 2 and
                // width 100: i = 0 gives 2 to 102, and i = 1 gives 4 to 206.
                final int left = (params.leftMargin + space) * (i + 1);
                final int right = left + child.getMeasuredWidth() * (i + 1) + space * i;

                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }

            //在左右绘制垂直分割线，最后一列不用绘制右边分割线
            if (i != lastColumnOffset) {
                // Vertical extent from the row index i / span. With a span of 3, i = 4, topMargin
                // 0, space 2 and height 50: row 1 gives top 4 and bottom 52 * 2 + 2 = 106.
                final int top = (params.topMargin + space) * (i / layoutManager.getSpanCount() + 1);
                final int bottom = (child.getMeasuredHeight() + space) * (i / layoutManager.getSpanCount() + 1) + space;

                final int left = child.getRight() + params.rightMargin;
                final int right = left + space;

                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            } else {
                lastColumnOffset += 4;
            }
        }
    }

    /**
     * Every child gets a bottom strip and a right strip; first-row children also get a top strip,
     * and first-column children a left strip.
     */
    private void drawGrideview1(Canvas c, RecyclerView parent) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int count = parent.getChildCount();
        final int tempColumnCount = layoutManager.getSpanCount();
        for(int i = 0; i < count ;i ++){
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            {
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + space;

                // Unlike drawGrideview, this left edge adds the child's own left padding and does
                // not multiply by the index.
                int left = params.leftMargin + child.getPaddingLeft() + space;
                int right = left + child.getMeasuredWidth() * (i + 1) + space * i;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }

            {
                final int top = (params.topMargin + space) * (i / layoutManager.getSpanCount() + 1);
                final int bottom = (child.getMeasuredHeight() + space) * (i / layoutManager.getSpanCount() + 1) + space;

                final int left = child.getRight() + params.rightMargin;
                final int right = left + space;

                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }

            // Children whose index is below the span count form the first row and get a strip
            // along their top edge.
            if (i < tempColumnCount) {
                int top = child.getTop() + params.topMargin;
                int bottom = top + space;

                int left = (params.leftMargin + space) * (i + 1);
                int right = left + child.getMeasuredWidth() * (i + 1) + space * i;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
            // Index divisible by the span means first column; e.g. a span of 3 gives indices 0, 3,
            // 6 a strip at the child's left edge.
            if(i% tempColumnCount==0) {
                //首列左侧绘制垂直分割线

                int top = (params.topMargin + space) * (i / layoutManager.getSpanCount() + 1);
                int bottom = (child.getMeasuredHeight() + space) * (i / layoutManager.getSpanCount() + 1) + space;

                int left = child.getLeft() + params.leftMargin;
                int right = left + space;

                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }
    }

    /**
     * Returns -1 when the manager is null or is neither grid type; drawVertical relies on this to
     * treat only child 0 as the first row.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }
}
