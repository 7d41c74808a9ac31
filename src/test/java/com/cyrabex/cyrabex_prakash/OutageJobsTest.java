/*
 * Exercises the outage screens end to end: entering a planned outage, the DC report with its date
 * period and live view, finding and deleting a feeder's outage, the company-wide report reached
 * from the BI menu, and back and home from each screen. pickTime drives the time picker that a
 * field opens, and cell reads one text view of a report row. The announce test passes the outage
 * it submits to find, so the stored record is read back through the delete screen.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Announce, list, find and delete outages; the company-wide report; back and home from each screen. */
public class OutageJobsTest extends JobTestBase {

    static void pickTime(Activity screen, int id, int hour, int minute) {
        // Clicking the field opens a TimePickerDialog, which is set and confirmed with its
        // positive button; settle comes before returning so the caller reads the field after the
        // result is applied.
        click(screen, id);
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Text view n (1-5) of row r of the screen's report list. */
    static TextView cell(Activity screen, int r, int n) {
        // Index 0 is a placeholder so ids[n] matches textView n without an offset.
        int[] ids = {0, R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};
        return rowView(screen, R.id.recyclerView, r).findViewById(ids[n]);
    }

    @Test
    public void announceAnOutage() {
        login("role3", 3);
        outage_entry screen = open(outage_entry.class);
        // The DC spinner starts on CIVIL LINES DC, shown as name~code.
        assertEquals("CIVIL LINES DC~4101", ((android.widget.Spinner) screen.findViewById(R.id.spdczonelist)).getSelectedItem());
        select(screen, R.id.spsslist, "33/11 KV CIVIL LINES SS");
        select(screen, R.id.spfeederlist, "11 KV MARKET FEEDER");
        select(screen, R.id.sptrippingtyp, "Planned Maintenance");
        // The int form of pickDate counts days from today, so 1 is tomorrow.
        pickDate(screen, R.id.tvinterrdt, 1);
        // HOUR_OF_DAY runs 0-23, so at 15:00 the picker must open on 15, not 3.
        int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        click(screen, R.id.tvinterrtm);
        // the time picker opens on the hour of the day, not the 12-hour clock's
        assertEquals(hourNow, dialog().onSaveInstanceState().getInt("hour"));
        // The first picker is dismissed so pickTime opens a fresh one.
        dialog().dismiss();
        pickTime(screen, R.id.tvinterrtm, 10, 0);
        pickDate(screen, R.id.tvrestodt, 1);
        pickTime(screen, R.id.tvrestotm, 12, 30);
        // Times are shown as HH:mm:ss next to dd/MM/yyyy dates.
        assertEquals(day(1) + " 10:00:00 " + day(1) + " 12:30:00", text(screen, R.id.tvinterrdt) + " "
                + text(screen, R.id.tvinterrtm) + " " + text(screen, R.id.tvrestodt) + " " + text(screen, R.id.tvrestotm));
        type(screen, R.id.etarea, "BAZAAR STREET");
        click(screen, R.id.btnsubmit);
        assertEquals("Are You Sure?", dialogMessage());
        positive();
        assertEquals("Details submitted successfully", dialogMessage());
        positive();
        // After success the form clears: date and area both read empty.
        assertEquals("", text(screen, R.id.tvinterrdt) + text(screen, R.id.etarea));
        // the new outage is there to find
        outage_delete found = find("11 KV MARKET FEEDER", 1);
        // 12:30:00 is the restore time and PM is the outage type shown for Planned Maintenance,
        // not a clock suffix; No means the SMS has not gone out.
        assertEquals("12:30:00 PM BAZAAR STREET No", text(found, R.id.tvrestotm) + " " + text(found, R.id.tvintrrtyp)
                + " " + text(found, R.id.tvarea) + " " + text(found, R.id.tvmsgsendsts));
    }

    @Test
    public void outageReportOfADc() {
        login("role3", 3);
        outage_report screen = open(outage_report.class);
        // today: the breakdown on the market feeder, in red, its SMS sent
        assertEquals(1, rows(screen, R.id.recyclerView));
        // The totals read all, PM and BM: today's single breakdown gives 1 0 1.
        assertEquals("1 0 1", totals(screen, R.id.total1, R.id.total2, R.id.total3));
        assertEquals("11 KV MARKET FEEDER (BM)", cell(screen, 0, 2).getText().toString());
        assertEquals("Yes", cell(screen, 0, 1).getText().toString());
        // The breakdown row is red, while the planned row further down is black.
        assertEquals(Color.RED, cell(screen, 0, 2).getCurrentTextColor());
        // yesterday to tomorrow
        pickDate(screen, R.id.tvdt1, -1);
        pickDate(screen, R.id.tvdt2, 1);
        click(screen, R.id.btnrefresh);
        // Yesterday to tomorrow gives 3 rows, 2 planned and 1 breakdown.
        assertEquals(3, rows(screen, R.id.recyclerView));
        assertEquals("3 2 1", totals(screen, R.id.total1, R.id.total2, R.id.total3));
        assertEquals("11 KV HOSPITAL FEEDER (PM)", cell(screen, 2, 2).getText().toString());
        assertEquals("No", cell(screen, 2, 1).getText().toString());
        assertEquals(Color.BLACK, cell(screen, 2, 2).getCurrentTextColor());
        // Column 4 holds a date and a time on two lines; the hospital outage starts at 10:00:00.
        assertTrue(cell(screen, 2, 4).getText().toString().endsWith("\n10:00:00"));
        // live now: the period is hidden and only the outage on now is left
        click(screen, R.id.rdolive);
        // Live view hides the period.
        assertEquals(View.GONE, screen.findViewById(R.id.lldateperiod).getVisibility());
        assertEquals(1, rows(screen, R.id.recyclerView));
        assertEquals("11 KV MARKET FEEDER (BM)", cell(screen, 0, 2).getText().toString());
    }

    @Test
    public void findAFeedersOutages() {
        login("role3", 3);
        outage_delete screen = find("11 KV HOSPITAL FEEDER", 1);
        // The start-time spinner lists the feeder's outages of that day by start; the one shown
        // ends tomorrow at 14:00 and is of type PM.
        assertEquals("10:00:00", ((android.widget.Spinner) screen.findViewById(R.id.spoutagestarttime)).getSelectedItem());
        assertEquals(day(1) + " 14:00:00 PM HOSPITAL ROAD No", text(screen, R.id.tvrestodt) + " " + text(screen, R.id.tvrestotm)
                + " " + text(screen, R.id.tvintrrtyp) + " " + text(screen, R.id.tvarea) + " " + text(screen, R.id.tvmsgsendsts));
    }

    @Test
    public void deleteAnOutageNotYetAnnounced() {
        login("role3", 3);
        // The planned outage's SMS has not gone out, so deleting is allowed; once deleted, finding
        // it again gives no rows.
        outage_delete screen = find("11 KV HOSPITAL FEEDER", 1);
        click(screen, R.id.btnsubmit);
        positive();
        assertEquals("Details delete successfully", dialogMessage());
        positive();
        assertEquals("", text(screen, R.id.tvinterrdt) + text(screen, R.id.tvarea));
        find("11 KV HOSPITAL FEEDER", 1);
        assertEquals("No details available ", toast());
    }

    @Test
    public void companyWideOutageReport() {
        login("role1", 1);
        home_prakashbi menu = open(home_prakashbi.class);
        // role1 reaches the company-wide report through the BI menu's fifth report button.
        click(menu, R.id.btnreport5);
        Intent next = started(menu);
        assertEquals(prakashbi_outage_rpt.class.getName(), next.getComponent().getClassName());
        prakashbi_outage_rpt screen = open(prakashbi_outage_rpt.class, next);
        assertEquals(2, rows(screen, R.id.recyclerView));
        assertEquals("2 1 1", totals(screen, R.id.total1, R.id.total2, R.id.total3));
        // Rows are per DC, labelled DC (zone); the Civil Lines row, which holds the market feeder
        // breakdown, is red and the Green Valley row is black.
        assertEquals("CIVIL LINES DC (CITY ZONE)", cell(screen, 0, 1).getText().toString());
        assertEquals("11 KV MARKET FEEDER (BM)", cell(screen, 0, 2).getText().toString());
        assertEquals(Color.RED, cell(screen, 0, 1).getCurrentTextColor());
        assertEquals("GREEN VALLEY DC (VALLEY ZONE)", cell(screen, 1, 1).getText().toString());
        assertEquals(Color.BLACK, cell(screen, 1, 1).getCurrentTextColor());
        pickDate(screen, R.id.tvdt1, -1);
        pickDate(screen, R.id.tvdt2, 1);
        click(screen, R.id.btnrefresh);
        // Yesterday to tomorrow adds planned outages, so all and PM rise while BM stays 1.
        assertEquals("4 3 1", totals(screen, R.id.total1, R.id.total2, R.id.total3));
    }

    @Test
    public void backAndHome() {
        login("role3", 3);
        for (Class<? extends Activity> kind : java.util.Arrays.asList(outage_entry.class, outage_report.class,
                outage_delete.class, prakashbi_outage_rpt.class)) {
            // Each screen is opened afresh from the same login.
            Activity screen = open(kind);
            click(screen, R.id.btnhome);
            Intent home = started(screen);
            assertEquals(home.class.getName(), home.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Home must fire exactly one intent, so a second started() is null.
            assertNull(started(screen));
            click(screen, R.id.btnback);
            assertTrue(screen.isFinishing());
        }
    }
}
