// Part of the phone stand-in (stubs/device): AsyncTasks run on one background thread, and the tasks a
// screen starts while it opens wait until it is drawn, as on a phone. The console and the tests use it.
package device;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

public final class BackgroundTasks {

    /** One background thread, as AsyncTask.execute() runs tasks one after another on a phone. */
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();
    private static final AtomicInteger RUNNING = new AtomicInteger();
    /** Tasks a screen starts while it opens wait until it is drawn, as on a phone. */
    private static final List<Runnable> HELD = new ArrayList<>();
    private static boolean holding;

    private BackgroundTasks() {
    }

    /** Makes AsyncTask.execute() run its tasks here. */
    public static void install() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            RUNNING.incrementAndGet();
            Runnable counted = () -> {
                try {
                    task.run();
                } finally {
                    RUNNING.decrementAndGet();
                }
            };
            synchronized (HELD) {
                // While a screen opens, tasks are parked instead of submitted, so their background
                // work starts only after setup() and the main-looper idle. On Android,
                // AsyncTask.execute() hands a task to its executor at once.
                if (holding) {
                    HELD.add(counted);
                    return;
                }
            }
            POOL.execute(counted);
        });
    }

    /** Opens a screen and draws it; then the tasks it started while opening run. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        synchronized (HELD) {
            holding = true;
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (HELD) {
            holding = false;
            HELD.forEach(POOL::execute);
            HELD.clear();
        }
        return controller;
    }

    /** Whether a task is queued or running. */
    public static boolean running() {
        return RUNNING.get() > 0;
    }
}
