// Stand-in for the registry of pending requests of Play services cloud messaging (Rpc), as named by
// app.ui.ScheduledTask: only the member it uses.
package scheduling;

import java.util.HashMap;
import java.util.Map;

public final class TaskRegistry {

    /** request key -> pending request; also the lock for changing it */
    public final Map<String, Object> tasks = new HashMap<>();
}
