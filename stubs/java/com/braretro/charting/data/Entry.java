// Stand-in for the chart library's Entry (renamed MPAndroidChart fork, not served): one point of a data set.
package com.braretro.charting.data;

public class Entry {

    public final float x;
    public final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
