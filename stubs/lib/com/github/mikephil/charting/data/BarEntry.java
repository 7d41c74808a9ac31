// Stand-in for MPAndroidChart's BarEntry (no registry serves the library): one bar's value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
