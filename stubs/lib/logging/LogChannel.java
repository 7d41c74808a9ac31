// Stand-in for one log channel (level) of the Firebase Analytics / measurement logger, as named by
// app.ui.OverrideLoader: only the members it calls, writing to android.util.Log.
package logging;

import android.util.Log;

public final class LogChannel {

    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    public void logOne(String message, Object first) {
        log(message + ", " + first);
    }

    public void logTwo(Object first, Object second, String message) {
        log(message + ", " + first + ", " + second);
    }

    public void logThree(String message, Object first, Object second, Object third) {
        log(message + ", " + first + ", " + second + ", " + third);
    }
}
