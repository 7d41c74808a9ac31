// Stand-in for the table of parsed flag overrides of a Play services library internal (phenotype
// hermetic overrides), as named by app.ui.OverrideLoader: only the constructor it calls.
package common;

import androidx.collection.ArrayMap;

public final class OverrideTable {

    /** package name -> (flag name -> value) */
    public final ArrayMap overrides;

    public OverrideTable(ArrayMap overrides) {
        this.overrides = overrides;
    }
}
