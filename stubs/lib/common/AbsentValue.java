// Stand-in for the absent optional value of a Play services library internal, as named by
// app.ui.OverrideLoader: only the members it calls.
package common;

public final class AbsentValue extends OptionalValue {

    public static final AbsentValue INSTANCE = new AbsentValue();

    private AbsentValue() {
    }

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public Object get() {
        throw new IllegalStateException("absent value");
    }
}
