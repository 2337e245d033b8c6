// Part of the stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the Maven
// repository here): only the members the app calls.
// The chart's description text.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
