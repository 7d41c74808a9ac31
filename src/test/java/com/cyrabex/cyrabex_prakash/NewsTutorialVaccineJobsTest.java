/*
 * Drives the news-clipping gallery, the video tutorial list and player, the vaccination entry form
 * and the vaccination dashboard, and checks what each screen shows against the data the tests
 * load. Each test logs in where needed, opens an activity with the inherited helpers, acts on
 * views by id, and reads back rows, texts, toasts and dialogs. A screen that starts another is
 * checked through the intent it fired, and that intent is then opened to carry the flow on.
 * Changes a test makes to the data, such as the stored vaccine entry or the deleted tutorials, are
 * read back only within that same test.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ImageView;
import android.widget.VideoView;

import device.BackgroundTasks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News clippings, video tutorials, vaccination entry and dashboard. */
public class NewsTutorialVaccineJobsTest extends JobTestBase {

    @Test
    public void clippingsOfTheLatestDayAndOfAChosenDate() {
        login("role3", 3);
        mediagallery screen = open(mediagallery.class);
        // On opening, the gallery lists the latest day's clippings: two rows, the second dated
        // today and carrying a loaded image.
        assertEquals(2, rows(screen, R.id.recyclerView_mediagallery));
        assertEquals(day(0) + " | MORNING HERALD, VALLEY EDITION", row(screen, R.id.recyclerView_mediagallery, 1));
        assertNotNull(((ImageView) rowView(screen, R.id.recyclerView_mediagallery, 1).findViewById(R.id.imgnews)).getDrawable());
        // Fetching with no date chosen is refused with a toast before any lookup.
        click(screen, R.id.btngetnews);
        assertEquals("Please enter valid Dates.", toast());
        // The field shows the picked date as dd/MM/yyyy, so 5 January 2020 reads 05/01/2020.
        pickDate(screen, R.id.tvfdateofnews, LocalDate.of(2020, 1, 5));
        assertEquals("05/01/2020", text(screen, R.id.tvfdateofnews));
        // A valid date with no clippings gives the No News toast rather than an empty list alone.
        click(screen, R.id.btngetnews);
        assertEquals("No News found.", toast());
        // Typing the date into the field drives the search as well: three days back holds one
        // clipping, which replaces the two earlier rows rather than adding to them.
        type(screen, R.id.tvfdateofnews, day(-3));
        click(screen, R.id.btngetnews);
        assertEquals(1, rows(screen, R.id.recyclerView_mediagallery));
        assertEquals(day(-3) + " | EVENING TIMES, HILL EDITION", row(screen, R.id.recyclerView_mediagallery, 0));
    }

    @Test
    public void aRowOpensItsClippingAtFullSize() {
        login("role3", 3);
        mediagallery gallery = open(mediagallery.class);
        // Tapping the second row starts the full-size screen and passes that row's id, "2", as the
        // NEWS_ID extra.
        clickRow(gallery, R.id.recyclerView_mediagallery, 1);
        Intent news = started(gallery);
        assertEquals(mediagallerynews.class.getName(), news.getComponent().getClassName());
        assertEquals("2", news.getStringExtra("NEWS_ID"));
        mediagallerynews screen = open(mediagallerynews.class, news);
        // No toast after opening means the clipping loaded without an error message.
        assertNotNull(((ImageView) screen.findViewById(R.id.imgcompphoto)).getDrawable());
        assertNull(toast());
        // closed while the clipping loads: its wait dialog goes with it
        BackgroundTasks.open(mediagallerynews.class, news).destroy();
        // Destroying the screen mid-load must leave no wait dialog behind.
        assertNull(dialog());
        settle();
    }

