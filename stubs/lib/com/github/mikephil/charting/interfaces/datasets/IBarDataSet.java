// Stand-in for MPAndroidChart's IBarDataSet (no registry serves the library): what a chart reads
// from one set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The colour of the bar at the index; the colours repeat. */
    int getColor(int index);
}
