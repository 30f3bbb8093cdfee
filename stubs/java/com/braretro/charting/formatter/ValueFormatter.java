// Stand-in for the chart library's ValueFormatter (renamed MPAndroidChart fork, not served): turns an axis value into its label.
package com.braretro.charting.formatter;

import com.braretro.charting.components.AxisBase;

public interface ValueFormatter {

    String getAxisLabel(float value, AxisBase axis);
}
