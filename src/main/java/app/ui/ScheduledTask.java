/*
 * One class takes three shapes, chosen by its constructor and recorded in kind. Kind 1 holds a
 * TaskRegistry, a key and a ScheduledFuture; as a completion listener it removes the key from the
 * registry and cancels the future. Kind 2 pairs a ValueEntry with a copy of it plus a list of
 * entries, and supports deep cloning. Kind 0 only stores three strings.
 */
package app.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import common.ValueEntry;

import scheduling.TaskRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public final class ScheduledTask implements OnCompleteListener {
    /**
     * Set by each constructor. Only clone reads it, and onComplete assumes the field types of kind
     * 1.
     */
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public ScheduledTask() {
        this.kind = 2;
        this.first = new ValueEntry("", 0L, null);
        this.second = new ValueEntry("", 0L, null);
        this.third = new ArrayList();
    }

    @Override
    public final void onComplete(Task task) {
        // Only kind 1 stores a registry, a key and a future in these fields; for the other kinds
        // these casts throw ClassCastException.
        TaskRegistry registry = (TaskRegistry) this.second;
        String key = (String) this.first;
        Future future = (ScheduledFuture) this.third;
        // drop the registered entry, then cancel its scheduled future
        synchronized (registry.tasks) {
            registry.tasks.remove(key);
        }
        future.cancel(false);
    }

    public ScheduledTask(ValueEntry entry) {
        this.kind = 2;
        this.first = entry;
        // second starts as a separate copy of the entry, and third as an empty list.
        this.second = entry.clone();
        this.third = new ArrayList();
    }

    public ScheduledTask(TaskRegistry registry, String key, ScheduledFuture future) {
        this.kind = 1;
        this.second = registry;
        this.first = key;
        this.third = future;
    }

    public ScheduledTask(String first, String second, String third) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        switch (this.kind) {
            case 2:
                // Kind 2 copies deeply: a new instance built from a clone of first, whose own
                // second is a clone of that clone, plus a clone of each list entry. The copy's
                // second is derived from first, not from this instance's second.
                ScheduledTask copy = new ScheduledTask(((ValueEntry) this.first).clone());
                for (ValueEntry entry : (List<ValueEntry>) this.third) {
                    ((List) copy.third).add(entry.clone());
                }
                return copy;
            default:
                // Kinds 0 and 1 defer to Object.clone.
                return super.clone();
        }
    }
}
