// Part of the stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by the Maven
// repository here): only the members the app calls.
// An entry: its value and label.
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;
    private final String label;

    public Entry(float y, String label) {
        this.y = y;
        this.label = label;
    }

    public float getY() {
        return y;
    }

    public String getLabel() {
        return label;
    }
}
