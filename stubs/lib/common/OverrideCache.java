// Stand-in for the cache of the parsed flag-override file of a Play services library internal
// (phenotype hermetic overrides), as named by app.ui.OverrideLoader: only the member it uses.
package common;

import com.google.common.base.Optional;

public final class OverrideCache {

    /** null until the file was looked for once; then present or absent. */
    public static volatile Optional value;

    private OverrideCache() {
    }
}