    @Test
    public void tutorialsOfTheChosenModule() throws Exception {
        // The tutorial screen is opened without logging in.
        etutorial screen = open(etutorial.class);
        android.widget.Spinner modules = screen.findViewById(R.id.sp_modulelist);
        // The module spinner holds three modules and starts on Complaints, whose two tutorials are
        // listed at once, each row numbered from 1 with the Play label, title and file name.
        assertEquals(3, modules.getAdapter().getCount());
        assertEquals("Complaints", modules.getSelectedItem());
        assertEquals(2, rows(screen, R.id.recyclerView_tutvdo));
        assertEquals("2. | Play | How to close a complaint | por_complaint_close", row(screen, R.id.recyclerView_tutvdo, 1));
        // Choosing another module reloads the list with only that module's tutorials.
        select(screen, R.id.sp_modulelist, "Savingram");
        assertEquals(1, rows(screen, R.id.recyclerView_tutvdo));
        assertEquals("1. | Play | How to report a failed transformer | savingram_entry", row(screen, R.id.recyclerView_tutvdo, 0));
        // No wait dialog is left after the reload.
        assertNull(dialog());
        // a module whose tutorials are gone shows none, not the last module's
        sql("DELETE FROM TUTORIAL WHERE MOD_DESC_SHORT = 'Complaints'");
        select(screen, R.id.sp_modulelist, "Complaints");
        assertEquals("No Tutorial found.", toast());
        // The toast alone would not prove the list was emptied, hence the zero-row check.
        assertEquals(0, rows(screen, R.id.recyclerView_tutvdo));
    }

    @Test
    public void playOpensTheVideoPortraitOnlyForPorFiles() {
        etutorial list = open(etutorial.class);
        // The Play button inside the row, not the row itself, starts the player, passing the
        // tutorial's file name as vdopath.
        rowView(list, R.id.recyclerView_tutvdo, 1).findViewById(R.id.btnvdotutplay).performClick();
        Intent play = started(list);
        assertEquals(etutorialvdoplay.class.getName(), play.getComponent().getClassName());
        assertEquals("por_complaint_close", play.getStringExtra("vdopath"));
        etutorialvdoplay screen = open(etutorialvdoplay.class, play);
        // A name beginning with por plays in portrait, and the stream address is a fixed media
        // path plus the name and .mp4.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals("https://utility.example/media/vdo/por_complaint_close.mp4",
                shadowOf((VideoView) screen.findViewById(R.id.vdoplayer)).getVideoURIString());

