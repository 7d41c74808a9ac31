/*
 * Each test opens ltbilldisplay, bill_calc or sgrebatepattern for one of the fixed consumers SR,
 * NOT_SR or NEGATIVE from ConsumerJobsTest, and then reads the shown texts, row visibility, chart
 * labels and toasts. Month changes go through the month spinner, and the bill service is failed by
 * renaming its table.
 */
package com.cyrabex.cyrabex_prakash;

import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import org.junit.Test;

import static com.cyrabex.cyrabex_prakash.ConsumerJobsTest.NEGATIVE;
import static com.cyrabex.cyrabex_prakash.ConsumerJobsTest.NOT_SR;
import static com.cyrabex.cyrabex_prakash.ConsumerJobsTest.SR;
import static com.cyrabex.cyrabex_prakash.ConsumerJobsTest.chart;
import static com.cyrabex.cyrabex_prakash.ConsumerJobsTest.month;
import static com.cyrabex.cyrabex_prakash.ConsumerJobsTest.openWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the bill jobs rest on: bill month labels, the SR / non-SR rebate branch, line-item slots. */
public class BillRulesTest extends JobTestBase {

    /**
     * Passes only if the spinner holds exactly 24 labels equal to month(0) to month(23), in that
     * order.
     */
    static void assertMonthList(Spinner months) {
        assertEquals(24, months.getAdapter().getCount());
        for (int i = 0; i < 24; i++) {
            assertEquals(month(i), months.getAdapter().getItem(i));
        }
    }

    @Test
    public void billMonthsAreTheLatestAnd23BeforeAndAChosenLabelAsksForThatMonth() {
        ltbilldisplay bill = openWith(ltbilldisplay.class, SR);
        assertMonthList(bill.findViewById(R.id.spbillmonthlist));
        bill_calc calc = openWith(bill_calc.class, SR);
        assertMonthList(calc.findViewById(R.id.spbillmonthlist));
        // Selecting month 11 reloads the screen with no button: the shown month, the consumption
        // and the second slot's units all change.
        select(calc, R.id.spbillmonthlist, month(11));
        assertEquals(month(11), text(calc, R.id.tvbillmonth));
        assertEquals("168", text(calc, R.id.tvconsum));
        assertEquals("68", text(calc, R.id.tvunit2));
        sgrebatepattern rebate = openWith(sgrebatepattern.class, SR);
        String[] labels = ((IndexAxisValueFormatter) ((com.github.mikephil.charting.charts.BarChart)
                rebate.findViewById(R.id.chart1)).getXAxis().getValueFormatter()).getValues();
        // The rebate chart ends with month(0), the latest month, while the spinner starts with it.
        assertEquals(month(0), labels[labels.length - 1]);
    }

    @Test
    public void srTariffShowsTheHalfBillRebate() {
        ltbilldisplay bill = openWith(ltbilldisplay.class, SR);
        // The SR branch shows the rebate as negative in tv23 and repeats it, positive with two
        // decimals, in the tv37 sentence, and both rebate rows are visible.
        assertEquals("-291.20", text(bill, R.id.tv23));
        assertEquals("इस माह बिजली बिल हाफ योजना अंतर्गत राज्य शासन से प्राप्त छूट रु. 291.20 ", text(bill, R.id.tv37));
        assertTrue(shown(bill, R.id.llsgreb));
        assertTrue(shown(bill, R.id.llsgrebtill));
        bill_calc calc = openWith(bill_calc.class, SR);
        // bill_calc's summary label follows the same SR branch.
        assertEquals("बिजली बिल हाफ योजना अंतर्गत राज्य शासन से प्राप्त छूट :", text(calc, R.id.tvlblsummrebate));
    }

