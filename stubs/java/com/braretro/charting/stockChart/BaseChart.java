// Stand-in for the chart library's BaseChart (com.braretro.charting is a renamed StockChart/MPAndroidChart fork
// that no registry serves): the layout SimpleChart extends, with its price precision and selection listener.
package com.braretro.charting.stockChart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseChart extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(Object data, int index, boolean byUser);
    }

    public boolean enabled;
    public int decimalPlaces;
    public OnSelectListener listener;

    public BaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrecision(int precision) {
        decimalPlaces = precision;
    }
}
