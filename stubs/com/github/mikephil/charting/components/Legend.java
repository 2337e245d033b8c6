// Part of the stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the Maven
// repository here): only the members the app calls.
// The chart's legend.
package com.github.mikephil.charting.components;

public class Legend {
    /**
     * Only one position exists here; the library's LegendPosition has many more.
     */
    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private boolean enabled = true;
    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    private float xEntrySpace;
    private float yEntrySpace;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }
}
