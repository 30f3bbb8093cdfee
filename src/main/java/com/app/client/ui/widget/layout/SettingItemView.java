/*
 * A TableLayout whose constructors, one for code and one for XML inflation, both set horizontal
 * orientation, so its children are laid out side by side.
 */
package com.app.client.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class SettingItemView extends TableLayout {
    public SettingItemView(Context context) {
        super(context);
        this.setOrientation(TableLayout.HORIZONTAL);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(TableLayout.HORIZONTAL);
    }
}
