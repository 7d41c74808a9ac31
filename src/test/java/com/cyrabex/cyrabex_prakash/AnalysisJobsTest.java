/*
 * Drives comp_analysis and perf_appraisal as a signed-in user would. Each test opens the complaint
 * list for a role, picks a drawer entry, checks the office list handed on in the intent extra, and
 * opens the screen that was started. The assertions read the shown figures, the bar values and the
 * text colours after date picks, refresh clicks and spinner changes, against the test database,
 * which one test extends with sql inserts.
 */
package com.cyrabex.cyrabex_prakash;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Complaint analysis and performance appraisal, opened from the complaint screen's drawer. */
public class AnalysisJobsTest extends JobTestBase {

    /**
     * Fails unless the started intent carries list.userOffices under the given extra, then opens
     * the target screen with that same intent.
     */
    static <T extends android.app.Activity> T fromDrawer(String user, int role, int item, Class<T> screen, String extra) {
        Main4Activity list = ComplaintJobsTest.list(user, role);
        ComplaintJobsTest.menu(list, item);
        android.content.Intent intent = started(list);
        assertEquals(list.userOffices, intent.getStringExtra(extra));
        return open(screen, intent);
    }

    /**
     * Returns the y value of each entry of the chart's first data set, in order. A chart with no
     * data makes getData return null and the next call throw.
     */
    static List<Float> bars(comp_analysis screen, int chartId) {
        BarData data = ((BarChart) screen.findViewById(chartId)).getData();
        IBarDataSet set = data.getDataSets().get(0);
        List<Float> bars = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            bars.add(set.getEntryForIndex(i).getY());
        }
        return bars;
    }

    /**
     * The text of the eleven summary views, tview1 to tview11 in order.
     */
    static List<String> figures(comp_analysis screen) {
        int[] ids = {R.id.tview1, R.id.tview2, R.id.tview3, R.id.tview4, R.id.tview5, R.id.tview6,
                R.id.tview7, R.id.tview8, R.id.tview9, R.id.tview10, R.id.tview11};
        List<String> figures = new ArrayList<>();
        for (int id : ids) {
            figures.add(text(screen, id));
        }
        return figures;
    }

    @Test
    public void analysesTheComplaintsOfADcAndOfAZone() {
        comp_analysis screen = fromDrawer("role3", 3, R.id.comp_analysis, comp_analysis.class, "intent_companalysis");
        // today's period: the three pending at its end (the others depend on the hour)
        assertEquals("3", text(screen, R.id.tview7));
        // Bar index 3 of the main chart matches tview7, both here and for the zone below, where
        // both are 2.
        assertEquals(3f, bars(screen, R.id.chart).get(3), 0f);
        // pending complaints by share of their SOP time: 41010003 41 %, 41010001 75 %, 41010002 325 %
        assertEquals(List.of(0f, 1f, 1f, 0f, 1f), bars(screen, R.id.barchartsoptime));
        // Moves the start date five days back, inside the 31-day limit, and then refreshes.
        pickDate(screen, R.id.tvdt1, -5);
        click(screen, R.id.btnrefresh);
        // The last two figures carry two decimals, 100.00 and 3.00, while the others are whole
        // counts.
        assertEquals(List.of("0", "2", "1", "1", "4", "1", "3", "1", "0", "100.00", "3.00"), figures(screen));
        // Choosing the zone reloads the figures without a refresh click, and the SOP chart is
        // hidden for the zone.
        select(screen, R.id.spdclist, "CITY ZONE~4100");
        assertEquals(List.of("0", "2", "1", "0", "3", "1", "2", "1", "0", "33.33", "4.00"), figures(screen));
        assertEquals(List.of(0f, 3f, 1f, 2f), bars(screen, R.id.chart));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.barchartsoptime).getVisibility());
    }

    @Test
    public void refusesAPeriodOfMoreThan31DaysOrBackwards() {
        comp_analysis screen = fromDrawer("role3", 3, R.id.comp_analysis, comp_analysis.class, "intent_companalysis");
        // Forty days is more than the 31 allowed, and after the refusal the figures stay empty.
        pickDate(screen, R.id.tvdt1, -40);
        click(screen, R.id.btnrefresh);
        assertEquals("Please enter valid Dates(only 31 difference days allowed for reporting).", toast());
        assertEquals("", text(screen, R.id.tview1));
        // Start today and end yesterday: a backward period gets the shorter message.
        pickDate(screen, R.id.tvdt1, 0);
        pickDate(screen, R.id.tvdt2, -1);
        click(screen, R.id.btnrefresh);
        assertEquals("Please enter valid Dates.", toast());
    }

    @Test
    public void showsTheMonthsMarkOfAnOffice() throws Exception {
        // Adds an office linked to role1 that is neither a DC nor a zone, for the no-mark case at
        // the end.
        sql("INSERT INTO OFFICE (CODE, NAME) VALUES ('4000', 'CENTRAL CIRCLE OFFICE')");
        sql("INSERT INTO USER_OFFICE VALUES ('role1', '4000', 4)");
        perf_appraisal screen = fromDrawer("role1", 1, R.id.perf_appraisal, perf_appraisal.class, "intent_perf_analysis");
        Date today = new Date();
        // The default period runs from the first of the current month to today, with both dates as
        // dd/MM/yyyy.
        assertEquals("01/" + new SimpleDateFormat("MM/yyyy").format(today) + " to " + new SimpleDateFormat("dd/MM/yyyy").format(today),
                text(screen, R.id.tv2));
        assertEquals("CITY ZONE~4100", text(screen, R.id.tv3));
        assertEquals("10", text(screen, R.id.tv4)); // zone: average order time 9.60, rounded
        // The colours are compared as parsed ints: the zone's 10 shows green and STATION ROAD DC's
        // 7 shows red.
        assertEquals(Color.parseColor("#228B22"), ((TextView) screen.findViewById(R.id.tv4)).getCurrentTextColor());
        select(screen, R.id.spdclist, "STATION ROAD DC~4102");
        assertEquals("7", text(screen, R.id.tv4));
        assertEquals(Color.parseColor("#FF0000"), ((TextView) screen.findViewById(R.id.tv4)).getCurrentTextColor());
        select(screen, R.id.spdclist, "CIVIL LINES DC~4101");
        // For 12 only the text is checked, not the colour.
        assertEquals("12", text(screen, R.id.tv4));
        // an office that is neither a DC nor a zone has no mark
        select(screen, R.id.spdclist, "CENTRAL CIRCLE OFFICE~4000");
        assertEquals("CENTRAL CIRCLE OFFICE~4000", text(screen, R.id.tv3));
        assertEquals("Not Available", text(screen, R.id.tv4));
    }
}
