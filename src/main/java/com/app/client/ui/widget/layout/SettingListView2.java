/*
 * A plain TableLayout whose code and XML constructors both set vertical orientation, so its rows
 * stack top to bottom with no added behavior.
 */
package com.app.client.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class SettingListView2 extends TableLayout {

    public SettingListView2(Context context) {
        super(context);
        this.setOrientation(TableLayout.VERTICAL);
    }

    public SettingListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(TableLayout.VERTICAL);
    }
}
