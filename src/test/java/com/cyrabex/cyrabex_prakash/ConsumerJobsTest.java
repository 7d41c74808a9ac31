/*
 * Checks the consumer screens for one BP number: a DC user searches it on the profile, and every
 * button there opens a screen carrying it as the "bp_no" extra. The bill, bill calculation,
 * payment, consumption and rebate screens are also opened directly with that extra through
 * openWith. Expected months and dates are built relative to the run date by month and date,
 * because the fixture bills and payments are dated back from today. Charts are read through chart,
 * and each holds the latest six values with the oldest first.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Consumer profile, bill, bill calculation, payments, consumption, rebate, tariff. */
public class ConsumerJobsTest extends JobTestBase {

    /**
     * Fixture BP numbers; SR is the consumer whose bills, payments and consumption the tests
     * check.
     */
    static final String SR = "1000000101", NOT_SR = "1000000103", NEGATIVE = "1000000102";

    /** The consumer profile of a DC user (CIVIL LINES DC~4101 chosen) after searching bp. */
    static cons_profile search(String bp) {
        // Role 3 opens the profile on its first office, CIVIL LINES DC, which decides which BP
        // numbers the search accepts.
        login("role3", 3);
        cons_profile profile = open(cons_profile.class);
        type(profile, R.id.etbpno, bp);
        click(profile, R.id.btnsearch);
        return profile;
    }

    /**
     * Logs in first because the screens read the session; bp_no is the same extra the profile
     * buttons send.
     */
    static <T extends Activity> T openWith(Class<T> screen, String bp) {
        login("role3", 3);
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bp_no", bp));
    }

    /** "Mon-yy" of the month monthsBack before this one, as the screens label bill months. */
    static String month(int monthsBack) {
        // month(0) is the current month and month(12) the same month a year earlier; Locale.US
        // keeps the month abbreviation in English whatever the device locale.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthsBack);
        return new SimpleDateFormat("MMM-yy", Locale.US).format(calendar.getTime());
    }

    static String date(int monthsBack, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthsBack);
        // The day is set after the month is moved back, so date(0, 16) is the 16th of this month
        // and date(1, 11) the 11th of last month.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }

    static BarData chart(Activity activity) {
        // The chart's data is read directly; a chart that was never filled gives null.
        return ((BarChart) activity.findViewById(R.id.chart1)).getData();
    }

    @Test
    public void findsAConsumerByBpNumber() {
        cons_profile profile = search(SR);
        assertEquals("RAMESH KUMAR", text(profile, R.id.tvname));
        assertEquals("12 CIVIL LINES ROAD, NEAR WATER TANK, CIVIL LINES", text(profile, R.id.tvaddress));
        assertEquals("9811100001", text(profile, R.id.tvmobno));
        assertEquals("2.00 KW", text(profile, R.id.tvcontractload));
        // the rounded amount until the due date (the 16th), then the amount with surcharge
        boolean due = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 16;
        assertEquals(due ? "355" : "348", text(profile, R.id.tvdueamt));
        assertEquals(date(0, 16), text(profile, R.id.tvduedt));
        assertEquals(date(1, 11), text(profile, R.id.tvlastpaydt));
        assertEquals(SR, text(profile, R.id.tvbpno));
    }

    @Test
    public void showsAConsumerWhoHasNotPaidYet() throws Exception {
        // Deleting the consumer's payments checks that a missing last payment leaves its field
        // blank and raises no toast.
        sql("DELETE FROM PAYMENT WHERE BP_NO = ?", SR);
        cons_profile profile = search(SR);
        assertEquals("", text(profile, R.id.tvlastpaydt));
        assertEquals(date(0, 16), text(profile, R.id.tvduedt));
        assertEquals("9811100001", text(profile, R.id.tvmobno));
        assertNull(toast());
    }

    @Test
    public void refusesBadInputAbsentDisconnectedAndOtherDcConsumers() {
        // An empty BP number fails on input, before any lookup.
        cons_profile profile = search("");
        assertEquals(profile.invalidInfoMessage, toast());
        // An unknown number and a disconnected one get the same message, and the name field is
        // cleared each time.
        for (String bp : new String[] {"1000000999", "1000000104"}) {
            type(profile, R.id.etbpno, bp);
            click(profile, R.id.btnsearch);
            assertEquals(profile.disconnectedMessage, toast());
            assertEquals("", text(profile, R.id.tvname));
        }
        // 1000000201 belongs to another office, so a DC user is refused it.
        type(profile, R.id.etbpno, "1000000201");
        click(profile, R.id.btnsearch);
        assertTrue(toast().startsWith("BP Number not belongs to Your DC/Zone"));
        assertEquals("", text(profile, R.id.tvname));
    }

