package com.app.client.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip above the chart and history pagers; the show type says which screen's look it takes
 * (1 trade charts).
 */
public class BackColorTabLayout extends TabLayout {

    public int showType;

    public BackColorTabLayout(Context context) {
        super(context);
    }

    public BackColorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowType(int type) {
        this.showType = type;
    }
}
