/*
 * Covers start-up and navigation: the splash screen's version check, the three kinds of login on
 * one screen, the home tiles each role sees, logout, push-token registration and the links of the
 * menus. Session state lives in SessionPrefs, read back through session() after each action to see
 * what login, home or logout saved or cleared. Tile and menu checks resolve view ids from names at
 * run time, so a string such as "btnhelpdesk help_desk" names both the control and the activity it
 * should start. visibleTiles reads the children of btnprakashcomp's parent, so every home tile is
 * expected to share that parent.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.ui.SessionPrefs;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, version check, the three logins, home and its menus, logout. */
public class StartAndHomeJobsTest extends JobTestBase {

    /**
     * Builds a new SessionPrefs on each call, so each read sees what was last saved.
     */
    static SessionPrefs session() {
        return new SessionPrefs(RuntimeEnvironment.getApplication());
    }

    /**
     * Resolves a view id from its name. getIdentifier gives 0 when no id has that name.
     */
    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Clicks each control and checks the screen it starts (and the extras, given as k=v). */
    static void opens(Activity menu, String... controlScreenExtras) {
        for (String entry : controlScreenExtras) {
            String[] p = entry.split(" ");
            click(menu, id(p[0]));
            Intent next = started(menu);
            // The control name is the assertion message, so a failure names the control.
            assertEquals(p[0], "com.cyrabex.cyrabex_prakash." + p[1], next.getComponent().getClassName());
            for (int i = 2; i < p.length; i++) {
                String[] kv = p[i].split("=");
                assertEquals(p[0], kv[1], next.getStringExtra(kv[0]));
            }
        }
    }

