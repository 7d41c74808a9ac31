/*
 * Checks the new-connection status screen: listing applications by source mode, listing closed
 * ones within a date period, and opening one application's details. Rows are read with
 * FeederJobsTest.lines, so each list is compared as one ordered string of "number | name" entries.
 * The last test follows a row tap into nsc_status_details, opened with the intent the list fired.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import static com.cyrabex.cyrabex_prakash.FeederJobsTest.lines;
import static org.junit.Assert.assertEquals;

/** New-connection applications by DC, source, status and period, and one application. */
public class NscJobsTest extends JobTestBase {

    @Test
    public void listApplications() {
        login("role3", 3);
        nsc_status screen = open(nsc_status.class);
        // The period row stays hidden until a closed status is chosen.
        assertEquals(View.GONE, screen.findViewById(R.id.llperiod).getVisibility());
        // All lists both applications; Website narrows to one.
        select(screen, R.id.spappsmode, "All");
        click(screen, R.id.btngetdetails);
        assertEquals("[1000000501 | PRIYA SHARMA, 1000000502 | ABDUL RAHIM]", lines(screen, R.id.recyclerView).toString());
        select(screen, R.id.spappsmode, "Website");
        click(screen, R.id.btngetdetails);
        assertEquals("[1000000502 | ABDUL RAHIM]", lines(screen, R.id.recyclerView).toString());
        // Missed Call Service has no applications, so the list empties and the toast, with its
        // trailing space, is shown.
        select(screen, R.id.spappsmode, "Missed Call Service");
        click(screen, R.id.btngetdetails);
        assertEquals(0, rows(screen, R.id.recyclerView));
        assertEquals("No details available ", toast());
    }

    @Test
    public void closedApplicationsOfAPeriod() {
        login("role3", 3);
        nsc_status screen = open(nsc_status.class);
        select(screen, R.id.spappsmode, "All");
        select(screen, R.id.spstatus, "Rejected");
        // Choosing Rejected shows the period, which defaults to the first of this month through
        // today: day(0) with its first two characters replaced by 01.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llperiod).getVisibility());
        assertEquals("01" + day(0).substring(2) + "|" + day(0), text(screen, R.id.tvdt1) + "|" + text(screen, R.id.tvdt2));
        // Starting six days back takes in the one rejected application; starting four days back
        // leaves it out, so it was closed five or six days ago.
        type(screen, R.id.tvdt1, day(-6));
        click(screen, R.id.btngetdetails);
        assertEquals("[1000000504 | LATA BAI]", lines(screen, R.id.recyclerView).toString());
        type(screen, R.id.tvdt1, day(-4));
        click(screen, R.id.btngetdetails);
        assertEquals("No details available ", toast());
        // A start after the end, tomorrow against today, is refused before any lookup.
        type(screen, R.id.tvdt1, day(1));
        click(screen, R.id.btngetdetails);
        assertEquals("Please enter valid Dates.", toast());
    }

    @Test
    public void viewAnApplication() {
        login("role3", 3);
        nsc_status list = open(nsc_status.class);
        select(list, R.id.spappsmode, "All");
        click(list, R.id.btngetdetails);
        clickRow(list, R.id.recyclerView, 1);
        Intent next = started(list);
        // The second row's intent carries a |-joined CONS_BP: 4101, a start of 01/01/2013, today,
        // an empty field, P, and the application number.
        assertEquals("4101|01/01/2013|" + day(0) + "||P|1000000502", next.getStringExtra("CONS_BP"));
        nsc_status_details screen = open(nsc_status_details.class, next);
        // The nine detail fields are joined with | and compared in one assertion, so a single
        // mismatch shows the whole record.
        assertEquals("1000000502|ABDUL RAHIM|5 BAZAAR ROAD, CIVIL LINES|9822200002|3 KW|NON DOMESTIC|" + day(-8) + "|Website|Demand note payment pending",
                text(screen, R.id.tv1) + "|" + text(screen, R.id.tv2) + "|" + text(screen, R.id.tv3) + "|" + text(screen, R.id.tv4) + "|"
                        + text(screen, R.id.tv5) + "|" + text(screen, R.id.tv6) + "|" + text(screen, R.id.tv7) + "|"
                        + text(screen, R.id.tv8) + "|" + text(screen, R.id.tv9));
    }
}
