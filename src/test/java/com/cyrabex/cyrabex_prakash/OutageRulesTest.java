/*
 * Pins the checks the outage screens apply: the entry form's time-order and length limits, the
 * refusal of an overlapping outage, which outages may be deleted, and the live filter of the
 * company report. at builds times relative to now, and submit types both ends into the form and
 * confirms, so each rule is hit by one submission and read from the toast or dialog that follows.
 */
package com.cyrabex.cyrabex_prakash;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the outage jobs rest on: time order of an outage, the delete rules, live outages. */
public class OutageRulesTest extends JobTestBase {

    private static String at(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        // Seconds are written as 00 to give the HH:mm:ss shape the form takes; at 14:30, at(-50)
        // gives today 13:40:00.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:00").format(c.getTime());
    }

    /** Fills the entry form for the hospital feeder and submits it; "from"/"to" are "dd/MM/yyyy HH:mm:ss". */
    private static void submit(outage_entry screen, String from, String to) {
        // substring(0, 10) is the date and substring(11) the time after the space, so from and to
        // must have exactly that shape.
        type(screen, R.id.tvinterrdt, from.substring(0, 10));
        type(screen, R.id.tvinterrtm, from.substring(11));
        type(screen, R.id.tvrestodt, to.substring(0, 10));
        type(screen, R.id.tvrestotm, to.substring(11));
        // Toasts are cleared so toast() reads only this submission's message.
        ShadowToast.reset();
        click(screen, R.id.btnsubmit);
        positive();
    }

    @Test
    public void outageTimeOrder() {
        login("role3", 3);
        outage_entry screen = open(outage_entry.class);
        select(screen, R.id.spsslist, "33/11 KV CIVIL LINES SS");
        select(screen, R.id.spfeederlist, "11 KV HOSPITAL FEEDER");
        select(screen, R.id.sptrippingtyp, "Breakdown Maintenance");
        // no area yet
        submit(screen, day(2) + " 10:00:00", day(2) + " 12:00:00");
        assertEquals("Please enter valid details.", toast());
        type(screen, R.id.etarea, "HOSPITAL ROAD");
        String valid = "Please enter valid Date and Time.";
        String length = "Please enter valid Date and Time, less than 30 minutes and more than 12 Hrs not allowed.";
        // An end before the start is refused.
        submit(screen, day(2) + " 12:00:00", day(2) + " 10:00:00");
        assertEquals(valid, toast());
        // A start two hours back is refused with the plain message.
        submit(screen, at(-120), at(120));
        assertEquals(valid, toast());
        // Ten to twenty minutes ahead is also only 10 minutes long, yet gets the plain message,
        // not the length one, so the time checks come first.
        submit(screen, at(10), at(20));
        assertEquals(valid, toast());
        // 20 minutes is under the 30-minute minimum and 13 hours over the 12-hour maximum; both
        // get the length message.
        submit(screen, day(2) + " 10:00:00", day(2) + " 10:20:00");
        assertEquals(length, toast());
        submit(screen, day(2) + " 00:00:00", day(2) + " 13:00:00");
        assertEquals(length, toast());
        // All the refusals so far are toasts, with no result dialog.
        assertNull(dialog());
        // the server refuses an outage that overlaps one of the same feeder (tomorrow 10:00-14:00)
        submit(screen, day(1) + " 13:00:00", day(1) + " 15:00:00");
        // The refusal comes as a dialog with a code, and the form keeps its entries, so the area
        // is still filled.
        assertEquals("Details not submitted, due to some error - 3", dialogMessage());
        positive();
        assertEquals("HOSPITAL ROAD", text(screen, R.id.etarea));
        // an interruption up to an hour ago is taken
        submit(screen, at(-50), at(60));
        assertEquals("Details submitted successfully", dialogMessage());
    }

    @Test
    public void deleteRules() {
        login("role3", 3);
        // the live breakdown's SMS has gone out: it cannot be deleted
        outage_delete screen = find("11 KV MARKET FEEDER", 0);
        assertEquals("Yes", text(screen, R.id.tvmsgsendsts));
        click(screen, R.id.btnsubmit);
        positive();
        // Confirming the delete of a record whose SMS went out is refused with a toast and no
        // result dialog.
        assertEquals("Please enter valid details.", toast());
        assertNull(dialog());
        // No keeps the planned outage
        screen = find("11 KV HOSPITAL FEEDER", 1);
        click(screen, R.id.btnsubmit);
        // Answering No closes the confirmation without deleting.
        negative();
        assertNull(dialog());
        assertEquals("No", text(screen, R.id.tvmsgsendsts));
        // a feeder without outages that day, and a search without a date
        find("11 KV HOSPITAL FEEDER", 2);
        assertEquals("No details available ", toast());
        // Changing the feeder clears the loaded date, so the search after it has no date and is
        // refused.
        select(screen, R.id.spfeederlist, "11 KV MARKET FEEDER");
        assertEquals("", text(screen, R.id.tvinterrdt));
        click(screen, R.id.btngetdetails);
        assertEquals("Please enter valid details.", toast());
        // the planned outage is still there
        assertEquals("HOSPITAL ROAD", text(find("11 KV HOSPITAL FEEDER", 1), R.id.tvarea));
    }

    @Test
    public void liveNowCompanyWide() {
        login("role1", 1);
        prakashbi_outage_rpt screen = open(prakashbi_outage_rpt.class);
        click(screen, R.id.rdolive);
        assertEquals(View.GONE, screen.findViewById(R.id.lldateperiod).getVisibility());
        // the market feeder is out all day; the village feeder from 08:00 to 12:00
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int live = hour >= 8 && hour < 12 ? 2 : 1;
        assertEquals(live, rows(screen, R.id.recyclerView));
        assertEquals(String.valueOf(live), text(screen, R.id.total1));
        // Switching back to all shows the period again and both of today's rows.
        click(screen, R.id.rdoall);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lldateperiod).getVisibility());
        assertEquals(2, rows(screen, R.id.recyclerView));
    }
}
