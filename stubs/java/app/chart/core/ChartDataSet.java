// Stand-in for the chart library's line data set interface (ILineDataSet in MPAndroidChart), under the name
// ChartDataBuilder imports it by. SimpleLineChart draws each set's entries as a line of its colour and width.
package app.chart.core;

import com.braretro.charting.data.Entry;

import java.util.List;

public interface ChartDataSet {

    List<Entry> getEntries();

    int getColor();

    float getLineWidth();
}
