// Stand-in for the chart library's CombinedData (renamed MPAndroidChart fork, not served); the app combines line data only.
package com.braretro.charting.data;

public class CombinedData {

    public LineData lineData;

    public void setData(LineData data) {
        lineData = data;
    }

    public float getXMin() {
        return lineData.getXMin();
    }

    public float getXMax() {
        return lineData.getXMax();
    }
}