    @Test
    public void otherTariffsShowTheSpecialRebate() {
        ltbilldisplay bill = openWith(ltbilldisplay.class, NOT_SR);
        // The non-SR branch leaves tv23 at 0.00 and tv37 empty, hides both rebate rows, and puts
        // 30.00 in tv21 instead.
        assertEquals("0.00", text(bill, R.id.tv23));
        assertEquals("", text(bill, R.id.tv37));
        assertFalse(shown(bill, R.id.llsgreb));
        assertFalse(shown(bill, R.id.llsgrebtill));
        assertEquals("30.00", text(bill, R.id.tv21));
        bill_calc calc = openWith(bill_calc.class, NOT_SR);
        // bill_calc shows the non-SR label with a rebate of 0.00, and the 30.00 moves to the other
        // charges.
        assertEquals("विशेष रियायत :", text(calc, R.id.tvlblsummrebate));
        assertEquals("0.00", text(calc, R.id.tvsummrebate));
        assertEquals("30.00", text(calc, R.id.tvsummother));
    }

    @Test
    public void otherTariffsGetNoHalfBillChart() {
        sgrebatepattern rebate = openWith(sgrebatepattern.class, NOT_SR);
        assertEquals("आपकी टैरिफ श्रेणी बिजली बिल हाफ योजना के लिए मान्य नहीं है।", toast());
        // The chart still has its one data set, just with no entries, and the actual-bill label is
        // hidden.
        assertEquals(0, chart(rebate).getDataSets().get(0).getEntryCount());
        assertEquals(View.INVISIBLE, rebate.findViewById(R.id.llactualbilllbl).getVisibility());
    }

    @Test
    public void aNegativeTotalKeepsItsOtherCharges() {
        bill_calc calc = openWith(bill_calc.class, NEGATIVE);
        // A negative total stays negative, and the other charges of -1000.00 are kept, not cut to
        // zero.
        assertEquals("-646.81", text(calc, R.id.tvsummtot));
        assertEquals("-1000.00", text(calc, R.id.tvsummother));
    }

    @Test
    public void lineItemsFillTheirSlotsAfreshForEachMonth() {
        bill_calc calc = openWith(bill_calc.class, SR);
        // After the switch to month(2), each slot's visibility comes from that month alone, so the
        // shown slots 7, 13, 15 and 16 and the hidden slots 3, 8 and 14 are checked.
        select(calc, R.id.spbillmonthlist, month(2));
        assertEquals("100", text(calc, R.id.tvunit1));
        assertEquals("95", text(calc, R.id.tvunit2));
        // Slot 2 holds 95 units for 418.00.
        assertEquals("418.00", text(calc, R.id.tvamount2));
        assertFalse(shown(calc, R.id.llbillcalc3));
        assertTrue(shown(calc, R.id.llbillcalc7));
        assertFalse(shown(calc, R.id.llbillcalc8));
        assertTrue(shown(calc, R.id.llbillcalc13));
        assertFalse(shown(calc, R.id.llbillcalc14));
        assertTrue(shown(calc, R.id.llbillcalc15));
        assertTrue(shown(calc, R.id.llbillcalc16));
    }

    @Test
    public void aFailingBillServiceSaysSo() throws Exception {
        // Renaming the BILL table makes the bill query fail. The screen answers with the toast
        // alone and opens no dialog.
        sql("ALTER TABLE BILL RENAME TO BILL_OFF");
        bill_calc calc = openWith(bill_calc.class, SR);
        assertEquals("कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नहीं हो पा रही है, कृपया थोड़े समय बाद पुनः प्रयास करें।", toast());
        assertNull(dialog());
    }

    @Test
    public void aBillWithoutLineItemsSaysSoAndClearsTheScreen() {
        bill_calc calc = openWith(bill_calc.class, SR);
        // month(12) has no line items: the toast appears, the total is blanked and slot 1 is
        // hidden.
        select(calc, R.id.spbillmonthlist, month(12));
        assertTrue(toast().startsWith("दर्ज उपभोक्ता क्रमांक के लिए बिल की गणना उपलब्ध नहीं है।"));
        assertEquals("", text(calc, R.id.tvsummtot));
        assertFalse(shown(calc, R.id.llbillcalc1));
    }
}
