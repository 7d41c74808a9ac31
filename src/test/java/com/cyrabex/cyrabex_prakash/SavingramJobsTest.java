/*
 * Drives the savingram screens end to end under Robolectric, logging in as role3 with role id 3
 * and then acting on widgets by their resource ids. The static helpers build on one another:
 * screen packs extras into an Intent and opens the activity, entry and list fix the flag and mode
 * extras, failure fills the part of the entry form every submit needs, and report and detail reach
 * the report and one of its rows. Many tests submit on one screen and then check what another
 * screen lists, so their later assertions depend on the rows the earlier steps wrote. The helpers
 * are static so that SavingramRulesTest can import and reuse them.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Savingram entry and DT search, the action lists, return indent, dummy to real, withdrawal, report. */
public class SavingramJobsTest extends JobTestBase {

    /**
     * Logs in before the Intent is built so the opened activity finds a session. The extras come
     * in key/value pairs, so an odd count makes extras[i + 1] run past the array and throw.
     */
    static <T extends Activity> T screen(Class<T> type, String... extras) {
        login("role3", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The loop steps by two. For example, ("item_click", "withdraw", "dt_or_pt_flg", "DT")
        // puts two string extras.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(type, intent);
    }

    /**
     * The flag is passed as given, so the rules test can open the entry screen with a lowercase
     * "pt".
     */
    static savingram entry(String flag) {
        return screen(savingram.class, "dt_or_pt_flg", flag);
    }

    /**
     * The mode goes in item_click. The tests use "indent_entry", "dummydttoreal" and "withdraw",
     * and each mode picks both the rows listed and the screen a row opens.
     */
    static savingramlist list(String mode, String flag) {
        return screen(savingramlist.class, "item_click", mode, "dt_or_pt_flg", flag);
    }

    /** Fills the failure part of the entry form (date today, time, reason, supply, BGP/WGP, type). */
    static void failure(savingram activity) {
        // Offset 0 picks today's date. The expected list and report rows are built from
        // LocalDate.now() for this reason.
        pickDate(activity, R.id.tvfaileddt, 0);
        // Tapping the time view opens a TimePickerDialog. Setting 15:20 and confirming it is why
        // rows end in "- 15:20:00".
        click(activity, R.id.tvfailedtm);
        ((TimePickerDialog) dialog()).updateTime(15, 20);
        positive();
        type(activity, R.id.etfailreason, "WINDING BURNT");
        click(activity, R.id.rdosuplresno);
        select(activity, R.id.spgplist, "New WGP");
        click(activity, R.id.rdosealed);
    }

    /** The report with the period of the last 30 days, refreshed. */
    static savingram_report report() {
        // Sets the start date to 30 days back and refreshes, because rows are only read after a
        // refresh. Savingrams that failed 3 and 10 days ago fall inside this period.
        savingram_report report = screen(savingram_report.class);
        type(report, R.id.tvdt1, day(-30));
        click(report, R.id.btnrefresh);
        return report;
    }

    /** The savingram of report row n, opened as the row's tap opens it. */
    static savingram_report_detailes detail(int n) {
        // Depends on report()'s period, since the opened detail receives the row's id followed by
        // the period bounds (see the extra checked in
        // reportListsTheDcSavingramsOfThePeriodAndOpensOne).
        return tap(report(), n, savingram_report_detailes.class);
    }

    @Test
    public void reportsAListedTransformerAndTheReportListsIt() throws Exception {
        savingram entry = entry("DT");
        assertEquals(" Savingram for DT ", text(entry, R.id.tvtitle));
        // Choosing a listed transformer fills its id and install date and locks the id field, so
        // the form only needs the failure part.
        select(entry, R.id.spxmerlist, "PARK AVENUE");
        assertEquals("DT41010004", text(entry, R.id.etdtid));
        assertEquals("21/06/2019", text(entry, R.id.tvdtinstaldt));
        assertFalse(entry.findViewById(R.id.etdtid).isEnabled());
        failure(entry);
        // the service failing: the user is told, the form stays
        sql("ALTER TABLE SAVINGRAM RENAME TO SAVINGRAM_OFF");
        click(entry, R.id.btnsubmit);
        assertEquals("Due to some technical reasons, the information is not available, please try again after some time.", toast());
        assertFalse(entry.isFinishing());
        // The table gets its name back before the second submit. The form kept its values after
        // the failed submit, so the same click resubmits without refilling anything.
        sql("ALTER TABLE SAVINGRAM_OFF RENAME TO SAVINGRAM");
        click(entry, R.id.btnsubmit);
        assertEquals("Savingram submitted successfully with notification id 200005006, and Savingram Id 5006.", dialogMessage());
        positive();
        assertTrue(entry.isFinishing());

        savingram_report report = report();
        // A report row joins the location, the failure date and the failure time as "location |
        // yyyy-mm-dd - hh:mm:ss".
        assertEquals("PARK AVENUE | " + LocalDate.now() + " - 15:20:00", row(report, 0));
    }

    @Test
    public void reportsADummyTransformerThatDummyToRealThenLists() {
        savingram entry = entry("DT");
        // The dummy choice shows the dummy-reason row and generates a locked id of "DX4101"
        // followed by ten digits. Location, rating and reason are then typed by hand.
        select(entry, R.id.spxmerlist, "Dummy Transformer Id");
        assertEquals(View.VISIBLE, entry.findViewById(R.id.lldummydtreason).getVisibility());
        assertTrue(text(entry, R.id.etdtid).matches("DX4101\\d{10}"));
        assertFalse(entry.findViewById(R.id.etdtid).isEnabled());
        type(entry, R.id.etfldesc, "NEW COLONY");
        type(entry, R.id.etratedkva, "25");
        type(entry, R.id.etdummydtreason, "NOT IN SAP");
        failure(entry);
        click(entry, R.id.btnsubmit);
        assertEquals("Savingram submitted successfully with Savingram Id 5006.", dialogMessage());

        // The dummy list held one row before this test's submit, so it now counts 2, and the new
        // one is row 0.
        savingramlist dummies = list("dummydttoreal", "DT");
        assertEquals(2, rows(dummies, R.id.recyclerView));
        assertEquals("NEW COLONY | " + LocalDate.now() + " - 15:20:00", row(dummies, 0));
    }

    @Test
    public void searchFindsSeveralDtIdsAndTheChosenOneFillsTheForm() {
        savingram entry = entry("DT");
        // Search mode shows the search button. The prefix "DT4101" matches several ids, which
        // brings a dialog followed by a spinner of the similar ids.
        select(entry, R.id.spxmerlist, "Search through Transformer Id");
        assertEquals(View.VISIBLE, entry.findViewById(R.id.btnsearch).getVisibility());
        type(entry, R.id.etdtid, "DT4101");
        click(entry, R.id.btnsearch);
        assertEquals("Multiple DT Id found in SAP, Please select DT id and enter the necessary details then Submit", dialogMessage());
        positive();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.llsimilardtlist).getVisibility());
        // Picking one id fills the location, rating, make and install date from that transformer's
        // record.
        select(entry, R.id.spsimilarlist, "DT41010002");
        assertEquals("DT41010002", text(entry, R.id.etdtid));
        assertEquals("HOSPITAL ROAD", text(entry, R.id.etfldesc));
        assertEquals("63", text(entry, R.id.etratedkva));
        assertEquals("BHARAT ELECTRICALS", text(entry, R.id.etdtmake));
        assertEquals("02/11/2018", text(entry, R.id.tvdtinstaldt));
        failure(entry);
        click(entry, R.id.btnsubmit);
        assertEquals("Savingram submitted successfully with Savingram Id 5006.", dialogMessage());
    }

    @Test
    public void listsTheSavingramsAwaitingAReturnIndentAndOpensOne() {
        login("role3", 3);
        // The menu receives the DT flag and passes it on to the list it starts.
        home_savingram menu = open(home_savingram.class, new Intent(RuntimeEnvironment.getApplication(), home_savingram.class)
                .putExtra("dt_or_pt_flg", "DT"));
        click(menu, R.id.btnsavingramindent);
        // Opening the exact Intent the menu started gives the list the same extras a user's tap
        // would.
        savingramlist list = open(savingramlist.class, started(menu));
        assertEquals("Savingram List for DT", text(list, R.id.tvtitle));
        assertEquals(2, rows(list, R.id.recyclerView));
        // Row 1 is the savingram that failed three days ago at 14:30.
        assertEquals("100 KVA DT MARKET CHOWK | " + LocalDate.now().minusDays(3) + " - 14:30:00", row(list, 1));
        clickRow(list, R.id.recyclerView, 1);
        Intent opened = started(list);
        assertEquals(savingram_return_indent.class.getName(), opened.getComponent().getClassName());
        // The row passes its savingram id and 4101 joined by a pipe, together with the flag.
        assertEquals("5001|4101", opened.getStringExtra("SAVINGRAM_ID"));
        assertEquals("DT", opened.getStringExtra("dt_or_pt_flg"));
    }

    @Test
    public void entersTheReturnIndentAndTheSavingramLeavesTheList() {
        // Row 1 of the indent list is the same savingram as above, which is why the fail date is
        // three days back.
        savingram_return_indent indent = tap(list("indent_entry", "DT"), 1, savingram_return_indent.class);
        assertEquals("DT41010001", text(indent, R.id.etdtid));
        assertEquals(day(-3), text(indent, R.id.etfaildt));
        type(indent, R.id.etreturnindentnumber, "R-9001");
        // Submit shows a confirmation first and then the result, and each dialog needs its own
        // positive().
        click(indent, R.id.btnsubmit);
        assertEquals("Are you sure ?", dialogMessage());
        positive();
        assertEquals("Details submitted successfully", dialogMessage());
        positive();
        assertEquals(home.class.getName(), started(indent).getComponent().getClassName());

        // The indent list drops from 2 rows to 1. The number just entered then shows on the report
        // detail of row 1.
        assertEquals(1, rows(list("indent_entry", "DT"), R.id.recyclerView));
        assertEquals("R-9001", text(detail(1), R.id.etreturnindentnumber));
    }

    @Test
    public void replacesTheDummyIdWithTheActualOne() {
        // DT41010004 is PARK AVENUE's id from the first test, which the dummy savingram is moved
        // onto.
        savingram_dummydttoreal real = tap(list("dummydttoreal", "DT"), 0, savingram_dummydttoreal.class);
        assertEquals(" Dummy DT Id to Actual ", text(real, R.id.tvtitle));
        assertEquals("DUMMY4101001", text(real, R.id.etdtid));
        type(real, R.id.etactualdtid, "DT41010004");
        click(real, R.id.btnsubmit);
        // Accepts the confirmation dialog, whose text this test does not check.
        positive();
        assertEquals("Details submitted successfully", dialogMessage());
        positive();
        assertEquals(home.class.getName(), started(real).getComponent().getClassName());

        savingramlist dummies = list("dummydttoreal", "DT");
        assertEquals(0, rows(dummies, R.id.recyclerView));
        // An empty list also raises a toast. The report detail of row 0 then shows the actual id
        // in place of the dummy one.
        assertEquals("No details available ", toast());
        assertEquals("DT41010004", text(detail(0), R.id.etdtid));
    }

    @Test
    public void withdrawsASavingramWithAReason() {
        // Row 1 is the MARKET CHOWK savingram. After it is withdrawn, the list falls from 2 rows
        // to 1 and only the NEW COLONY row is left.
        savingramwithdraw withdraw = tap(list("withdraw", "DT"), 1, savingramwithdraw.class);
        assertEquals("Savingram Withdrawal for DT", text(withdraw, R.id.tvtitle));
        assertEquals("100 KVA DT MARKET CHOWK", text(withdraw, R.id.etfldesc));
        type(withdraw, R.id.etwithdrreason, "DUPLICATE ENTRY");
        click(withdraw, R.id.btnsubmit);
        assertEquals("Are you sure for savingram withdraw?", dialogMessage());
        positive();
        assertEquals("Details submitted successfully", dialogMessage());

        savingramlist list = list("withdraw", "DT");
        assertEquals(1, rows(list, R.id.recyclerView));
        // Splitting on " | " keeps only the location part of the row.
        assertEquals("DT NEAR NEW COLONY", row(list, 0).split(" \\| ")[0]);
    }

    @Test
    public void reportListsTheDcSavingramsOfThePeriodAndOpensOne() {
        savingram_report report = report();
        assertEquals("Savingram List for DT", text(report, R.id.tvtitle));
        // The 30-day period holds four DT savingrams. Row 3 is the one that failed 10 days ago at
        // 09:15.
        assertEquals(4, rows(report, R.id.recyclerView));
        assertEquals("63 KVA DT HOSPITAL ROAD | " + LocalDate.now().minusDays(10) + " - 09:15:00", row(report, 3));
        clickRow(report, R.id.recyclerView, 3);
        Intent opened = started(report);
        assertEquals(savingram_report_detailes.class.getName(), opened.getComponent().getClassName());
        // A report row adds the period bounds to the id, for example "5002|4101|<30 days
        // ago>|<today>", so the detail knows the period.
        assertEquals("5002|4101|" + day(-30) + "|" + day(0), opened.getStringExtra("SAVINGRAM_ID"));
        assertEquals("DT", opened.getStringExtra("dt_or_pt_flg"));
    }

    @Test
    public void thePtRadioSwitchesTheReportToPowerTransformers() {
        savingram_report report = report();
        // The PT radio reloads the list for power transformers and renames the location column. A
        // row tap then passes "PT" instead of "DT".
        click(report, R.id.rdopt);
        assertEquals("Savingram List for Power Transformer", text(report, R.id.tvtitle));
        assertEquals(" Substation ", text(report, R.id.xmerlocation));
        assertEquals(1, rows(report, R.id.recyclerView));
        assertEquals("5 MVA PT CIVIL LINES SS", row(report, 0).split(" \\| ")[0]);
        clickRow(report, R.id.recyclerView, 0);
        assertEquals("PT", started(report).getStringExtra("dt_or_pt_flg"));
        click(report, R.id.rdodt);
        assertEquals(4, rows(report, R.id.recyclerView));
        // With the start date set to tomorrow, switching the radio fails the date check, shows a
        // toast and leaves the list empty.
        type(report, R.id.tvdt1, day(1));
        click(report, R.id.rdopt);
        assertEquals("Please enter valid Dates.", toast());
        assertEquals(0, rows(report, R.id.recyclerView));
    }

    @Test
    public void showsOneSavingram() {
        // Row 3 is savingram 5002, the one with a return indent. Its return date is compared in
        // LocalDate's ISO form.
        savingram_report_detailes detail = detail(3);
        assertEquals("Savingram Details", text(detail, R.id.tvtitle));
        assertEquals("5002", text(detail, R.id.etsavingramid));
        assertEquals("DT41010002", text(detail, R.id.etdtid));
        assertEquals("63 KVA DT HOSPITAL ROAD", text(detail, R.id.etfldesc));
        assertEquals(day(-10), text(detail, R.id.etfaildt));
        assertEquals("R-7788", text(detail, R.id.etreturnindentnumber));
        assertEquals(LocalDate.now().minusDays(5).toString(), text(detail, R.id.etreturndate));
        assertEquals("role3", text(detail, R.id.etentryby));
    }

    @Test
    public void backFinishesAndHomeClearsToHomeOnEveryScreen() {
        // The detail screen needs the full four-part id that report rows pass, so the period is
        // appended to its id.
        String period = "|" + day(-30) + "|" + day(0);
        Activity[] screens = {entry("DT"), list("indent_entry", "DT"), screen(savingram_report.class),
                screen(savingram_return_indent.class, "SAVINGRAM_ID", "5001|4101", "dt_or_pt_flg", "DT"),
                screen(savingram_dummydttoreal.class, "SAVINGRAM_ID", "5003|4101", "dt_or_pt_flg", "DT"),
                screen(savingramwithdraw.class, "SAVINGRAM_ID", "5001|4101", "dt_or_pt_flg", "DT"),
                screen(savingram_report_detailes.class, "SAVINGRAM_ID", "5001|4101" + period, "dt_or_pt_flg", "DT")};
        // On each screen the home control must start home with FLAG_ACTIVITY_CLEAR_TOP, and the
        // back control must then finish the screen itself.
        for (Activity screen : screens) {
            click(screen, R.id.btnhome);
            Intent home = started(screen);
            assertEquals(home.class.getName(), home.getComponent().getClassName());
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            click(screen, R.id.btnback);
            assertTrue(screen.getClass().getName(), screen.isFinishing());
        }
    }
}
