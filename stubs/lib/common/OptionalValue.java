// Stand-in for the optional value (present or absent) of a Play services library internal, as named
// by app.ui.OverrideLoader: only the members it calls.
package common;

public abstract class OptionalValue {

    public abstract boolean isPresent();

    public abstract Object get();
}