    /** Whether a text view of the screen shows the text. */
    static boolean shows(View view, String text) {
        // Searches depth-first and returns at the first text view whose text contains the string.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The loop condition rechecks ViewGroup, so a leaf view never enters the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static String visibleTiles(Activity screen) {
        List<String> shown = new ArrayList<>();
        // Only tiles with an id that are clickable and visible count. They are listed in child
        // order, so the expected strings follow the layout's order.
        ViewGroup tiles = (ViewGroup) screen.findViewById(R.id.btnprakashcomp).getParent();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (tile.getId() != View.NO_ID && tile.isClickable() && tile.getVisibility() == View.VISIBLE) {
                // replace removes every "btn" in the name, not only the leading one.
                shown.add(screen.getResources().getResourceEntryName(tile.getId()).replace("btn", ""));
            }
        }
        return String.join(" ", shown);
    }

    @Test
    public void olderVersionIsOfferedTheUpdateAndLaterClosesTheApp() {
        // Sets the installed version name to "0.9" so the splash screen finds itself out of date
        // and shows the update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        splashactivity splash = open(splashactivity.class);
        assertEquals("For latest feature, Please update your Prakash App.", dialogMessage());
        // Declining the update finishes the splash screen without starting anything.
        negative();
        assertTrue(splash.isFinishing());
        assertNull(started(splash));

        splash = open(splashactivity.class);
        // Accepting starts an ACTION_VIEW Intent for the app's store page.
        positive();
        Intent store = started(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cyrabex.cyrabex_prakash&hl=en",
                store.getDataString());
    }

    @Test
    public void sameVersionGoesToLoginOrToHomeWithASavedSession() {
        splashactivity splash = open(splashactivity.class);
        // At the current version no dialog appears. With no session the splash screen goes to
        // login, and after login("role3", 3) it goes to home.
        assertNull(dialog());
        assertEquals(login.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        login("role3", 3);
        splash = open(splashactivity.class);
        assertEquals(home.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void domainLoginSavesTheRoleAndOpensHome() {
        login screen = open(login.class);
        // Empty fields are refused with a toast.
        click(screen, R.id.btn1);
        assertEquals("Please enter valid Domain Id or Password.", toast());
        type(screen, R.id.editText, "role7");
        type(screen, R.id.editText2, "pass3");
        // Clears the shown toasts so the next assertion reads the new toast and not the earlier
        // one with the same text.
        ShadowToast.reset();
        click(screen, R.id.btn1);
        assertEquals("Please enter valid Domain Id or Password.", toast());
        assertNull(started(screen));
        type(screen, R.id.editText2, "pass7");
        click(screen, R.id.btn1);
        assertEquals(home.class.getName(), started(screen).getComponent().getClassName());
        // A successful domain login saves role 7 and the user name, and clears the password field.
        assertEquals(7, session().getRoleId());
        assertEquals("role7", session().getUsername());
        assertEquals("", text(screen, R.id.editText2));
    }

    @Test
    public void substationOperatorLoginWithMobileNumber() {
        login screen = open(login.class);
        // The substation radio turns the id field into a mobile-number field. The password "ss500"
        // is accepted, and the saved role is 500.
        click(screen, R.id.rdosslogin);
        assertEquals("Mobile No.", ((android.widget.EditText) screen.findViewById(R.id.editText)).getHint());
        type(screen, R.id.editText, "9876500500");
        type(screen, R.id.editText2, "ss5000");
        click(screen, R.id.btn1);
        assertEquals("Please enter valid login details.", toast());
        assertNull(started(screen));
        type(screen, R.id.editText2, "ss500");
        click(screen, R.id.btn1);
        assertEquals(home.class.getName(), started(screen).getComponent().getClassName());
        assertEquals(500, session().getRoleId());
    }

    @Test
    public void lineStaffLoginNeedsMobileAndPasswordToMatch() {
        login screen = open(login.class);
        click(screen, R.id.rdolinestafflogin);
        type(screen, R.id.editText, "9876500001");
        type(screen, R.id.editText2, "gang3");
        // A wrong line-staff password starts nothing and saves no user name.
        click(screen, R.id.btn1);
        assertNull(started(screen));
        assertEquals("", session().getUsername());
        type(screen, R.id.editText2, "gang1");
        click(screen, R.id.btn1);
        assertEquals(home.class.getName(), started(screen).getComponent().getClassName());
        // The matching password saves role 16, with the mobile number as the user name.
        assertEquals(16, session().getRoleId());
        assertEquals("9876500001", session().getUsername());
    }

    @Test
    public void homeRefreshesTheRoleFromTheServerAndShowsItsTiles() {
        login("role1", 3);
        home screen = open(home.class);
        // login saved role 3, but opening home replaces it with role 1 for user role1.
        assertEquals(1, session().getRoleId());
        assertEquals("Mission - Loss Reduction (RAPDRP)", text(screen, R.id.tvdailyproglr));
        assertEquals("prakashcomp consinfo ssfeederinterr dtsavingramrpt dailyproglr dailyprogrptwork dailyprogrpt"
                + " dailyprogrptrymc nscstatus prakashbireport mediagallery etut covidvaccination helpdesk", visibleTiles(screen));
    }

    @Test
    public void roleRulesOfTheHomeTiles() {
        // Each case gives a user name, the role id saved before home opens, and the tiles expected
        // in layout order. The role is the assertion message.
        String[][] cases = {
            {"role3", "3", "prakashcomp consinfo ssfeederinterr outage_entry outage_delete outage_del dtsavingram"
                + " dtsavingramrpt dailyproglr dailyprogwork dailyprogrptwork dailyprog dailyprogrpt dailyprogrymc"
                + " dailyprogrptrymc nscstatus prakashbireport mediagallery etut covidvaccination helpdesk"},
            {"role15", "15", "consinfo prakashbireport mediagallery etut covidvaccination helpdesk"},
            {"role17", "17", "prakashcomp consinfo ssfeederinterr dtsavingramrpt dailyprogrptwork dailyprogrpt"
                + " dailyprogrptrymc nscstatus prakashbireport mediagallery etut covidvaccination helpdesk"},
            {"9876500001", "16", "prakashcomp dtsavingramrpt mediagallery covidvaccination helpdesk"},
            {"9876500500", "500", "ssfeederinterr mediagallery covidvaccination helpdesk"},
            {"guest", "99", "prakashbireport mediagallery etut covidvaccination helpdesk"},
        };
        for (String[] c : cases) {
            login(c[0], Integer.parseInt(c[1]));
            assertEquals("role " + c[1], c[2], visibleTiles(open(home.class)));
        }
    }

    @Test
    public void logoutEndsTheSessionHereAndOnOtherDevices() {
        login("role3", 3);
        home screen = open(home.class);
        click(screen, R.id.btnlogout);
        assertEquals("Do you want to logout?", dialogMessage());
        // Declining the logout keeps home open. Accepting finishes it and clears the user name and
        // role to "" and 0.
        negative();
        assertFalse(screen.isFinishing());
        click(screen, R.id.btnlogout);
        positive();
        assertTrue(screen.isFinishing());
        assertEquals("", session().getUsername());
        assertEquals(0, session().getRoleId());

        // a session opened before that logout (another device) is ended when home opens
        login("role3", 3);
        assertTrue(open(home.class).isFinishing());
        assertEquals("", session().getUsername());
        // one opened after it goes on
        login("role3", 3);
        // The login date is set two seconds ahead so it is strictly later than the logout even at
        // the one-second precision of this format.
        session().saveLoginDate(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 2000)));
        assertFalse(open(home.class).isFinishing());
    }

    @Test
    public void homeRegistersThePushToken() throws Exception {
        login("role9", 9);
        open(home.class);
        // The device's Firebase token must appear in FCM_TOKEN under role9 once home has opened.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, sql("SELECT TOKEN FROM FCM_TOKEN WHERE USER_ID = ?", "role9"));
    }

    @Test
    public void tilesOpenTheirScreens() {
        login("role3", 3);
        home screen = open(home.class);
        opens(screen, "btnprakashcomp Main4Activity", "btnconsinfo cons_profile", "btnssfeederinterr home_fdr_interpsn",
                "btnoutage_entry outage_entry", "btnoutage_delete outage_report", "btnoutage_del outage_delete",
                "btndtsavingram home_savingram2", "btndtsavingramrpt savingram_report", "btndailyproglr daily_prog_lr_dc",
                "btndailyprogwork daily_prog", "btndailyprogrptwork daily_prog_report", "btndailyprog dpn_half_yjn_slip_entry",
                "btndailyprogrpt dpn_half_yjn_slip_report_summary", "btndailyprogrymc dpn_rymc_entry",
                "btndailyprogrptrymc dpn_rymc_report_details", "btnnscstatus nsc_status", "btnprakashbireport home_prakashbi",
                "btnmediagallery mediagallery", "btnetut etutorial", "btncovidvaccination cv_home", "btnhelpdesk help_desk");
        // other roles get the report and the RAPDRP screen of the same tiles
        login("role1", 1);
        // Role 1 gets the report and the RAPDRP screen on the same tiles, and role 500 gets the
        // substation menu.
        opens(open(home.class), "btnssfeederinterr fdr_interpsn_report1", "btndailyproglr daily_prog_LR");
        login("9876500500", 500);
        opens(open(home.class), "btnssfeederinterr home_fdr_interpsn");
    }

    @Test
    public void menusOpenTheirScreensWithTheirExtras() {
        login("role3", 3);
        opens(open(home_prakashbi.class), "btnreport1 prakashbi_bbhyslip", "btnreport2 prakashbi_bbhyslip_distt",
                "btnreport3 prakashbi_rymc_circle", "btnreport4 prakashbi_rymc_distt", "btnreport5 prakashbi_outage_rpt");
        // Each savingram menu passes on the flag it received, and the list buttons also add their
        // item_click mode.
        opens(open(home_savingram2.class), "btnsavingramdt home_savingram dt_or_pt_flg=DT",
                "btnsavingrampt home_savingram dt_or_pt_flg=PT");
        opens(open(home_savingram.class, new Intent(RuntimeEnvironment.getApplication(), home_savingram.class)
                        .putExtra("dt_or_pt_flg", "PT")),
                "btnsavingramentry savingram dt_or_pt_flg=PT",
                "btnsavingramindent savingramlist dt_or_pt_flg=PT item_click=indent_entry",
                "btnsavingramdummy savingramlist dt_or_pt_flg=PT item_click=dummydttoreal",
                "btnsavingramwithdraw savingramlist dt_or_pt_flg=PT item_click=withdraw", "btnhelpdesk help_desk");
        opens(open(home_fdr_interpsn.class), "btnfdrinterruentry feeder_interruption",
                "btnfdrinterrudetails fdr_interpsn_report1", "btnmngssopr mgmt_ss_oprts", "btnhelpdesk help_desk");
        opens(open(cv_home.class), "btnvaccinationdashboard cv_rpt_dashboard", "btnvaccinationentry covid_vaccine",
                "btnhelpdesk help_desk");
        // only a DC user manages the substation operators
        login("9876500500", 500);
        // For role 500 the operator-management button is hidden.
        assertEquals(View.GONE, open(home_fdr_interpsn.class).findViewById(R.id.btnmngssopr).getVisibility());
    }

    @Test
    public void plainScreensOpen() {
        // These screens open without a login and must not finish on their own.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(help_desk.class, kusum_yojna_list.class,
                kusum_yojna_detail.class, dpn_rymc_report_summary.class)) {
            Activity shown = open(screen);
            assertFalse(screen.getSimpleName(), shown.isFinishing());
        }
        assertTrue(shows(open(help_desk.class).getWindow().getDecorView(), "contact the IT help desk"));
    }

    @Test
    public void menusGoBackAndHome() {
        // Each menu's home control starts home with FLAG_ACTIVITY_CLEAR_TOP and its back control
        // finishes it. Home's own back finishes home.
        login("role3", 3);
        for (Class<? extends Activity> menu : java.util.Arrays.asList(home_prakashbi.class, home_savingram.class,
                home_savingram2.class, home_fdr_interpsn.class, cv_home.class)) {
            Activity screen = open(menu);
            click(screen, R.id.btnhome);
            Intent next = started(screen);
            assertEquals(home.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            click(screen, R.id.btnback);
            assertTrue(menu.getSimpleName(), screen.isFinishing());
        }
        home screen = open(home.class);
        click(screen, R.id.btnback);
        assertTrue(screen.isFinishing());
    }
}
