/*
 * Checks the four BI dashboards for yojna slips and for meter readers, each by circle and by
 * district: their default period, the date-range checks, totals and ranked rows, and back, home
 * and logged-out behaviour. The slip dashboards take a from-to period and show bill and slip
 * totals. The meter-reader dashboards show four totals that follow each DC's latest entry, which
 * is why one test submits a dpn_rymc_entry and refreshes.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The four yojna dashboards of the BI reports, by circle and by district. */
public class ReportsJobsTest extends JobTestBase {

    @Test
    public void slipsByCircleOfTheMonthAndOfAChosenRange() {
        login("role3", 3);
        prakashbi_bbhyslip screen = open(prakashbi_bbhyslip.class);
        // The period defaults to the first of the current month through today.
        assertEquals("01" + day(0).substring(2), text(screen, R.id.tvdt1));
        assertEquals(day(0), text(screen, R.id.tvdt2));
        type(screen, R.id.tvdt1, day(-10));
        click(screen, R.id.btnrefresh);
        // Ten days back to today gives 2800 bills and 2900 slips, the sums of the two circle rows:
        // 2100+700 and 2250+650.
        assertEquals("2800 2900", totals(screen, R.id.totalbilldist, R.id.totalslipdist));
        assertEquals(2, rows(screen, R.id.recyclerView));
        assertEquals("1. | CENTRAL CIRCLE | 2100 | 2250", row(screen, R.id.recyclerView, 0));
        assertEquals("2. | RIVER CIRCLE | 700 | 650", row(screen, R.id.recyclerView, 1));
    }

    @Test
    public void slipsByDistrict() {
        login("role3", 3);
        prakashbi_bbhyslip_distt screen = open(prakashbi_bbhyslip_distt.class);
        type(screen, R.id.tvdt1, day(-10));
        click(screen, R.id.btnrefresh);
        assertEquals("2800 2900", totals(screen, R.id.totalbilldist, R.id.totalslipdist));
        // By district the same 2800 and 2900 are split over three rows.
        assertEquals(3, rows(screen, R.id.recyclerView));
        assertEquals("1. | HILL DISTRICT | 1200 | 1650", row(screen, R.id.recyclerView, 0));
        assertEquals("3. | PLAIN DISTRICT | 700 | 650", row(screen, R.id.recyclerView, 2));
    }

    @Test
    public void dateRangeRulesOfTheSlipDashboards() {
        login("role3", 3);
        for (Class<? extends Activity> report : Arrays.asList(prakashbi_bbhyslip.class, prakashbi_bbhyslip_distt.class)) {
            Activity screen = open(report);
            // A From after To is refused as invalid dates, and an empty From as invalid details.
            type(screen, R.id.tvdt1, day(-1));
            type(screen, R.id.tvdt2, day(-2));
            click(screen, R.id.btnrefresh);
            assertEquals("Please enter valid Dates.", toast());
            type(screen, R.id.tvdt1, "");
            click(screen, R.id.btnrefresh);
            assertEquals("Please enter valid details.", toast());
            // one day on which only DC 4101 (CENTRAL CIRCLE, HILL DISTRICT) gave slips: its figures are the totals
            type(screen, R.id.tvdt1, day(-1));
            type(screen, R.id.tvdt2, day(-1));
            click(screen, R.id.btnrefresh);
            // The report name is the failure message, so it shows which dashboard failed.
            assertEquals(report.getSimpleName(), "1200 950", totals(screen, R.id.totalbilldist, R.id.totalslipdist));
            assertTrue(row(screen, R.id.recyclerView, 0).endsWith(" | 1200 | 950"));
        }
    }

    @Test
    public void meterReadersByCircleFollowTheLatestEntries() {
        login("role3", 3);
        prakashbi_rymc_circle screen = open(prakashbi_rymc_circle.class);
        // The last three totals are sums of the circle rows: 62+20=82, 38+15=53, 24+5=29; the
        // first total, 100, is not among the row figures.
        assertEquals("100 82 53 29", totals(screen, R.id.total1, R.id.total2, R.id.total3, R.id.total4));
        assertEquals("1. | CENTRAL CIRCLE | 62 | 38 | 24", row(screen, R.id.recyclerView, 0));
        assertEquals("2. | RIVER CIRCLE | 20 | 15 | 5", row(screen, R.id.recyclerView, 1));
        // today's entry of CIVIL LINES DC replaces its latest figures, 40 32 20 12
        dpn_rymc_entry entry = open(dpn_rymc_entry.class);
        // Only the second and fourth counts are typed, 34 and 14, against the DC's latest 32 and
        // 12.
        type(entry, R.id.etachive2, "34");
        type(entry, R.id.etachive4, "14");
        click(entry, R.id.btnsubmit);
        positive();
        click(screen, R.id.btnrefresh);
        // After the refresh the second and fourth totals rise by 2, from 82 to 84 and from 29 to
        // 31, while 100 and 53 stay; Central Circle moves from 62 and 24 to 64 and 26.
        assertEquals("100 84 53 31", totals(screen, R.id.total1, R.id.total2, R.id.total3, R.id.total4));
        assertEquals("1. | CENTRAL CIRCLE | 64 | 38 | 26", row(screen, R.id.recyclerView, 0));
    }

    @Test
    public void meterReadersByDistrict() {
        login("role3", 3);
        prakashbi_rymc_distt screen = open(prakashbi_rymc_distt.class);
        // By district the totals are the same as by circle, spread over three rows.
        assertEquals("100 82 53 29", totals(screen, R.id.total1, R.id.total2, R.id.total3, R.id.total4));
        assertEquals(3, rows(screen, R.id.recyclerView));
        assertEquals("2. | LAKE DISTRICT | 30 | 18 | 12", row(screen, R.id.recyclerView, 1));
    }

    @Test
    public void reportsGoBackAndHome() {
        login("role3", 3);
        for (Class<? extends Activity> report : Arrays.asList(prakashbi_bbhyslip.class, prakashbi_bbhyslip_distt.class,
                prakashbi_rymc_circle.class, prakashbi_rymc_distt.class)) {
            Activity screen = open(report);
            click(screen, R.id.btnhome);
            Intent next = started(screen);
            assertEquals(home.class.getName(), next.getComponent().getClassName());
            // Home must start the home screen with FLAG_ACTIVITY_CLEAR_TOP set, and back must
            // finish the report.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            click(screen, R.id.btnback);
            assertTrue(report.getSimpleName(), screen.isFinishing());
        }
        // logged out: each report hands over to home and closes without loading
        login("", 0);
        for (Class<? extends Activity> report : Arrays.asList(prakashbi_bbhyslip.class, prakashbi_bbhyslip_distt.class,
                prakashbi_rymc_circle.class, prakashbi_rymc_distt.class)) {
            Activity screen = open(report);
            assertEquals(home.class.getName(), started(screen).getComponent().getClassName());
            assertTrue(report.getSimpleName(), screen.isFinishing());
            // Zero rows confirms the list was never filled.
            assertEquals(0, rows(screen, R.id.recyclerView));
        }
    }
}
