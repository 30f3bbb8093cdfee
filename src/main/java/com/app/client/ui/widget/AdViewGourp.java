/*
 * A LinearLayout subclass whose three constructors pass their arguments to the matching superclass
 * constructor and then call init(). init() has an empty body, so the view behaves as a plain
 * LinearLayout.
 */
package com.app.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class AdViewGourp extends LinearLayout {

    public AdViewGourp(Context context) {
        super(context);
        init();
    }

    public AdViewGourp(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdViewGourp(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
    }
}
