/*
 * Checks the refusals and branches behind the savingram screens, reusing SavingramJobsTest's
 * static helpers so each test logs in as role3 and opens screens with the same extras. Entry
 * validation is read through label colours, list modes through row counts and the class a row
 * starts, and server refusals through the text of a dialog or toast. Table-driven tests loop over
 * arrays of inputs and expected outcomes, opening a fresh screen for each row.
 */
package com.cyrabex.cyrabex_prakash;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static com.cyrabex.cyrabex_prakash.SavingramJobsTest.entry;
import static com.cyrabex.cyrabex_prakash.SavingramJobsTest.failure;
import static com.cyrabex.cyrabex_prakash.SavingramJobsTest.list;
import static com.cyrabex.cyrabex_prakash.SavingramJobsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the savingram jobs rest on: required fields, the list's mode, DT/PT, refusals. */
public class SavingramRulesTest extends JobTestBase {

    /**
     * These are the ten labels of the required entry fields. All of them turn red on an empty
     * submit and black once their field is filled.
     */
    static final int[] LABELS = {R.id.tvdtid, R.id.tvselectdt, R.id.tvdtlocation, R.id.tvratedkva, R.id.tvfaildt,
            R.id.tvfailtm, R.id.tvfailreason, R.id.tvissupplres, R.id.tvbgpwgp, R.id.tvdttyp};

