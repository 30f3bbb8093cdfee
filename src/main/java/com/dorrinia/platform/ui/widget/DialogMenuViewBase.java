/*
 * Abstract LinearLayout base that subclasses build from a Context.
 */
package com.dorrinia.platform.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class DialogMenuViewBase extends LinearLayout {

    public DialogMenuViewBase(Context context) {
        super(context);
    }
}
