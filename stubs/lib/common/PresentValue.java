// Stand-in for the present optional value of a Play services library internal, as named by
// app.ui.OverrideLoader: only the members it calls.
package common;

public final class PresentValue extends OptionalValue {

    private final Object value;

    public PresentValue(Object value) {
        this.value = value;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public Object get() {
        return value;
    }
}
