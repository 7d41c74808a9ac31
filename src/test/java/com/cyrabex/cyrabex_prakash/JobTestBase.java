/*
 * Shared harness for Robolectric tests that drive the app's activities. Before each test it resets
 * the StandInServer's data and installs the background task hook. Helpers save a login session and
 * open screens, and after every user action settle() waits so that results are on screen before
 * assertions. Others read views, spinners, toasts and dialogs, tap rows and dialog buttons as a
 * finger would, and query the server's database to check what was stored.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.SessionPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import device.BackgroundTasks;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as the app joins them, against the stand-in server (started once per
 * test JVM, its data made anew for every test). AsyncTasks run on real threads; settle() waits
 * for them and lets the main looper deliver their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @Before
    public final void startDevice() {
        // a spinner reports a selection only when it changes, as on a phone
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // start comes before reset and install, so the data is rebuilt and the task hook is in
        // place before any screen opens.
        StandInServer.start();
        StandInServer.reset();
        BackgroundTasks.install();
    }

    /** Saves a session as login does. */
    protected static void login(String user, int role) {
        SessionPrefs session = new SessionPrefs(RuntimeEnvironment.getApplication());
        // The first value and the fixed login date are the same for every session; only user and
        // role vary.
        session.saveLogin(1, role, user);
        session.saveLoginDate("01/01/2020 00:00:00");
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // BackgroundTasks.open builds and starts the activity; settle then lets its first loads
        // finish before the test touches it.
        T activity = BackgroundTasks.open(screen, intent).get();
        settle();
        return activity;
    }

    /** Lets background tasks finish and the main looper run until all is quiet. */
    protected static void settle() {
        // Exits after three quiet rounds in a row; for example, busy, busy, quiet, quiet, quiet
        // ends after five rounds. It stops at 1500 rounds, about 30 s of sleeping, and returns
        // without failing.
        for (int quiet = 0, round = 0; quiet < 3 && round < 1500; round++) {
            // Advancing the main looper's clock by 20 ms delivers posted results and any delayed
            // messages due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (BackgroundTasks.running()) {
                // A running task restarts the quiet count, and the real sleep gives its thread
                // time to progress.
                quiet = 0;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                quiet++;
            }
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * No settle here: setText runs text listeners at once, and any work they start is waited for
     * by the next click or select.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are matched by their string form, so custom item objects match on toString;
            // the first match wins.
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(item)) {
                // With real spinner selection, choosing the position that is already selected
                // fires no listener.
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + item + " in spinner");
    }

    /** Clicks row n of a RecyclerView as a finger would (the row, or its button). */
    protected static void clickRow(Activity activity, int listId, int n) {
        View row = rowView(activity, listId, n);
        // performClick returns false when the row has no click listener, so the tap falls to the
        // row's btn1.
        if (!row.performClick()) {
            row.findViewById(R.id.btn1).performClick();
        }
        settle();
    }

    protected static int rows(Activity activity, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        // A list whose adapter is not set yet counts as empty.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The activity the screen started last (null if none). */
    protected static Intent started(Activity activity) {
        // Each call takes the next started intent off the shadow's queue, so a second call returns
        // a later start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The items of a spinner, as its adapter holds them. */
    protected static List<String> items(Activity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return items;
    }

    /** Today plus offset days, dd/MM/yyyy as the screens write dates. */
    protected static String day(int offset) {
        // Uses the JVM's current date and default zone, so expected dates are computed when the
        // test runs.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Picks the date in the date picker the view opens. */
    protected static void pickDate(Activity activity, int id, LocalDate date) {
        click(activity, id);
        ((DatePickerDialog) dialog()).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        positive();
    }

    protected static void pickDate(Activity activity, int id, int daysFromToday) {
        pickDate(activity, id, LocalDate.now().plusDays(daysFromToday));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog showing on top, or null. */
    protected static Dialog dialog() {
        Dialog top = null;
        // The last dialog in the shown list that is still showing is taken as the top one;
        // dismissed dialogs are skipped.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                top = shown;
            }
        }
        return top;
    }

    /** The message of the showing alert dialog. */
    protected static String dialogMessage() {
        // Works for any showing dialog with the standard message view; a dialog without one gives
        // null.
        TextView message = dialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static void dialogButton(int which) {
        Dialog shown = dialog();
        // AppCompat and framework alert dialogs are separate classes, each with its own getButton,
        // so both are handled.
        if (shown instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) shown).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) shown).getButton(which).performClick();
        }
        settle();
    }

    protected static void positive() {
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    protected static void negative() {
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
    }

    /** The screen a home tile opens, as home opens it. */
    protected static <T extends Activity> T fromHome(int tile, Class<T> screen) {
        home start = open(home.class);
        click(start, tile);
        Intent intent = started(start);
        // Checks that the tile started the expected screen, then opens it with that same intent so
        // its extras arrive.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Taps row n of the screen's list and opens the screen the row starts. */
    protected static <T extends Activity> T tap(Activity list, int n, Class<T> screen) {
        // Uses the list with id recyclerView, which the report screens share.
        clickRow(list, R.id.recyclerView, n);
        Intent intent = started(list);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The view of row n of a list, laid out as on a phone. */
    protected static View rowView(Activity screen, int listId, int n) {
        RecyclerView list = screen.findViewById(listId);
        // A width of exactly 1080 and a height of up to 100000 let the list lay out every row, so
        // findViewHolderForAdapterPosition also finds rows beyond a phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** The texts of row n of a list, as the row shows them, joined by " | ". */
    protected static String row(Activity screen, int listId, int n) {
        List<String> texts = new ArrayList<>();
        collect(rowView(screen, listId, n), texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // Buttons and edit fields are TextViews too, so their texts are collected as well.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth first, parent before children, in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Row n of the screen's report list as "title | detail". */
    protected static String row(Activity activity, int n) {
        // Reads the adapter's items directly, with no layout; the adapter must be an
        // InterruptionAdapter.
        InterruptionAdapter adapter = (InterruptionAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        return adapter.items[n].first + " | " + adapter.items[n].second;
    }

    protected static String totals(Activity screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // The texts are joined by single spaces, in the order of the ids given.
            texts.add(text(screen, id));
        }
        return String.join(" ", texts);
    }

    /** Opens outage_delete and lists the outages of a feeder of CIVIL LINES SS on a day. */
    protected static outage_delete find(String feeder, int offset) {
        outage_delete screen = open(outage_delete.class);
        // Each select and the date pick settle before the next step, so the feeder list follows
        // the substation and the search runs on the picked day.
        select(screen, R.id.spsslist, "33/11 KV CIVIL LINES SS");
        select(screen, R.id.spfeederlist, feeder);
        pickDate(screen, R.id.tvinterrdt, offset);
        click(screen, R.id.btngetdetails);
        return screen;
    }

    protected static Main3Activity detail(String user, int role, String compInfo) {
        login(user, role);
        // Login comes first, so the detail screen starts with that user's session.
        return open(Main3Activity.class, new Intent(RuntimeEnvironment.getApplication(), Main3Activity.class)
                .putExtra("comp_info", compInfo));
    }

    /** The first value of a query on the stand-in's database (held by the plain class loader). */
    protected static String sql(String query, String... args) throws Exception {
        ClassLoader plain = null;
        // The walk goes up to the root and keeps the last loader that sees the server class, so
        // plain ends as the outermost such loader, where the running server's classes are held.
        for (ClassLoader l = JobTestBase.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l.getResource("server/StandInServer.class") != null) {
                plain = l;
            }
        }
        // URL is private, so it is read reflectively from the server's own class, letting the
        // connection reach the same database the server uses.
        Field url = Class.forName("server.Procedures", true, plain).getDeclaredField("URL");
        url.setAccessible(true);
        // The driver comes from that same loader and is called directly to connect.
        Driver driver = (Driver) Class.forName("org.h2.Driver", true, plain).getDeclaredConstructor().newInstance();
        try (Connection c = driver.connect((String) url.get(null), new Properties());
                PreparedStatement s = c.prepareStatement(query)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters are 1-based and are all bound as strings.
                s.setString(i + 1, args[i]);
            }
            // A statement without a result set, such as an update, returns null, as does an empty
            // result; otherwise only the first column of the first row is returned.
            ResultSet rows = s.execute() ? s.getResultSet() : null;
            return rows != null && rows.next() ? rows.getString(1) : null;
        }
    }
}
