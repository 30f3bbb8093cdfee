/*
 * A SmartRefreshLayout subclass that adds no behaviour; each constructor forwards the context and,
 * where given, the attributes to the parent.
 */
package com.app.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ViewPagerSwipeRefreshLayout extends SmartRefreshLayout {
	public ViewPagerSwipeRefreshLayout(Context context) {
		super(context);
	}

	public ViewPagerSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}
