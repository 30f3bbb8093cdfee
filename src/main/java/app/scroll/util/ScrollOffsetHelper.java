/*
 * Estimates in pixels how far a ScrollView, ListView or RecyclerView has scrolled from its top, or
 * can still scroll to its bottom. Null, other view types, and lists with no children or no adapter
 * all give 0.
 */
package app.scroll.util;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollOffsetHelper {

	/**
	 * When minus is true the result is the distance already scrolled from the top; when false, the
	 * distance left to the bottom.
	 */
	public int computeScrollOffset(View scrollingChild, boolean minus) {
		if (scrollingChild == null) {
			return 0;
		}
		int scrollOffset = 0;
		if (scrollingChild instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) scrollingChild;
			if (minus) {
				// 距顶部的滚动距离
				scrollOffset = scrollingChild.getScrollY();
			} else {
				// For example, a content bottom of 1000 with a viewport height of 400 and scrollY
				// of 200 gives 1000 - 600 = 400 pixels left.
				scrollOffset = scrollView.getChildAt(0).getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
			}
		} else if (scrollingChild instanceof ListView) {
			ListView listView = (ListView) scrollingChild;
			if (listView.getChildCount() > 0) {
				if (listView.getAdapter() == null) {
					return 0;
				}

				if (minus) {
					View child = listView.getChildAt(0);
					int firstVisiblePosition = listView.getFirstVisiblePosition();
					// Assumes every row is as tall as the first visible one: position 3, height
					// 100 and top -30 give 300 + 30 = 330.
					scrollOffset = (child.getHeight() * firstVisiblePosition) - child.getTop();
				} else {
					View child = listView.getChildAt(listView.getChildCount() - 1);
					int itemCount = listView.getAdapter().getCount();
					int lastVisiblePosition = listView.getLastVisiblePosition();
					// Counts the rows after the last visible one at its height, plus its overhang:
					// 10 items, last position 7, height 100 and bottom 520 against 500 give 200 +
					// 20 = 220.
					scrollOffset = (itemCount - lastVisiblePosition - 1) * child.getHeight() + child.getBottom() - listView.getBottom();
				}
			}
		}
		// Uses the same estimate as the ListView case, but with decorated sizes, so item
		// decoration insets count toward each row's height.
		if (scrollingChild instanceof RecyclerView) {
			RecyclerView recyclerView = (RecyclerView) scrollingChild;
			if (recyclerView.getChildCount() > 0) {
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (recyclerView.getAdapter() == null) {
					return 0;
				}
				if (minus) {
					View child = recyclerView.getChildAt(0);
					int firstVisiblePosition = recyclerView.getChildLayoutPosition(child);
					scrollOffset = (layoutManager.getDecoratedMeasuredHeight(child) * firstVisiblePosition) - layoutManager.getDecoratedTop(child);
				} else {
					View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
					int itemCount = recyclerView.getAdapter().getItemCount();
					int lastVisiblePosition = recyclerView.getChildLayoutPosition(child);
					scrollOffset = (itemCount - lastVisiblePosition - 1) * layoutManager.getDecoratedMeasuredHeight(child) + layoutManager.getDecoratedBottom(child) - recyclerView.getBottom();
				}
			}
		}

		return scrollOffset;
	}
}