    @Test
    public void rolesOfTheWholeCompanySearchWithoutADc() {
        // Role 15 searches across all offices, so the DC chooser is hidden and 1000000201 is
        // found.
        login("role15", 15);
        cons_profile profile = open(cons_profile.class);
        assertEquals(View.GONE, profile.findViewById(R.id.llselectdczone).getVisibility());
        type(profile, R.id.etbpno, "1000000201");
        click(profile, R.id.btnsearch);
        assertEquals("ANIL SINGH", text(profile, R.id.tvname));
    }

    @Test
    public void eachButtonOpensItsScreenWithTheBpNumber() {
        cons_profile profile = search(SR);
        // buttons and screens are parallel arrays: the button at index i must start the screen at
        // index i.
        int[] buttons = {R.id.btnltbill, R.id.btnbillcalc, R.id.btnsgrebate, R.id.btnconsumption,
                R.id.btnpayhistory, R.id.btntariff};
        Class<?>[] screens = {ltbilldisplay.class, bill_calc.class, sgrebatepattern.class,
                consumption_pattern.class, payhistory.class, tariff.class};
        for (int i = 0; i < buttons.length; i++) {
            click(profile, buttons[i]);
            Intent intent = started(profile);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(SR, intent.getStringExtra("bp_no"));
        }
        // A failed search leaves no valid consumer, so the bill button starts nothing and shows
        // the invalid-input message again.
        type(profile, R.id.etbpno, "1000000999");
        click(profile, R.id.btnsearch);
        click(profile, R.id.btnltbill);
        assertNull(started(profile));
        assertEquals(profile.invalidInfoMessage, toast());
    }

    @Test
    public void showsTheLatestBillThenAChosenMonth() {
        ltbilldisplay bill = openWith(ltbilldisplay.class, SR);
        assertEquals(month(0), text(bill, R.id.tv1));
        assertEquals("121", text(bill, R.id.tv13));
        assertEquals("482.40", text(bill, R.id.tv18));
        assertEquals("39.08", text(bill, R.id.tv19));
        assertEquals("348.43", text(bill, R.id.tv28));
        // The net bill keeps its paise, 348.43; the gross bill below it is rounded to 348.
        assertEquals("  शुद्ध देयक : 348.43 रु.  ", text(bill, R.id.tv33));
        assertEquals("  सकल देयक : 348 रु.  ", text(bill, R.id.tv34));
        assertEquals("A. SAHU", text(bill, R.id.tv39));
        // Choosing a month from the list reloads every field from that month's bill, including its
        // own due date.
        select(bill, R.id.spbillmonthlist, month(12));
        assertEquals(month(12), text(bill, R.id.tv1));
        assertEquals("115", text(bill, R.id.tv13));
        assertEquals(date(12, 16), text(bill, R.id.tv35));
        assertNull(toast());
        assertNull(dialog());
    }

    @Test
    public void calculatesTheBillLineByLine() {
        bill_calc calc = openWith(bill_calc.class, SR);
        assertEquals(month(0), text(calc, R.id.tvbillmonth));
        // Each slot is units, rate and amount: 100 × 3.90 = 390.00 and 21 × 4.40 = 92.40, for 121
        // units and 482.40 in energy charge.
        String[][] slots = {{"100", "3.90", "390.00"}, {"21", "4.40", "92.40"}};
        int[][] ids = {{R.id.tvunit1, R.id.tvrate1, R.id.tvamount1}, {R.id.tvunit2, R.id.tvrate2, R.id.tvamount2}};
        for (int s = 0; s < slots.length; s++) {
            for (int c = 0; c < 3; c++) {
                assertEquals(slots[s][c], text(calc, ids[s][c]));
            }
        }
        assertEquals("100.00", text(calc, R.id.tvamount7));
        assertEquals("6.05", text(calc, R.id.tvamount13));
        // 482.40 + 6.05 = 488.45, and 39.08 is 8 percent of 488.45, rounded.
        assertEquals("488.45", text(calc, R.id.tvunit15));
        assertEquals("39.08", text(calc, R.id.tvamount15));
        assertEquals("12.10", text(calc, R.id.tvamount16));
        assertEquals("482.40", text(calc, R.id.tvsummec));
        // The rebate is half of 482.40 + 100.00 = 582.40, which is 291.20.
        assertEquals("-291.20", text(calc, R.id.tvsummrebate));
        // 482.40 + 100.00 + 6.05 + 39.08 + 12.10 − 291.20 = 348.43, the same net bill the bill
        // screen shows.
        assertEquals("348.43", text(calc, R.id.tvsummtot));
    }

