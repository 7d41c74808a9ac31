/*
 * Pins the checks on progress and yojna entries: one entry per work and day, a seven-day limit on
 * back-dating, one correction per entry within an update window, the slip picker's four-day range
 * and which slips may be deleted, and the checks on counts. It reuses DailyProgressJobsTest's
 * fetch and submit and YojnaJobsTest's slip and BILL_MONTH. enter picks a work and a date some
 * days back, submits fixed counts and returns the message the screen shows.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import static com.cyrabex.cyrabex_prakash.DailyProgressJobsTest.fetch;
import static com.cyrabex.cyrabex_prakash.DailyProgressJobsTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the progress and yojna entries rest on: once a day, within the period, update of an existing entry once, the slip date limit, the form checks. */
public class ProgressRulesTest extends JobTestBase {

    /**
     * The full refusal messages, compared whole.
     */
    static final String DUPLICATE = "Details not submitted, Your progress detail for the same progress date already exist.";
    static final String NOT_ALLOWED = "Details not submitted, Progress date entered by you is not allowed.";

    static String enter(daily_prog_LR screen, String work, int daysBack) {
        select(screen, R.id.spworklist, work);
        // daysBack is negated because pickDate counts forward from today.
        pickDate(screen, R.id.tvdateofprog, -daysBack);
        return submit(screen, "10", "1");
    }

    @Test
    public void anEntryIsTakenOnceADayAndOnlyWithinThePeriod() {
        login("role1", 1);
        daily_prog_LR screen = open(daily_prog_LR.class);
        String work = "Consumer indexing (no. of consumers)";
        // Yesterday already has an entry for this work, so it is a duplicate; eight days back is
        // too old, seven is the oldest taken, and a second entry for that day is a duplicate
        // again.
        assertEquals(DUPLICATE, enter(screen, work, 1));
        assertEquals(NOT_ALLOWED, enter(screen, work, 8));
        assertEquals("Your progress detail submitted Successfully.", enter(screen, work, 7));
        assertEquals(DUPLICATE, enter(screen, work, 7));
        // With CITY TOWN SOUTH chosen instead, yesterday is taken, so the duplicate rule is per
        // selection as well as per work and day.
        select(screen, R.id.sprapdrplist, "CITY TOWN SOUTH");
        assertEquals("Your progress detail submitted Successfully.", enter(screen, work, 1));

        login("role3", 3);
        daily_prog daily = open(daily_prog.class);
        select(daily, R.id.spworklist, "New service connections released");
        pickDate(daily, R.id.tvdateofprog, -1);
        // The DC screen daily_prog refuses yesterday's repeat for its own work in the same way.
        assertEquals(DUPLICATE, submit(daily, "5", ""));
    }

    @Test
    public void onlyAnExistingEntryOfThePeriodIsCorrectedAndOnlyOnce() {
        login("role1", 1);
        daily_prog_LR screen = open(daily_prog_LR.class);
        // Two days back holds an entry already corrected once, and 20 days back is past the update
        // window; both hide the submit button.
        fetch(screen, "Consumer indexing (no. of consumers)", 2);
        assertEquals("Update not Possible, Update facility provided only once for each progress date.", toast());
        assertFalse(shown(screen, R.id.btnsubmit));
        fetch(screen, "Consumer indexing (no. of consumers)", 20);
        assertEquals("Update Period elapsed, Update facility available for limited time.", toast());
        assertFalse(shown(screen, R.id.btnsubmit));
        // A work with no entry that day hides the count field as well as the button.
        fetch(screen, "Meters shifted outside premises", 1);
        assertFalse(shown(screen, R.id.llachive1));
        assertFalse(shown(screen, R.id.btnsubmit));

        login("role3", 3);
        daily_prog_lr_dc dc = open(daily_prog_lr_dc.class);
        fetch(dc, "Consumer indexing (no. of consumers)", 1);
        // The DC screen loads yesterday's count, 40, for correction.
        assertEquals("40", text(dc, R.id.etachive1));
        click(dc, R.id.rdodchq);
        // After rdodchq is chosen, the same date loads without a submit button.
        fetch(dc, "Consumer indexing (no. of consumers)", 1);
        assertFalse(shown(dc, R.id.btnsubmit));
    }

    @Test
    public void slipsAreDatedWithinTheLastFourDaysAndDeletableAsLong() {
        login("role3", 3);
        dpn_half_yjn_slip_entry entry = open(dpn_half_yjn_slip_entry.class);
        click(entry, R.id.tvcal);
        DatePicker picker = ((DatePickerDialog) dialog()).getDatePicker();
        // today is midnight of today in the device's zone; the maximum must fall within today and
        // the minimum within the day four days back, so on the 10th the minimum lies from the 6th
        // 00:00 up to the 7th 00:00.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertTrue(picker.getMaxDate() >= today && picker.getMaxDate() < today + 86400000L);
        assertTrue(picker.getMinDate() >= today - 4 * 86400000L && picker.getMinDate() < today - 3 * 86400000L);
        negative();

        // The slip at index 1 shows no delete button, and the one at index 0 does.
        assertFalse(shown(YojnaJobsTest.slip(1), R.id.btndelete));
        assertTrue(shown(YojnaJobsTest.slip(0), R.id.btndelete));
    }

    @Test
    public void formsRefuseMissingOrInconsistentCounts() {
        login("role1", 1);
        daily_prog_LR lr = open(daily_prog_LR.class);
        select(lr, R.id.spworklist, "Meters shifted outside premises");
        pickDate(lr, R.id.tvdateofprog, 0);
        // Only one count is typed for this work, and the form is refused before any dialog.
        type(lr, R.id.etachive1, "10");
        click(lr, R.id.btnsubmit);
        assertEquals("Please enter valid details.", toast());
        assertNull(dialog());

        login("role3", 3);
        dpn_rymc_entry rymc = open(dpn_rymc_entry.class);
        // A single count of 51 with nothing else typed is refused.
        type(rymc, R.id.etachive1, "51");
        click(rymc, R.id.btnsubmit);
        assertEquals("Please enter valid details.", toast());

        dpn_half_yjn_slip_entry slip = open(dpn_half_yjn_slip_entry.class);
        pickDate(slip, R.id.tvdateofprog, 0);
        select(slip, R.id.spbillmonthlist, YojnaJobsTest.BILL_MONTH);
        type(slip, R.id.etachive1, "100");
        // A second count above the first, 101 against 100, is refused.
        type(slip, R.id.etachive2, "101");
        // Toasts are cleared so the check reads only the refusal from this click.
        ShadowToast.reset();
        click(slip, R.id.btnsubmit);
        assertEquals("Please enter valid details.", toast());

        daily_prog_report report = open(daily_prog_report.class);
        pickDate(report, R.id.tvfdateofprog, -5);
        pickDate(report, R.id.tvtdateofprog, 0);
        // The report is refused with the generic message even with both dates set five days apart.
        ShadowToast.reset();
        click(report, R.id.btnsubmit);
        assertEquals("Please enter valid details.", toast());
    }
}
