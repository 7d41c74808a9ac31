// Stand-in for MPAndroidChart's ValueFormatter (no registry serves the library): turns a chart
// value into the text shown for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