    @Test
    public void showsTheLast24PaymentsAndTheirChart() {
        payhistory pay = openWith(payhistory.class, SR);
        // The latest payment comes first in the table, so row 2 is an earlier payment of 150.50.
        assertEquals(date(2, 11), text(pay, R.id.tvpaydt1));
        assertEquals(date(3, 20), text(pay, R.id.tvpaydt2));
        assertEquals("150.50", text(pay, R.id.tvpayamt2));
        assertEquals(date(24, 11), text(pay, R.id.tvpaydt24));
        BarData data = chart(pay);
        assertEquals(6, data.getDataSets().get(0).getEntryCount());
        // The chart keeps only six payments, oldest first, so table row 2 sits at index 4.
        assertEquals(150.5f, data.getDataSets().get(0).getEntryForIndex(4).getY(), 0.001f);
    }

    @Test
    public void showsTwoYearsOfConsumptionAndItsChart() {
        consumption_pattern use = openWith(consumption_pattern.class, SR);
        assertEquals(month(1), text(use, R.id.tvrdmonth1));
        assertEquals("8850", text(use, R.id.tvrdrdg1));
        assertEquals("158", text(use, R.id.tvrdcons1));
        assertEquals(month(24), text(use, R.id.tvrdmonth24));
        BarData data = chart(use);
        assertEquals(6, data.getDataSets().get(0).getEntryCount());
        // The latest month's 158 units is the last chart entry, index 5.
        assertEquals(158f, data.getDataSets().get(0).getEntryForIndex(5).getY(), 0.001f);
    }

    @Test
    public void comparesSixBillsWithTheHalfBillRebate() {
        sgrebatepattern rebate = openWith(sgrebatepattern.class, SR);
        BarData data = chart(rebate);
        assertEquals(6, data.getDataSets().get(0).getEntryCount());
        // Dataset 0 holds the bills before the rebate and dataset 1 the rebates: for the latest
        // bill 488.45 + 100.00 = 588.45, and half of 582.40 = 291.20.
        assertEquals(588.45f, data.getDataSets().get(0).getEntryForIndex(5).getY(), 0.001f);
        assertEquals(291.20f, data.getDataSets().get(1).getEntryForIndex(5).getY(), 0.001f);
        assertTrue(text(rebate, R.id.tvtotalrebate).startsWith("योजना शुरू होने से लेकर अभी तक कुल छूट का लाभ रु. "));
        assertTrue(shown(rebate, R.id.llactualbilllbl));
    }

    @Test
    public void openTheTariffPdfs() {
        tariff current = openWith(tariff.class, SR);
        click(current, R.id.btnviewtariff);
        Intent view = started(current);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.utility.example/files/13-04-2022_16498460741.pdf", view.getDataString());
        click(current, R.id.btnviewoldtariff);
        // The old tariff is a separate screen with a view button of its own.
        assertEquals(old_tariff.class.getName(), started(current).getComponent().getClassName());
        old_tariff old = open(old_tariff.class);
        click(old, R.id.btnviewtariff);
        assertEquals("https://www.power-utility.example/files/Tariff Schedule 2021-22.pdf", started(old).getDataString());
        bill_calc calc = openWith(bill_calc.class, SR);
        click(calc, R.id.tvlblviewtariff);
        assertEquals(tariff.class.getName(), started(calc).getComponent().getClassName());
    }

    @Test
    public void backFinishesAndHomeLeadsToTheProfileOrHome() {
        ltbilldisplay bill = openWith(ltbilldisplay.class, SR);
        click(bill, R.id.btnhome);
        Intent home = started(bill);
        assertEquals(cons_profile.class.getName(), home.getComponent().getClassName());
        // Home on the bill goes back to the profile with FLAG_ACTIVITY_CLEAR_TOP, so the screens
        // opened on top of it are closed.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        bill_calc calc = openWith(bill_calc.class, SR);
        click(calc, R.id.btnhome);
        // The bill calculation's home goes to the home screen instead of the profile.
        assertEquals(home.class.getName(), started(calc).getComponent().getClassName());
        click(calc, R.id.btnback);
        assertTrue(calc.isFinishing());
    }
}
