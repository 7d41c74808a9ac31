// Stand-in for the phone's screen and touch: a plain console. It starts the stand-in server and the
// app's launcher activity under Robolectric, prints the current screen after every step and reads
// one command a line from stdin (see HELP).
package device;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class ConsoleMain {

    static final String HELP = "commands: type <id> <text> | click <id> | select <id> <item> | row <id> <n> | "
            + "dialog positive|negative | date <yyyy-mm-dd> | time <hh:mm> | menu <id> | back | launch | quit";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // a spinner reports a selection only when it changes, as on a phone
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server.StandInServer.start();
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println("console stopped: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The phone has WhatsApp, which opens https links given to it. */
    public static void installWhatsApp() {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, https);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Session {

        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private int toastsSeen;

        @Test
        public void run() throws Exception {
            BackgroundTasks.install();
            installWhatsApp();
            launch();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.println(HELP);
            while (true) {
                settle();
                if (stack.isEmpty()) {
                    // the phone stays on, with the app's saved data; "launch" opens the app again
                    System.out.println("\n(the app is closed; launch opens it)");
                } else {
                    print();
                }
                System.out.print("> ");
                System.out.flush();
                String line = in.readLine();
                if (line == null || line.trim().equals("quit")) {
                    return;
                }
                if (!line.trim().isEmpty()) {
                    System.out.println(line.trim());
                    try {
                        execute(line.trim());
                    } catch (Exception e) {
                        System.out.println("! " + e);
                    }
                }
            }
        }

        private void execute(String line) {
            String[] words = line.split("\\s+", 3);
            String arg = words.length > 1 ? words[1] : "";
            String rest = words.length > 2 ? words[2] : "";
            if (stack.isEmpty() != words[0].equals("launch")) {
                // a closed app takes no touch; an open one is not launched again
                System.out.println(stack.isEmpty() ? "(nothing to touch)" : "(the app is open)");
                return;
            }
            switch (words[0]) {
                // The text replaces the whole field in one setText() call. On Android a keyboard
                // inserts characters at the cursor one by one, so text watchers see each step.
                case "type":
                    ((TextView) find(arg)).setText(rest);
                    break;
                case "click":
                    find(arg).performClick();
                    break;
                case "select": {
                    Spinner spinner = (Spinner) find(arg);
                    for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                        if (String.valueOf(spinner.getAdapter().getItem(i)).equals(rest)) {
                            spinner.setSelection(i);
                            return;
                        }
                    }
                    throw new IllegalArgumentException("no item \"" + rest + "\" in " + arg);
                }
                case "row":
                    clickRow((RecyclerView) find(arg), Integer.parseInt(rest));
                    break;
                case "dialog":
                    clickDialog(arg);
                    break;
                case "date": {
                    String[] ymd = arg.split("-");
                    LocalDate day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
                    DatePickerDialog picker = (DatePickerDialog) topDialog();
                    // the picker offers only the days from its min date to its max date
                    LocalDate first = day(picker.getDatePicker().getMinDate());
                    LocalDate last = day(picker.getDatePicker().getMaxDate());
                    if (day.isBefore(first) || day.isAfter(last)) {
                        System.out.println("(the picker offers " + first + " to " + last + " only; " + day + " can't be picked)");
                        return;
                    }
                    picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
                    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    break;
                }
                case "time": {
                    String[] hm = arg.split(":");
                    TimePickerDialog picker = (TimePickerDialog) topDialog();
                    picker.updateTime(Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
                    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    break;
                }
                case "menu": {
                    int id = current().getResources().getIdentifier(arg, "id", current().getPackageName());
                    NavigationView navigation = findNavigation(current().getWindow().getDecorView());
                    // The drawer item runs without the drawer being opened first. On Android a
                    // finger must open the drawer before it can touch an item.
                    if (navigation == null || !opens(navigation)) {
                        System.out.println("(no drawer can be opened on this screen)");
                    } else if (!navigation.getMenu().performIdentifierAction(id, 0)) {
                        throw new IllegalArgumentException("no item " + arg + " in the drawer");
                    }
                    break;
                }
                case "launch":
                    launch();
                    break;
                case "back": {
                    Dialog dialog = topDialog();
                    if (dialog != null) {
                        // The top dialog is cancelled even if it was made non-cancelable. On
                        // Android the back key cancels a dialog only when it is cancelable.
                        dialog.cancel();
                    } else {
                        current().onBackPressed();
                    }
                    break;
                }
                default:
                    System.out.println(HELP);
            }
        }

        // ---- activities ----

        private Activity current() {
            return stack.peek().get();
        }

        private void launch() {
            push(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        }

        private void push(Intent intent) {
            if (!stack.isEmpty()) {
                // The screen underneath is paused and stopped before the new one is created. On
                // Android the new activity is created and resumed before the old one receives
                // onStop.
                stack.peek().pause().stop();
            }
            Class<? extends Activity> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            stack.push(BackgroundTasks.open(type, intent));
        }

        /** Follows activities that were started or finished, until nothing changes. */
        private boolean follow() {
            boolean changed = false;
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                Intent next;
                while ((next = shadowOf(controller.get()).getNextStartedActivity()) != null) {
                    changed = true;
                    if (next.getComponent() == null
                            || !next.getComponent().getPackageName().equals(controller.get().getPackageName())) {
                        System.out.println("(sent to another app: " + next.getAction() + " " + next.getData()
                                + (next.getPackage() != null ? " package " + next.getPackage() : "") + ")");
                        // the link's parameters, as the other app reads them
                        Uri data = next.getData();
                        for (String name : data != null && data.isHierarchical() ? data.getQueryParameterNames() : new ArrayList<String>()) {
                            System.out.println("  " + name + ": " + data.getQueryParameter(name).replace("\n", "\n    "));
                        }
                        continue;
                    }
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                        clearTop(next.getComponent().getClassName());
                    }
                    push(next);
                }
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                changed = true;
                ActivityController<? extends Activity> finished = stack.pop();
                // The finished screen is fully destroyed before the one below restarts. On Android
                // the activity below is resumed first, and the finished one gets onStop and
                // onDestroy afterwards.
                finished.pause().stop().destroy();
                if (!stack.isEmpty() && !current().isFinishing()) {
                    stack.peek().restart().start().resume();
                }
            }
            return changed;
        }

        private void clearTop(String className) {
            boolean present = false;
            for (ActivityController<? extends Activity> controller : stack) {
                present |= controller.get().getClass().getName().equals(className);
            }
            while (present && !stack.isEmpty()) {
                ActivityController<? extends Activity> top = stack.pop();
                top.pause().stop().destroy();
                present = !top.get().getClass().getName().equals(className);
            }
        }

        /** Lets the main looper and background tasks run until all is quiet. */
        private void settle() throws InterruptedException {
            int quiet = 0;
            for (int round = 0; round < 1200 && quiet < 3; round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                boolean changed = follow();
                if (BackgroundTasks.running() || changed) {
                    quiet = 0;
                    Thread.sleep(25);
                } else {
                    quiet++;
                }
            }
        }

        // ---- looking views up ----

        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            Dialog dialog = topDialog();
            if (dialog != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
            roots.add(current().getWindow().getDecorView());
            return roots;
        }

        private View find(String name) {
            for (View root : roots()) {
                View view = find(root, name);
                if (view != null) {
                    return view;
                }
            }
            throw new IllegalArgumentException("no visible view " + name);
        }

        private View find(View view, String name) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (name.equals(idName(view))) {
                return view;
            }
            // Views inside a RecyclerView are never searched, so rows are reached only through the
            // "row" command. On Android any visible view in a row can be touched.
            if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), name);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static NavigationView findNavigation(View view) {
            if (view instanceof NavigationView) {
                return (NavigationView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    NavigationView found = findNavigation(((ViewGroup) view).getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** Whether a finger can open the drawer: it is not locked closed. */
        private static boolean opens(NavigationView navigation) {
            return !(navigation.getParent() instanceof DrawerLayout)
                    || ((DrawerLayout) navigation.getParent()).getDrawerLockMode(navigation) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        }

        private static String idName(View view) {
            if (view.getId() == View.NO_ID) {
                return null;
            }
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return null;
            }
        }

        private Dialog topDialog() {
            Dialog top = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    top = dialog;
                }
            }
            return top;
        }

        private void clickDialog(String which) {
            Dialog dialog = topDialog();
            if (!which.equals("positive") && !which.equals("negative")) {
                throw new IllegalArgumentException("dialog positive|negative");
            }
            int button = which.equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
            if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
            } else {
                ((android.app.AlertDialog) dialog).getButton(button).performClick();
            }
        }

        private void clickRow(RecyclerView recycler, int position) {
            if (recycler.getAdapter() == null || position < 0 || position >= recycler.getAdapter().getItemCount()) {
                throw new IllegalArgumentException("no row " + position + " in the list");
            }
            recycler.scrollToPosition(position);
            // The list is laid out 1080 pixels wide and up to 100000 tall, so rows past the first
            // screenful are laid out too. An Android RecyclerView on a phone lays out only the
            // rows that fit its visible area.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
            recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
            View row = recycler.findViewHolderForAdapterPosition(position).itemView;
            // If the row itself handles no tap, the first Button inside it is clicked instead. On
            // Android a tap reaches only the view under the finger.
            if (!row.performClick()) {
                clickFirstButton(row);
            }
        }

        private static boolean clickFirstButton(View view) {
            if (view instanceof Button) {
                return view.performClick();
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (clickFirstButton(((ViewGroup) view).getChildAt(i))) {
                        return true;
                    }
                }
            }
            return false;
        }

        // ---- printing the screen ----

        private void print() {
            StringBuilder out = new StringBuilder("\n=== ").append(current().getClass().getSimpleName()).append(" ===\n");
            print(current().getWindow().getDecorView(), out);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    out.append("--- dialog ").append(dialog.getClass().getSimpleName()).append(" ---\n");
                    print(dialog.getWindow().getDecorView(), out);
                }
            }
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                Object text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
                out.append("toast: ").append(text).append('\n');
            }
            System.out.print(out);
        }

        private void print(View view, StringBuilder out) {
            if (view instanceof NavigationView && opens((NavigationView) view)) {
                // a closed drawer is hidden; a finger opens it and chooses an item ("menu <id>")
                NavigationView navigation = (NavigationView) view;
                out.append("[").append(idName(view)).append("] drawer menu:");
                for (int i = 0; i < navigation.getMenu().size(); i++) {
                    android.view.MenuItem item = navigation.getMenu().getItem(i);
                    out.append(" ").append(idName(item.getItemId())).append(" \"").append(item.getTitle()).append("\"");
                }
                out.append('\n');
            }
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = idName(view);
            String type = view.getClass().getSimpleName();
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                out.append("[").append(id).append("] Spinner = \"").append(spinner.getSelectedItem()).append("\" of");
                for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                    out.append(i == 0 ? " " : " | ").append(spinner.getAdapter().getItem(i));
                }
                out.append('\n');
                return;
            }
            if (view instanceof RecyclerView) {
                RecyclerView recycler = (RecyclerView) view;
                RecyclerView.Adapter adapter = recycler.getAdapter();
                int count = adapter == null ? 0 : adapter.getItemCount();
                out.append("[").append(id).append("] list of ").append(count).append(" rows\n");
                for (int i = 0; i < count; i++) {
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    out.append("  row ").append(i).append(": ").append(texts(holder.itemView, new StringBuilder())).append('\n');
                }
                return;
            }
            if (view instanceof BarChart) {
                BarChart chart = (BarChart) view;
                ValueFormatter labels = chart.getXAxis().getValueFormatter();
                out.append("[").append(id).append("] bar chart\n");
                for (IBarDataSet set : chart.getData() == null ? new ArrayList<IBarDataSet>() : chart.getData().getDataSets()) {
                    out.append("  bars:");
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        // a bar is named by the x-axis label of the unit it stands in (the screens centre
                        // their labels between whole positions), or by its x where the axis gives none
                        BarEntry entry = set.getEntryForIndex(i);
                        String label = labels == null ? "" : labels.getFormattedValue((float) Math.floor(entry.getX()));
                        out.append(i == 0 ? " " : " | ").append(label.isEmpty() ? String.valueOf(entry.getX()) : label)
                                .append(" = ").append(entry.getY());
                    }
                    out.append('\n');
                }
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                if (id != null || text.getText().length() > 0) {
                    out.append("[").append(id == null ? "" : id).append("] ").append(type).append(" \"").append(text.getText()).append("\"");
                    if (view instanceof EditText && text.getHint() != null) {
                        out.append(" hint \"").append(text.getHint()).append("\"");
                    }
                    if (view instanceof CompoundButton) {
                        out.append(((CompoundButton) view).isChecked() ? " (checked)" : " (not checked)");
                    }
                    if (!view.isEnabled()) {
                        out.append(" (disabled)");
                    }
                    out.append('\n');
                }
            } else if (view instanceof ImageView && id != null) {
                out.append("[").append(id).append("] ImageView").append(((ImageView) view).getDrawable() != null ? " (image)" : " (empty)").append('\n');
            } else if (id != null && view.hasOnClickListeners()) {
                out.append("[").append(id).append("] ").append(type).append(" (clickable)\n");
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), out);
                }
            }
        }

        private String idName(int id) {
            try {
                return current().getResources().getResourceEntryName(id);
            } catch (RuntimeException e) {
                return String.valueOf(id);
            }
        }

        private static LocalDate day(long millis) {
            return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
        }

        private static StringBuilder texts(View view, StringBuilder out) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
            return out;
        }
    }
}
