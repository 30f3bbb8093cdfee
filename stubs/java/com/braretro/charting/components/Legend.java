// Stand-in for the chart library's Legend (renamed MPAndroidChart fork, not served); the stand-in draws no legend.
package com.braretro.charting.components;

public class Legend {

    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
