// Stand-in for the flag state of a Play services library internal (phenotype flags), as named by
// app.ui.OverrideLoader: only the member it reads.
package common;

public final class FlagState {

    public static final Object lock = new Object();

    private FlagState() {
    }
}
