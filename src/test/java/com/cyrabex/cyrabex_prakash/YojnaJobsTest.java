/*
 * Exercises the RYMC entry and report screens and the half-bill yojna slip screens as two roles
 * see them: role3 enters and deletes, while role1 only reads. The slip checks go through slips(),
 * which opens the summary, chooses a DC and a start date some days back, and refreshes. slip()
 * then taps a row of CIVIL LINES DC's last ten days to open its detail screen. The expected rows
 * are CIVIL LINES DC's entries on day -1 (950) and day -6 (700) and STATION ROAD DC's entry of
 * today (600). They are listed newest first as "date - bill month | count".
 */
package com.cyrabex.cyrabex_prakash;

import android.content.Intent;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RYMC yojna entry and report; half-bill yojna slips: entry, list, one slip, delete. */
public class YojnaJobsTest extends JobTestBase {

    /**
     * The month before today as MM/yyyy, which the expected rows and details use. Run in January,
     * it gives 12 and the previous year. It is computed once, when the class loads.
     */
    static final String BILL_MONTH = LocalDate.now().minusMonths(1).format(java.time.format.DateTimeFormatter.ofPattern("MM/yyyy"));

    /** The slip list of the DC for the period from daysBack to today. */
    static dpn_half_yjn_slip_report_summary slips(String dc, int daysBack) {
        dpn_half_yjn_slip_report_summary list = open(dpn_half_yjn_slip_report_summary.class);
        select(list, R.id.spdczonelist, dc);
        // Only the start date is picked, daysBack days before today; the end date stays as the
        // screen set it.
        pickDate(list, R.id.tvdt1, -daysBack);
        click(list, R.id.btnrefresh);
        return list;
    }

    /** Slip n of CIVIL LINES DC's last ten days, opened as the row's tap opens it. */
    static dpn_half_yjn_slip_report_details slip(int n) {
        return tap(slips("CIVIL LINES DC~4101", 10), n, dpn_half_yjn_slip_report_details.class);
    }

    @Test
    public void entersTodaysRymcCountsOfADc() {
        login("role3", 3);
        dpn_rymc_entry entry = fromHome(R.id.btndailyprogrymc, dpn_rymc_entry.class);
        // The entry screen opens holding the DC's last saved counts, last updated two days back,
        // with today as the progress date.
        assertEquals("40", text(entry, R.id.etachive1));
        assertEquals("12", text(entry, R.id.etachive4));
        assertTrue(text(entry, R.id.tvupdatedon).contains(day(-2)));
        assertEquals(day(0), text(entry, R.id.tvdateofprog));
        type(entry, R.id.etachive1, "42");
        type(entry, R.id.etachive2, "33");
        type(entry, R.id.etachive4, "13");
        click(entry, R.id.btnsubmit);
        assertEquals("Your detail submitted Successfully.", dialogMessage());
        positive();
        // A confirmed submit empties the fields. The report then shows today's entry, with
        // etachive1 appearing in tv2 and etachive4 in tv5.
        assertEquals("", text(entry, R.id.etachive1));
        dpn_rymc_report_details report = open(dpn_rymc_report_details.class);
        assertEquals(day(0), text(report, R.id.tv1));
        assertEquals("42", text(report, R.id.tv2));
        assertEquals("13", text(report, R.id.tv5));
    }

    @Test
    public void showsTheLatestFiguresOfTheChosenDc() {
        login("role1", 1);
        dpn_rymc_report_details report = fromHome(R.id.btndailyprogrptrymc, dpn_rymc_report_details.class);
        select(report, R.id.spdczonelist, "STATION ROAD DC~4102");
        // role1 picks STATION ROAD DC and sees its latest entry, from yesterday, with role3 shown
        // as the one who entered it.
        assertEquals(day(-1), text(report, R.id.tv1));
        assertEquals("35", text(report, R.id.tv2));
        assertEquals("30", text(report, R.id.tv3));
        assertEquals("18", text(report, R.id.tv4));
        assertEquals("12", text(report, R.id.tv5));
        assertEquals("role3", text(report, R.id.tv6));
    }

