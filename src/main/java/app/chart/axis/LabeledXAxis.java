/*
 * An XAxis that carries a public sparse array of strings keyed by int index.
 */
package app.chart.axis;

import android.util.SparseArray;

import com.braretro.charting.components.XAxis;

public class LabeledXAxis extends XAxis
{
    public SparseArray<String> labels;

    public SparseArray<String> getLabels()
    {
        return labels;
    }
}