    /**
     * Casts each id to TextView, so every id in LABELS has to belong to a text view.
     */
    static int colour(savingram entry, int id) {
        return ((TextView) entry.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void emptyRequiredFieldsAreMarkedRedAndNothingIsSent() {
        savingram entry = entry("DT");
        // A fully empty submit shows the mandatory-fields dialog and marks all ten labels red.
        click(entry, R.id.btnsubmit);
        assertEquals("Please enter details in the Mandatory fields. The required field in which information is not available is shown in red.",
                dialogMessage());
        for (int label : LABELS) {
            assertEquals(Color.RED, colour(entry, label));
        }
        positive();
        // Picking PARK AVENUE fills the id, location and rating, and the reason is typed. The next
        // submit recolours those five labels black while the fail date and type stay red, so
        // colours are recomputed at every submit.
        select(entry, R.id.spxmerlist, "PARK AVENUE");
        type(entry, R.id.etfailreason, "OIL LEAKAGE");
        click(entry, R.id.btnsubmit);
        for (int label : new int[]{R.id.tvdtid, R.id.tvselectdt, R.id.tvdtlocation, R.id.tvratedkva, R.id.tvfailreason}) {
            assertEquals(Color.BLACK, colour(entry, label));
        }
        assertEquals(Color.RED, colour(entry, R.id.tvfaildt));
        assertEquals(Color.RED, colour(entry, R.id.tvdttyp));
        positive();
        // failure fills the remaining fields. The third submit leaves every label black and goes
        // through.
        failure(entry);
        click(entry, R.id.btnsubmit);
        for (int label : LABELS) {
            assertEquals(Color.BLACK, colour(entry, label));
        }
        assertTrue(dialogMessage().startsWith("Savingram submitted successfully"));
    }

    @Test
    public void theListModeChoosesWhatIsListedAndWhichScreenARowOpens() {
        // Each row gives a mode, the expected row count and the class a row tap starts. The dummy
        // mode lists only one savingram.
        String[][] modes = {{"indent_entry", "2", savingram_return_indent.class.getName()},
                {"withdraw", "2", savingramwithdraw.class.getName()},
                {"dummydttoreal", "1", savingram_dummydttoreal.class.getName()}};
        for (String[] mode : modes) {
            savingramlist list = list(mode[0], "DT");
            // The mode name is the assertion message, so a failure names the mode.
            assertEquals(mode[0], Integer.parseInt(mode[1]), rows(list, R.id.recyclerView));
            // Row 0 is the same NEW COLONY savingram in all three modes.
            assertEquals("DT NEAR NEW COLONY", row(list, 0).split(" \\| ")[0]);
            clickRow(list, R.id.recyclerView, 0);
            assertEquals(mode[2], started(list).getComponent().getClassName());
        }
    }

    @Test
    public void ptModeShowsPowerTransformersOnEveryScreen() {
        // The lowercase "pt" still selects power transformers, and the rating label switches to
        // MVA.
        savingram entry = entry("pt");
        assertEquals(" Savingram for Power Transformer ", text(entry, R.id.tvtitle));
        assertEquals("Capacity(MVA)", text(entry, R.id.tvratedkva));
        select(entry, R.id.spxmerlist, "33/11 KV CIVIL LINES SS");
        assertEquals("PT41010001", text(entry, R.id.etdtid));

        savingramlist list = list("withdraw", "PT");
        assertEquals("Savingram List for Power Transformer", text(list, R.id.tvtitle));
        assertEquals(1, rows(list, R.id.recyclerView));
        assertEquals("5 MVA PT CIVIL LINES SS", row(list, 0).split(" \\| ")[0]);
        savingramwithdraw withdraw = tap(list, 0, savingramwithdraw.class);
        assertEquals("Savingram Withdrawal for Power Transformer", text(withdraw, R.id.tvtitle));
        assertEquals("PT41010001", text(withdraw, R.id.etdtid));
    }

    @Test
    public void searchTellsWhenOneOrNoDtIsFoundAndNeedsAnId() {
        savingram entry = entry("DT");
        select(entry, R.id.spxmerlist, "Search through Transformer Id");
        // Searching with an empty id only shows a toast and opens no dialog.
        click(entry, R.id.btnsearch);
        assertEquals("Please enter valid details.", toast());
        assertNull(dialog());

        // An exact id finds one transformer and fills the form directly, without the similar-id
        // list.
        type(entry, R.id.etdtid, "DT41020001");
        click(entry, R.id.btnsearch);
        assertEquals("DT Id found in SAP, Please enter the necessary details and Submit", dialogMessage());
        positive();
        assertEquals("DT41020001", text(entry, R.id.etdtid));
        assertEquals("STATION ROAD", text(entry, R.id.etfldesc));

        // An unknown id leads to the dummy-id choice and keeps the similar-id list hidden.
        type(entry, R.id.etdtid, "ZZ99");
        click(entry, R.id.btnsearch);
        assertEquals("DT Id not found in SAP, Please select Dummy Transformer Id from Select X-mer.", dialogMessage());
        assertEquals(View.GONE, entry.findViewById(R.id.llsimilardtlist).getVisibility());
    }

    @Test
    public void aDtWithAnOpenSavingramIsRefused() {
        savingram entry = entry("DT");
        // MARKET CHOWK already has an open savingram, the one in the return-indent list, so a
        // second submit is refused with an error dialog.
        select(entry, R.id.spxmerlist, "MARKET CHOWK");
        failure(entry);
        click(entry, R.id.btnsubmit);
        assertEquals("Savingram not submitted, due to some error - 1", dialogMessage());
    }

    @Test
    public void returnIndentOfASavingramNotAwaitingItIsRefused() {
        // Savingram 5002 already has its return indent, so the screen fills no DT id and the
        // submit is refused after the confirmation.
        savingram_return_indent indent = screen(savingram_return_indent.class, "SAVINGRAM_ID", "5002|4101", "dt_or_pt_flg", "DT");
        assertEquals("", text(indent, R.id.etdtid));
        type(indent, R.id.etreturnindentnumber, "R-1");
        click(indent, R.id.btnsubmit);
        positive();
        assertEquals("Return Details not found for entered DT and Savingram Id", dialogMessage());
    }

    @Test
    public void dummyToRealNeedsAnActualDtOfTheDc() {
        // Savingram 5003 is the dummy one. An empty actual id only gets a toast after confirming.
        savingram_dummydttoreal real = screen(savingram_dummydttoreal.class, "SAVINGRAM_ID", "5003|4101", "dt_or_pt_flg", "DT");
        click(real, R.id.btnsubmit);
        positive();
        assertEquals("Please enter valid details.", toast());
        // DT41020001 is found by the entry search but refused here, and the dummy stays in the
        // list with 1 row.
        type(real, R.id.etactualdtid, "DT41020001");
        click(real, R.id.btnsubmit);
        positive();
        assertEquals("DT Id not available in SAP-MM Module or DT not belongs to your division.", dialogMessage());
        assertEquals(1, rows(list("dummydttoreal", "DT"), R.id.recyclerView));
    }

    @Test
    public void withdrawalNeedsAReasonAndRefusesReturnedOrWithdrawnSavingrams() {
        // Each case gives an id, a reason, and the expected dialog, or null when a toast is
        // expected. The empty reason is refused before any lookup, while 5002 (returned) and 5004
        // (withdrawn) are refused by status.
        String[][] cases = {{"5001", "", null}, {"5002", "R", "DT already return."}, {"5004", "R", "Savingram already withdrawn."}};
        for (String[] c : cases) {
            savingramwithdraw withdraw = screen(savingramwithdraw.class, "SAVINGRAM_ID", c[0] + "|4101", "dt_or_pt_flg", "DT");
            type(withdraw, R.id.etwithdrreason, c[1]);
            click(withdraw, R.id.btnsubmit);
            positive();
            if (c[2] == null) {
                assertEquals("Please enter valid details.", toast());
            } else {
                assertEquals(c[2], dialogMessage());
            }
        }
        // None of the three cases withdrew anything, so the list still holds 2 rows.
        assertEquals(2, rows(list("withdraw", "DT"), R.id.recyclerView));
    }

    @Test
    public void listsAndReportRefuseAnEmptyOrReversedPeriod() {
        // The same checks run on a list and on the report. An end date before the start date fails
        // the date check, and an empty end date fails the details check.
        for (android.app.Activity screen : new android.app.Activity[]{list("withdraw", "DT"), screen(savingram_report.class)}) {
            type(screen, R.id.tvdt1, day(0));
            type(screen, R.id.tvdt2, day(-5));
            click(screen, R.id.btnrefresh);
            assertEquals("Please enter valid Dates.", toast());
            type(screen, R.id.tvdt2, "");
            click(screen, R.id.btnrefresh);
            assertEquals("Please enter valid details.", toast());
        }
    }
}