    @Test
    public void entersTheSlipsDistributedOfADay() {
        login("role3", 3);
        dpn_half_yjn_slip_entry entry = fromHome(R.id.btndailyprog, dpn_half_yjn_slip_entry.class);
        pickDate(entry, R.id.tvdateofprog, -2);
        select(entry, R.id.spbillmonthlist, BILL_MONTH);
        type(entry, R.id.etachive1, "1200");
        type(entry, R.id.etachive2, "300");
        click(entry, R.id.btnsubmit);
        assertEquals("Your detail submitted Successfully.", dialogMessage());
        positive();
        assertEquals(0, entry.billMonthSpinner.getSelectedItemPosition());
        // The new day -2 entry is row 1 of the last three days: day -1's 950 entry is newer, and
        // day -6's falls outside the range. The row shows the second figure, 300, not 1200.
        assertEquals(day(-2) + " - " + BILL_MONTH + " | 300", row(slips("CIVIL LINES DC~4101", 3), 1));
    }

    @Test
    public void listsTheSlipEntriesOfADcAndOpensOne() {
        login("role1", 1);
        dpn_half_yjn_slip_report_summary list = fromHome(R.id.btndailyprogrpt, dpn_half_yjn_slip_report_summary.class);
        select(list, R.id.spdczonelist, "CIVIL LINES DC~4101");
        pickDate(list, R.id.tvdt1, -10);
        click(list, R.id.btnrefresh);
        assertEquals(2, rows(list, R.id.recyclerView));
        assertEquals(day(-1) + " - " + BILL_MONTH + " | 950", row(list, 0));
        assertEquals(day(-6) + " - " + BILL_MONTH + " | 700", row(list, 1));
        clickRow(list, R.id.recyclerView, 1);
        Intent details = started(list);
        assertEquals(dpn_half_yjn_slip_report_details.class.getName(), details.getComponent().getClassName());
        // The details screen gets one extra. Its second field, 4101, is the number after "~" in
        // the chosen DC item, and its last two fields are the two dates shown.
        assertEquals("2|4101|" + text(list, R.id.tvdt1) + "|" + text(list, R.id.tvdt2), details.getStringExtra("HALF_YJN_PRG_ID"));
        select(list, R.id.spdczonelist, "STATION ROAD DC~4102");
        // Changing the DC empties the list until refresh is pressed again, and the refresh keeps
        // the date range already picked.
        assertEquals(0, rows(list, R.id.recyclerView));
        click(list, R.id.btnrefresh);
        assertEquals(day(0) + " - " + BILL_MONTH + " | 600", row(list, 0));
    }

    @Test
    public void showsOneSlipEntry() {
        login("role1", 1);
        dpn_half_yjn_slip_report_details details = slip(0);
        assertEquals(day(-1), text(details, R.id.tv1));
        assertEquals(BILL_MONTH, text(details, R.id.tv2));
        assertEquals("1200", text(details, R.id.tv3));
        assertEquals("950", text(details, R.id.tv4));
        assertEquals("role3", text(details, R.id.tv5));
        // role1 sees the entry but no delete button.
        assertFalse(shown(details, R.id.btndelete));
    }

    @Test
    public void deletesASlipEntry() {
        login("role3", 3);
        dpn_half_yjn_slip_report_details details = slip(0);
        click(details, R.id.btndelete);
        assertEquals("Are you sure to delete the data?", dialogMessage());
        // Declining the question leaves the screen open; only the second, confirmed attempt
        // deletes.
        negative();
        assertFalse(details.isFinishing());
        click(details, R.id.btndelete);
        positive();
        assertEquals("Your progress detail deleted Successfully.", dialogMessage());
        positive();
        assertTrue(details.isFinishing());
        dpn_half_yjn_slip_report_summary list = slips("CIVIL LINES DC~4101", 10);
        // Once the day -1 entry is deleted, only the day -6 row with 700 remains.
        assertEquals(1, rows(list, R.id.recyclerView));
        assertTrue(row(list, 0).endsWith(" | 700"));
    }
}
