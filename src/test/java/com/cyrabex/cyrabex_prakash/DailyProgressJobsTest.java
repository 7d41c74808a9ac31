/*
 * Checks the progress entry screens: loss-reduction progress for a zone (daily_prog_LR) or a DC
 * (daily_prog_lr_dc, with IPDS, DC HQ and DC balance modes), daily progress of works, and a report
 * that totals it over a period. fetch switches a screen to Update and loads a stored entry, and
 * submit types the achievements and confirms the result dialog. A stored entry can be corrected
 * only once per progress date, so each correction test fetches again and expects a refusal. The
 * fixture holds yesterday's entries, and dates are picked relative to today.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Loss-reduction progress (RAPDRP; IPDS, DC HQ, DC balance), daily progress of works and its report, back and home. */
public class DailyProgressJobsTest extends JobTestBase {

    /** Chooses Update, the work and the date, and fetches the entry to correct. */
    static void fetch(Activity screen, String work, int daysBack) {
        // Update has to be chosen before the work and the date, because it switches the screen
        // from new entry to correction.
        click(screen, R.id.rdoupdt);
        select(screen, R.id.spworklist, work);
        // pickDate takes a day offset, so daysBack is negated: fetch(..., 1) loads yesterday's
        // entry.
        pickDate(screen, R.id.tvdateofprog, -daysBack);
        click(screen, R.id.btngetdetail);
    }

    /** Fills the values shown and submits; answers the result dialog's message and closes it. */
    static String submit(Activity screen, String achieve1, String achieve2) {
        // achieve2 may be empty for works that have only one achievement field.
        type(screen, R.id.etachive1, achieve1);
        type(screen, R.id.etachive2, achieve2);
        click(screen, R.id.btnsubmit);
        String message = dialogMessage();
        positive();
        return message;
    }

    @Test
    public void entersRapdrpProgressOfTheZoneAndTown() {
        login("role1", 1);
        daily_prog_LR screen = fromHome(R.id.btndailyproglr, daily_prog_LR.class);
        // Role 1 defaults to its zone and that zone's town, without any choice being made.
        assertEquals("CITY ZONE~4100", screen.spczonelist.getSelectedItem());
        assertEquals("CITY TOWN NORTH", screen.sprapdrplist.getSelectedItem());
        select(screen, R.id.spworklist, "Meters shifted outside premises");
        assertEquals("Meters shifted outside premises", text(screen, R.id.tvworkdesc));
        pickDate(screen, R.id.tvdateofprog, 0);
        assertEquals("Your progress detail submitted Successfully.", submit(screen, "35", "4"));
        // After a successful submit the work spinner returns to its first item.
        assertEquals(0, screen.spworklist.getSelectedItemPosition());
        // Loading today's entry right away shows the values just submitted were stored.
        fetch(screen, "Meters shifted outside premises", 0);
        assertEquals("35", text(screen, R.id.etachive1));
        assertEquals("4", text(screen, R.id.etachive2));
    }

    @Test
    public void correctsARapdrpEntryOnce() {
        login("role1", 1);
        daily_prog_LR screen = open(daily_prog_LR.class);
        fetch(screen, "Consumer indexing (no. of consumers)", 1);
        // Yesterday's stored entry, 120 and 15, is loaded so it can be corrected.
        assertEquals("120", text(screen, R.id.etachive1));
        assertEquals("15", text(screen, R.id.etachive2));
        assertEquals("Your progress detail submitted Successfully.", submit(screen, "130", "15"));
        fetch(screen, "Consumer indexing (no. of consumers)", 1);
        // The second fetch for the same date is refused, because that date has already used its
        // one correction.
        assertEquals("Update not Possible, Update facility provided only once for each progress date.", toast());
    }

    @Test
    public void entersIpdsAndDcBalanceProgressOfTheDc() {
        login("role3", 3);
        daily_prog_lr_dc screen = fromHome(R.id.btndailyproglr, daily_prog_lr_dc.class);
        // For a DC user the IPDS town of the DC is chosen by default.
        assertEquals("CIVIL LINES IPDS TOWN", screen.ipdsSpinner.getSelectedItem());
        select(screen, R.id.spworklist, "Consumer indexing (no. of consumers)");
        pickDate(screen, R.id.tvdateofprog, 0);
        assertEquals("Your progress detail submitted Successfully.", submit(screen, "44", "5"));
        click(screen, R.id.rdodcbal);
        // DC balance mode hides the IPDS town chooser, as that progress is not tied to a town.
        assertFalse(shown(screen, R.id.llselectipds));
        click(screen, R.id.rdoannexB);
        select(screen, R.id.spworklist, "Aerial bunched cable laid (km)");
        pickDate(screen, R.id.tvdateofprog, 0);
        assertEquals("Your progress detail submitted Successfully.", submit(screen, "2", "1"));
        fetch(screen, "Aerial bunched cable laid (km)", 0);
        assertEquals("2", text(screen, R.id.etachive1));
        select(screen, R.id.spdczonelist, "CITY ZONE~4100");
        // Changing office to the zone selects the zone's IPDS town and puts the screen back in
        // IPDS mode.
        assertEquals("CITY IPDS TOWN", screen.ipdsSpinner.getSelectedItem());
        assertTrue(screen.ipdsRadio.isChecked());
    }

