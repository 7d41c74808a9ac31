// Stand-in for a value entry (name, time, value) of a library internal, as named by
// app.ui.ScheduledTask: only the constructor and the clone it calls.
package common;

public final class ValueEntry implements Cloneable {

    public String name;
    public long time;
    public Object value;

    public ValueEntry(String name, long time, Object value) {
        this.name = name;
        this.time = time;
        this.value = value;
    }

    @Override
    public ValueEntry clone() {
        try {
            return (ValueEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
