/*
 * A single-line text view whose text, when too long, scrolls as a marquee without end. Each
 * constructor runs the same setup, and the isSelected override keeps the marquee running.
 */
package com.app.client.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
        initView();
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // Always report selected so the marquee keeps scrolling without focus.
    @Override
    public boolean isSelected() {
        return true;
    }

    private void initView() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee loop forever instead of stopping after a set number of
        // passes.
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);
    }
}
