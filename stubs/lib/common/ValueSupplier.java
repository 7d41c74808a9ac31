// Stand-in for the supplier interface of a Play services library internal, as named by
// app.ui.OverrideLoader: only the method it implements.
package common;

public interface ValueSupplier {

    Object get();
}