    @Test
    public void correctsADcHqEntry() {
        login("role3", 3);
        daily_prog_lr_dc screen = open(daily_prog_lr_dc.class);
        // DC HQ mode is chosen before fetch, so the stored HQ entry is loaded rather than the IPDS
        // one.
        click(screen, R.id.rdodchq);
        fetch(screen, "Meters shifted outside premises", 1);
        assertEquals("25", text(screen, R.id.etachive1));
        assertEquals("2", text(screen, R.id.etachive2));
        assertEquals("Your progress detail submitted Successfully.", submit(screen, "27", "2"));
        fetch(screen, "Meters shifted outside premises", 1);
        assertEquals("Update not Possible, Update facility provided only once for each progress date.", toast());
    }

    @Test
    public void entersTheDailyProgressOfAWorkFromItsHomeTile() {
        login("role3", 3);
        daily_prog screen = fromHome(R.id.btndailyprogwork, daily_prog.class);
        select(screen, R.id.spworklist, "Connections disconnected for arrears (HT / LT)");
        // This work has two achievements, so both fields are labelled separately and the second is
        // shown.
        assertEquals("HT Connection", text(screen, R.id.tvlblachive1));
        assertEquals("LT Connection", text(screen, R.id.tvlblachive2));
        assertTrue(shown(screen, R.id.llachive2));
        pickDate(screen, R.id.tvdateofprog, 0);
        assertEquals("Your progress detail submitted Successfully.", submit(screen, "3", "12"));
        select(screen, R.id.spworklist, "New service connections released");
        // Works with one achievement hide the second field and use a generic label.
        assertFalse(shown(screen, R.id.llachive2));
        assertEquals("Achievement", text(screen, R.id.tvlblachive1));
        pickDate(screen, R.id.tvdateofprog, 0);
        // The second value is left empty because its field is hidden.
        assertEquals("Your progress detail submitted Successfully.", submit(screen, "9", ""));
    }

    @Test
    public void correctsADailyProgressEntry() {
        login("role3", 3);
        daily_prog screen = open(daily_prog.class);
        fetch(screen, "Connections disconnected for arrears (HT / LT)", 1);
        assertEquals("6", text(screen, R.id.etachive1));
        assertEquals("30", text(screen, R.id.etachive2));
        assertEquals("Your progress detail submitted Successfully.", submit(screen, "7", "31"));
        fetch(screen, "New service connections released", 1);
        assertEquals("18", text(screen, R.id.etachive1));
        // Fetching a one-achievement work keeps the second field hidden.
        assertFalse(shown(screen, R.id.llachive2));
    }

    @Test
    public void totalsAWorksAchievementOverAPeriod() {
        login("role3", 3);
        daily_prog_report screen = fromHome(R.id.btndailyprogrptwork, daily_prog_report.class);
        select(screen, R.id.spworklist, "Connections disconnected for arrears (HT / LT)");
        // The period runs from ten days back to today, so it includes yesterday's entry of 6 and
        // 30.
        pickDate(screen, R.id.tvfdateofprog, -10);
        pickDate(screen, R.id.tvtdateofprog, 0);
        click(screen, R.id.btnsubmit);
        assertEquals("Total HT Connection", text(screen, R.id.tvlblachive1));
        assertEquals("6", text(screen, R.id.tvachive1));
        assertEquals("30", text(screen, R.id.tvachive2));
        select(screen, R.id.spworklist, "New service connections released");
        pickDate(screen, R.id.tvfdateofprog, -10);
        // Ending two days back leaves out yesterday's entries, so the 22 comes from older fixture
        // entries.
        pickDate(screen, R.id.tvtdateofprog, -2);
        click(screen, R.id.btnsubmit);
        assertEquals("Total Achievement during the Period", text(screen, R.id.tvlblachive1));
        assertEquals("22", text(screen, R.id.tvachive1));
        assertFalse(shown(screen, R.id.llachive2));
    }

    @Test
    public void everyScreenGoesBackAndHome() {
        login("role3", 3);
        Class<?>[] screens = {daily_prog_LR.class, daily_prog_lr_dc.class, daily_prog.class, daily_prog_report.class,
                dpn_rymc_entry.class, dpn_rymc_report_details.class, dpn_half_yjn_slip_entry.class,
                dpn_half_yjn_slip_report_summary.class, dpn_half_yjn_slip_report_details.class};
        // The same HALF_YJN_PRG_ID extra goes to every screen; its last part is today's date, so a
        // screen that reads it gets a range ending today.
        for (Class<?> type : screens) {
            // The cast is unchecked because the array is typed Class<?> but open needs a Class of
            // an Activity type.
            @SuppressWarnings("unchecked")
            Class<Activity> screenType = (Class<Activity>) type;
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screenType)
                    .putExtra("HALF_YJN_PRG_ID", "1|4101|01/01/2020|" + day(0));
            Activity screen = open(screenType, intent);
            click(screen, R.id.btnhome);
            Intent home = started(screen);
            assertEquals(type.getSimpleName(), com.cyrabex.cyrabex_prakash.home.class.getName(), home.getComponent().getClassName());
            // Only the CLEAR_TOP bit is checked; other flags on the intent are ignored.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            click(screen, R.id.btnback);
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
    }
}