        // The intent is copied so only vdopath differs; complaint_assign has no por prefix and
        // gets landscape.
        screen = open(etutorialvdoplay.class, new Intent(play).putExtra("vdopath", "complaint_assign"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void anEntryIsStoredAndCountedOnTheDashboard() {
        login("role3", 3);
        // Storage permission is granted up front so the entry screen's permission prompt stays
        // away, which the next check relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        covid_vaccine entry = open(covid_vaccine.class);
        assertNull(dialog());
        // Submitting the blank form is refused with a toast.
        click(entry, R.id.btnsubmit);
        assertEquals("Please enter valid details.", toast());
        // The same entry is submitted twice: the first pass is stored, the second is refused as a
        // repeated dose and reports the first dose's date.
        for (int pass = 0; pass < 2; pass++) {
            select(entry, R.id.spbenftype, "Outsourced Employee");
            // Choosing Outsourced Employee relabels the id field to ask for a mobile number, which
            // is why a ten-digit number is typed.
            assertEquals("Mobile No.", text(entry, R.id.tvempidlbl));
            type(entry, R.id.etempid, "9800012345");
            type(entry, R.id.etname, "RAM KUMAR");
            select(entry, R.id.spcompanylist, "CSPTCL");
            select(entry, R.id.spagegroup, "18-44");
            select(entry, R.id.spdose, "1");
            pickDate(entry, R.id.tvvaccinedate, LocalDate.of(2021, 5, 10));
            click(entry, R.id.btnsubmit);
            assertEquals(pass == 0 ? "Your detail submitted Successfully."
                    : "Details of this dose already submitted. First dose date: 10/05/2021", dialogMessage());
            // Closing the result dialog lets the next pass start on a screen with no dialog open.
            positive();
        }
        // firstDoseDate is read straight off the activity; after the refusal it holds the stored
        // dose's date.
        assertEquals("10/05/2021", entry.firstDoseDate);

        cv_rpt_dashboard dashboard = open(cv_rpt_dashboard.class);
        // The all-company total is 61, one above the 60 seen in the dashboard test, and CSPTCL
        // reads 13; the new entry is an outsourced 18-44 first dose, so it counts in all three
        // CSPTCL outsourced figures.
        assertEquals("61", text(dashboard, R.id.tvTotal));
        select(dashboard, R.id.spcompanylist, "CSPTCL");
        assertEquals("13", text(dashboard, R.id.tvTotal));
        assertEquals("5 3 3", totals(dashboard, R.id.tvTotal_OUT, R.id.tvTotal_18_OUT, R.id.tvTotal_Dose1_18_OUT));
    }

    @Test
    public void theScreenAsksForStoragePermission() {
        login("role3", 3);
        covid_vaccine entry = open(covid_vaccine.class);
        // Without the permission the entry screen asks for it in a dialog, and accepting requests
        // it with code 12.
        assertEquals("Please allow storage permission.", dialogMessage());
        positive();
        assertEquals(12, shadowOf(entry).getLastRequestedPermission().requestCode);
    }

    @Test
    public void dashboardShowsEveryBlockOfTheChosenCompany() {
        login("role3", 3);
        cv_rpt_dashboard screen = open(cv_rpt_dashboard.class);
        assertTrue(text(screen, R.id.tvrtpgendttm).startsWith("Dashboard status as on :- "));
        // With no company chosen the dashboard shows all companies together: 60 entries, 60 first
        // doses, 43 second doses.
        assertEquals("60 60 43", totals(screen, R.id.tvTotal, R.id.tvTotal_Dose1, R.id.tvTotal_Dose2));
        assertEquals("10 10 10", totals(screen, R.id.tvTotal_45_x002B__SAV, R.id.tvTotal_Dose1_45_x002B__SAV, R.id.tvTotal_Dose1_18_SAV));
        assertEquals("20 10 6", totals(screen, R.id.tvTotal_OUT, R.id.tvTotal_18_OUT, R.id.tvTotal_Dose2_18_OUT));
        // Toasts are cleared so the null check after switching company sees only toasts from the
        // switch.
        ShadowToast.reset();
        select(screen, R.id.spcompanylist, "CSPGCL");
        // CSPGCL's own figures replace the all-company ones across every block.
        assertEquals("12 4 2", totals(screen, R.id.tvTotal, R.id.tvTotal_SAV, R.id.tvTotal_Dose1_45_x002B__SAV));
        assertNull(toast());
        assertNull(dialog());
    }

    @Test
    public void screensGoBackAndHome() {
        login("role3", 3);
        Intent news = new Intent(RuntimeEnvironment.getApplication(), mediagallerynews.class).putExtra("NEWS_ID", "1");
        // Each screen is opened in turn with one shared login; the gallery news screen needs a
        // NEWS_ID, so "1" is supplied.
        for (Activity screen : Arrays.asList(open(mediagallery.class), open(mediagallerynews.class, news),
                open(etutorial.class), open(cv_rpt_dashboard.class), open(covid_vaccine.class))) {
            ShadowToast.reset();
            // A dialog still open, such as the vaccine entry's permission prompt, is dismissed
            // first so the button clicks reach the screen.
            if (dialog() != null) {
                dialog().dismiss();
            }
            // Home must start the home screen with FLAG_ACTIVITY_CLEAR_TOP set.
            click(screen, R.id.btnhome);
            Intent next = started(screen);
            assertEquals(home.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            click(screen, R.id.btnback);
            // The class name is the failure message, so a failing screen is named.
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
