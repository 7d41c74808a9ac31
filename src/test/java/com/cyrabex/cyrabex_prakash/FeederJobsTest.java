/*
 * Drives the feeder-interruption screens end to end for different logged-in roles. Each test fills
 * and submits the entry form, then opens a fresh report to check whether a record was stored or
 * refused, opens a row's detail, and deletes from there. Every screen is opened through
 * JobTestBase, so each click or selection waits for background work before the next assertion. The
 * helpers build on each other: report() sets the start date and refreshes, and detail() taps a row
 * of that report. Both therefore depend on the session that login() saved beforehand.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Record, list, view and delete feeder interruptions, back and home from these screens, and their rules. */
public class FeederJobsTest extends JobTestBase {

    /** "title | subtitle" of each row of a list. */
    static List<String> lines(Activity screen, int listId) {
        // Each row is fetched through rowView, which lays the list out first so rows below the
        // fold still have a holder; a list with no adapter gives an empty result.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rows(screen, listId); i++) {
            View row = rowView(screen, listId, i);
            // The title comes from textView1 and the subtitle from textView2, joined by " | ", so
            // a row reads like the string expected at the end of recordAnInterruptionAsDcUser.
            lines.add(((TextView) row.findViewById(R.id.textView1)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.textView2)).getText());
        }
        return lines;
    }

    /** Fills the entry form: feeder, indication, tripping type, interruption and restoration time of a day. */
    static void fill(feeder_interruption screen, String substation, String feeder, String type, String date, String from, String to) {
        // The substation is selected and settled before the feeder, so the feeder spinner is
        // searched only after the substation choice has been processed; select throws an
        // AssertionError if the feeder is not among its items then.
        select(screen, R.id.spsslist, substation);
        select(screen, R.id.spfeederlist, feeder);
        // Indication is always Earth Fault here; a test that needs another value changes it after
        // filling.
        select(screen, R.id.spindication, "Earth Fault");
        select(screen, R.id.sptrippingtyp, type);
        type(screen, R.id.tvinterrdt, date);
        type(screen, R.id.tvinterrtm, from);
        // Interruption and restoration share one date, so only the two times decide the span; for
        // example, 10:00:00 to 10:30:00 is 30 minutes.
        type(screen, R.id.tvrestodt, date);
        type(screen, R.id.tvrestotm, to);
    }

    /** The interruption report of the session's DC from 20 days back to today. */
    static fdr_interpsn_report1 report() {
        fdr_interpsn_report1 screen = open(fdr_interpsn_report1.class);
        // The start date is 20 days back, so the records listed below, the oldest dated ten days
        // back, all fall inside; the end date stays at the screen's default, which the detail
        // extra in listADcsInterruptions shows to be today.
        type(screen, R.id.tvdt1, day(-20));
        // The click settles, so the returned screen already holds the refreshed rows.
        click(screen, R.id.btnrefresh);
        return screen;
    }

    /** Opens the detail of report row n as the row's tap does. */
    static fdr_interpsn_report1_detail detail(int n) {
        // A new report is opened on every call, so n indexes the rows stored now, which earlier
        // deletions in the same test change.
        return tap(report(), n, fdr_interpsn_report1_detail.class);
    }

    @Test
    public void recordAnInterruptionAsDcUser() {
        login("role3", 3);
        feeder_interruption screen = open(feeder_interruption.class);
        // A role 3 session sees the DC and zone selector and both substations.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llselectdczone).getVisibility());
        assertEquals("[--Select--, 33/11 KV CIVIL LINES SS, 33/11 KV COURT ROAD SS]", items(screen, R.id.spsslist).toString());
        fill(screen, "33/11 KV COURT ROAD SS", "11 KV COURT FEEDER", "Breakdown", day(-1), "10:00:00", "10:30:00");
        click(screen, R.id.btnsubmit);
        assertEquals("Your Interruption detail submitted Successfully.", dialogMessage());
        positive();
        // After the success dialog is confirmed, the form is reset: the date is emptied and the
        // substation goes back to the --Select-- entry at position 0.
        assertEquals("", text(screen, R.id.tvinterrdt));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spsslist)).getSelectedItemPosition());

        // The same feeder and interruption start with a later restoration time is still refused as
        // a duplicate, so the check keys on feeder and interruption time, not on restoration.
        fill(screen, "33/11 KV COURT ROAD SS", "11 KV COURT FEEDER", "Breakdown", day(-1), "10:00:00", "10:45:00");
        click(screen, R.id.btnsubmit);
        assertEquals("Your Interruption detail for the same feeder with same interruption time already submitted.", dialogMessage());

        // The report shows times without seconds and only the first submission, which shows the
        // duplicate was not stored.
        assertTrue(lines(report(), R.id.recyclerView).contains("11 KV COURT FEEDER | " + day(-1) + " 10:00 - " + day(-1) + " 10:30"));
    }

    @Test
    public void recordAnInterruptionAsSubstationOperator() {
        login("9876500500", 500);
        feeder_interruption screen = open(feeder_interruption.class);
        // User 9876500500 with role 500 gets no DC selector and only one substation.
        assertEquals(View.GONE, screen.findViewById(R.id.llselectdczone).getVisibility());
        assertEquals("[--Select--, 33/11 KV CIVIL LINES SS]", items(screen, R.id.spsslist).toString());
        fill(screen, "33/11 KV CIVIL LINES SS", "11 KV HOSPITAL FEEDER", "Transient", day(-1), "08:07:00", "08:11:00");
        click(screen, R.id.btnsubmit);
        assertEquals("Your Interruption detail submitted Successfully.", dialogMessage());

        // Four rows: the three this user already sees in listsFollowTheRole, plus the new one.
        assertEquals(4, rows(report(), R.id.recyclerView));
    }

    @Test
    public void entryChecksDetailsTimesAndTripping() {
        login("role3", 3);
        feeder_interruption screen = open(feeder_interruption.class);
        // A Transient tripping of 6 minutes is refused, and below a Load Shedding span of exactly
        // 5 minutes is refused too: transient spans must not exceed 5 minutes, other spans must
        // exceed it.
        fill(screen, "33/11 KV COURT ROAD SS", "11 KV COURT FEEDER", "Transient", day(-1), "10:00:00", "10:06:00");
        click(screen, R.id.btnsubmit);
        assertEquals("Please enter valid Date and Time, in transient tripping more than 5 minutes not allowed.", toast());
        select(screen, R.id.sptrippingtyp, "Load Shedding");
        type(screen, R.id.tvrestotm, "10:05:00");
        click(screen, R.id.btnsubmit);
        assertEquals("Please enter valid Date and Time, interruption time should be more than 5 minutes.", toast());
        // A restoration before the interruption, 09:30 after 10:00, gets the plain date message.
        type(screen, R.id.tvrestotm, "09:30:00");
        click(screen, R.id.btnsubmit);
        assertEquals("Please enter valid Date and Time.", toast());
        // A fixed past date with a 50-minute span also gets the plain date message, so a valid
        // span length alone is not enough.
        type(screen, R.id.tvinterrdt, "01/06/2022");
        type(screen, R.id.tvrestodt, "01/06/2022");
        type(screen, R.id.tvinterrtm, "23:00:00");
        type(screen, R.id.tvrestotm, "23:50:00");
        click(screen, R.id.btnsubmit);
        assertEquals("Please enter valid Date and Time.", toast());
        // With the time errors gone, the indication is unset, and this is reported as invalid
        // details rather than a date problem.
        select(screen, R.id.spindication, "--Select--");
        click(screen, R.id.btnsubmit);
        assertEquals("Please enter valid details.", toast());
        // No dialog ever opened and the report still holds three rows, so none of these attempts
        // was stored.
        assertNull(dialog());
        assertEquals(3, rows(report(), R.id.recyclerView));
    }

    @Test
    public void listADcsInterruptions() {
        login("role3", 3);
        fdr_interpsn_report1 screen = report();
        List<String> lines = lines(screen, R.id.recyclerView);
        // There are three records for this DC, with MARKET FEEDER first and the COURT FEEDER
        // record from ten days back last.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("11 KV MARKET FEEDER | "));
        assertTrue(lines.get(2).startsWith("11 KV COURT FEEDER | " + day(-10)));
        clickRow(screen, R.id.recyclerView, 0);
        Intent detail = started(screen);
        assertEquals(fdr_interpsn_report1_detail.class.getName(), detail.getComponent().getClassName());
        // The detail extra joins four values with "|": a leading 1, the value 4101, and the
        // report's from and to dates.
        assertEquals("1|4101|" + day(-20) + "|" + day(0), detail.getStringExtra("FDR_INTRP_SYS_ID"));

        // Choosing another DC empties the list at once; refreshing then finds nothing and shows a
        // toast whose text ends in a space.
        select(screen, R.id.spdczonelist, "CITY ZONE~4100");
        assertEquals(0, rows(screen, R.id.recyclerView));
        click(screen, R.id.btnrefresh);
        assertEquals("No details available ", toast());
        // A start date after today is refused.
        type(screen, R.id.tvdt1, day(1));
        click(screen, R.id.btnrefresh);
        assertEquals("Please enter valid Dates.", toast());
    }

    @Test
    public void listsFollowTheRole() {
        login("9876500500", 500);
        fdr_interpsn_report1 own = report();
        assertEquals(View.GONE, own.findViewById(R.id.llselectdczone).getVisibility());
        assertEquals(3, rows(own, R.id.recyclerView));

        login("role1", 1);
        // The report is opened directly rather than through report(), because the DC must be
        // chosen before the refresh, and report() refreshes straight away.
        fdr_interpsn_report1 other = open(fdr_interpsn_report1.class);
        select(other, R.id.spdczonelist, "STATION ROAD DC~4102");
        type(other, R.id.tvdt1, day(-20));
        click(other, R.id.btnrefresh);
        // Only one record belongs to STATION ROAD DC.
        assertEquals(1, rows(other, R.id.recyclerView));
        assertTrue(lines(other, R.id.recyclerView).get(0).startsWith("11 KV RAILWAY FEEDER | "));
    }

    @Test
    public void viewAnInterruption() {
        login("role3", 3);
        // Row 1 is the HOSPITAL FEEDER record; its duration shows as 3 Hrs 0 Min and tv8 shows
        // role3, the logged-in user name.
        fdr_interpsn_report1_detail screen = detail(1);
        assertEquals("33/11 KV CIVIL LINES SS|11 KV HOSPITAL FEEDER|Earth Fault|Breakdown|3 Hrs 0 Min|role3",
                text(screen, R.id.tv1) + "|" + text(screen, R.id.tv2) + "|" + text(screen, R.id.tv5) + "|"
                        + text(screen, R.id.tv6) + "|" + text(screen, R.id.tv7) + "|" + text(screen, R.id.tv8));
        // The time field keeps seconds, unlike the report rows.
        assertTrue(text(screen, R.id.tv4).endsWith(":00"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btndelete).getVisibility());
    }

    @Test
    public void deleteAnInterruption() {
        login("role3", 3);
        // Row 0 is MARKET FEEDER; declining the confirmation keeps all three records.
        fdr_interpsn_report1_detail screen = detail(0);
        click(screen, R.id.btndelete);
        assertEquals("Are you sure to delete the data?", dialogMessage());
        negative();
        assertEquals(3, rows(report(), R.id.recyclerView));

        // Confirming shows a second dialog reporting success, and the screen finishes only after
        // that one is confirmed too.
        click(screen, R.id.btndelete);
        positive();
        assertEquals("Your Interruption detail deleted Successfully.", dialogMessage());
        positive();
        assertTrue(screen.isFinishing());
        List<String> left = lines(report(), R.id.recyclerView);
        assertEquals(2, left.size());
        // With MARKET FEEDER gone, HOSPITAL FEEDER moves to the top.
        assertTrue(left.get(0).startsWith("11 KV HOSPITAL FEEDER | "));
    }

    /** Only a DC user (role 3) may delete, and only what was recorded in the last two days. */
    @Test
    public void deleteRules() {
        login("role3", 3);
        // Row 2 is the COURT FEEDER record from ten days back, so delete stays hidden even for
        // role 3; the role 500 user never sees delete, not even on row 0.
        assertEquals(View.GONE, detail(2).findViewById(R.id.btndelete).getVisibility());
        login("9876500500", 500);
        assertEquals(View.GONE, detail(0).findViewById(R.id.btndelete).getVisibility());
    }

    @Test
    public void backAndHome() throws Exception {
        login("role3", 3);
        // A bare Activity, built only as the Context for the intents.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // The detail screens get the extras they read on start, so they open as they would from
        // their lists.
        Intent[] intents = {new Intent(app, feeder_interruption.class), new Intent(app, fdr_interpsn_report1.class),
                new Intent(app, fdr_interpsn_report1_detail.class).putExtra("FDR_INTRP_SYS_ID", "1|4101|" + day(-20) + "|" + day(0)),
                new Intent(app, mgmt_ss_oprts.class), new Intent(app, nsc_status.class),
                new Intent(app, nsc_status_details.class).putExtra("CONS_BP", "4101|01/01/2013|" + day(0) + "||P|1000000501")};
        for (Intent intent : intents) {
            // The class is loaded from the intent's component name, so one loop opens every screen
            // type.
            Activity screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            click(screen, R.id.btnhome);
            Intent home = started(screen);
            assertEquals(home.class.getName(), home.getComponent().getClassName());
            // Home must clear the stack back to home; only the CLEAR_TOP bit is checked, so other
            // flags don't matter.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Back finishes the screen rather than starting another.
            click(screen, R.id.btnback);
            assertTrue(screen.isFinishing());
        }
    }
}
