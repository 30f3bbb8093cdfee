// Stand-in for the chart library's LineData (renamed MPAndroidChart fork, not served). It keeps the list it
// is given by reference: ChartDataBuilder.refresh() refills that same list and the chart redraws it.
package com.braretro.charting.data;

import app.chart.core.ChartDataSet;

import java.util.List;

public class LineData {

    public final List<? extends ChartDataSet> dataSets;

    public LineData(List<? extends ChartDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public float getXMin() {
        return xBound(false);
    }

    public float getXMax() {
        return xBound(true);
    }

    private float xBound(boolean max) {
        float bound = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (ChartDataSet set : dataSets) {
            for (Entry entry : set.getEntries()) {
                bound = max ? Math.max(bound, entry.x) : Math.min(bound, entry.x);
            }
        }
        return bound;
    }
}
