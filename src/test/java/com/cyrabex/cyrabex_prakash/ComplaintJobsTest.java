/*
 * Drives the complaint screens the way a user would: log in with a role, open the complaint list,
 * switch offices with the spinner or the navigation drawer, then tap a row or call detail with an
 * "office|complaint id|digit" string to open one complaint. The list is read back through its
 * adapter by ids, and intents the screens start are read through started. Every test works on
 * shared fixture data, where DC 4101 and zone 4100 each hold their own pending, resolved and
 * commercial complaints. Some tests submit status changes, so assertions made later in the same
 * test depend on the steps before them.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SessionPrefs;

import device.ConsoleMain;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Complaint lists (Main4Activity), a complaint's detail and its actions (Main3Activity). */
public class ComplaintJobsTest extends JobTestBase {

    /**
     * The two offices a role-3 user is linked to, as "name~code" pairs joined by "|". The list
     * exposes this string as userOffices, and it is the extra handed to the gang, analysis and
     * appraisal screens.
     */
    static final String HC = "CIVIL LINES DC~4101|CITY ZONE~4100";

    /**
     * Logs in before opening because the list reads the session when it starts; the list then
     * opens on the first office, the DC, showing its pending complaints.
     */
    static Main4Activity list(String user, int role) {
        login(user, role);
        return open(Main4Activity.class);
    }

    /**
     * performIdentifierAction returns true only if the drawer item was handled. settle then lets
     * the reload or the started intent complete before the caller asserts on it.
     */
    static void menu(Activity activity, int item) {
        NavigationView navigation = activity.findViewById(R.id.navigation_menu);
        assertTrue(navigation.getMenu().performIdentifierAction(item, 0));
        settle();
    }

    /** The complaint ids the list shows, in order. */
    static List<String> ids(Activity activity) {
        List<String> ids = new ArrayList<>();
        // The adapter keeps a rows index into items, so row i shows items[rows.get(i)]; the first
        // field of that entry is the complaint id.
        ComplaintAdapter adapter = (ComplaintAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        // The null check sits in the loop condition, so a list whose adapter has not been set
        // yields an empty list instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            ids.add((String) adapter.items[adapter.rows.get(i)].first);
        }
        return ids;
    }

    @Test
    public void listsThePendingComplaintsOfADcAndOfAZone() {
        Main4Activity list = list("role3", 3);
        // The DC's pending complaints are expected as 41010002, 41010003, 41010001, so the list is
        // not in ascending id order.
        assertEquals(List.of("41010002", "41010003", "41010001"), ids(list));
        assertEquals(HC, list.userOffices);
        select(list, R.id.sp1, "CITY ZONE~4100");
        assertEquals(List.of("6000000102", "6000000101"), ids(list));
        // Switching office reloads the list; checking that no dialog remains shows the wait dialog
        // is closed once the rows arrive.
        assertNull(dialog());
        // Row 1 of the zone list is 6000000101, the second id asserted just above.
        Main3Activity complaint = tap(list, 1, Main3Activity.class);
        assertEquals("6000000101", text(complaint, R.id.tv1));
        assertEquals("KAMLA PRASAD", text(complaint, R.id.tv2));
    }

    @Test
    public void showsLineStaffTheComplaintsOfTheirGangsDc() {
        // Role 16 logs in with a gang's mobile number and lands on that gang's DC list, with no
        // office spinner, no toolbar and the drawer locked shut.
        Main4Activity list = list("9876500001", 16);
        assertEquals(List.of("41010002", "41010003", "41010001"), ids(list));
        assertEquals("GANG CIVIL LINES 1", list.user_name.getText().toString());
        assertFalse(shown(list, R.id.sp1));
        assertFalse(shown(list, R.id.toolbar));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, list.drawerLayout.getDrawerLockMode(GravityCompat.START));
        // A second gang number belongs to the zone, so the same role sees the zone's pending ids
        // instead.
        assertEquals(List.of("6000000102", "6000000101"), ids(list("9876500003", 16)));
    }

    @Test
    public void listsResolvedComplaintsFromTheDrawer() {
        Main4Activity list = list("role3", 3);
        menu(list, R.id.resolved_task);
        assertEquals(List.of("41010004"), ids(list));
        // The resolved mode carries over when the office changes, so the zone's resolved complaint
        // is listed, not its pending ones.
        select(list, R.id.sp1, "CITY ZONE~4100");
        assertEquals(List.of("6000000103"), ids(list));
        // Picking pending again brings back the zone's pending list, because the office chosen
        // earlier is kept.
        menu(list, R.id.pending_task);
        assertEquals(List.of("6000000102", "6000000101"), ids(list));
    }

    @Test
    public void listsCommercialComplaintsPendingAndClosed() {
        Main4Activity list = list("role3", 3);
        menu(list, R.id.commercial_pending);
        assertEquals(List.of("C41010001"), ids(list));
        menu(list, R.id.commercial_closed);
        assertEquals(List.of("C41010002"), ids(list));
        select(list, R.id.sp1, "CITY ZONE~4100");
        // The zone has no closed commercial complaints: the list empties, a "No Complaints" toast
        // appears and no wait dialog is left open.
        assertEquals(List.of(), ids(list));
        assertEquals("No Complaints", toast());
        assertNull(dialog());
    }

    @Test
    public void opensHelpDeskAndGangManagementAndLogsOut() {
        Main4Activity list = list("role3", 3);
        menu(list, R.id.help_desk);
        assertEquals(help_desk.class.getName(), started(list).getComponent().getClassName());
        menu(list, R.id.switch_gang);
        Intent gangs = started(list);
        assertEquals(gang_mgmt.class.getName(), gangs.getComponent().getClassName());
        // The gang screen receives the same office string the list holds, so it can offer the same
        // offices.
        assertEquals(HC, gangs.getStringExtra("intent_gangmgmt"));
        menu(list, R.id.Logout);
        assertTrue(list.isFinishing());
        // Logout finishes the list and resets the stored session to an empty username and role 0.
        assertEquals("", new SessionPrefs(list).getUsername());
        assertEquals(0, new SessionPrefs(list).getRoleId());
    }

    @Test
    public void showsAPendingComplaintWithPaymentPhotoStatusAndGangs() {
        // Row 2 of the DC's pending list is 41010001, the third id in the order asserted earlier.
        Main3Activity complaint = tap(list("role3", 3), 2, Main3Activity.class);
        assertEquals("41010001", text(complaint, R.id.tv1));
        assertEquals("RAMESH KUMAR", text(complaint, R.id.tv2));
        assertEquals("SINGLE HOUSE", text(complaint, R.id.tv10));
        assertEquals("1000000101", text(complaint, R.id.tv7));
        assertEquals("1250.00 Rs.", text(complaint, R.id.tvoutamt));
        // The last payment shows a date relative to the run date, so only its shape is checked: an
        // amount with two decimals, "Rs.," and a dd/MM/yyyy date.
        assertTrue(text(complaint, R.id.tvlastpayment).matches("\\d+\\.\\d\\d Rs\\., Date-\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("Location available", text(complaint, R.id.tvlocsts));
        assertEquals("Image available", text(complaint, R.id.tvimgsts));
        assertNotNull(((ImageView) complaint.findViewById(R.id.imgcompphoto)).getDrawable());
        // An untouched pending complaint offers only In Process and Assign to Gang; later statuses
        // appear once the complaint moves on.
        assertEquals(List.of("In Process", "Assign to Gang"), items(complaint, R.id.spcompstatus));
        // Gang entries are "name~mobile"; the calling and messaging buttons use the part after
        // "~".
        assertEquals(List.of("GANG CIVIL LINES 1~9876500001", "GANG CIVIL LINES 2~9876500002"), items(complaint, R.id.spgang));
        assertEquals(4, items(complaint, R.id.spgangremark).size());
        assertTrue(shown(complaint, R.id.btn1));
    }

    @Test
    public void showsResolvedAndCommercialComplaintsWithoutAction() {
        Main4Activity list = list("role3", 3);
        menu(list, R.id.resolved_task);
        Main3Activity resolved = tap(list, 0, Main3Activity.class);
        assertEquals("GEETA BAI", text(resolved, R.id.tv2));
        assertEquals("Completed", text(resolved, R.id.tv6));
        // For a resolved complaint the duration label changes to completion time, and the submit
        // button is hidden, so it cannot be acted on.
        assertEquals("Completion Duration", text(resolved, R.id.tvlblpenddur));
        assertEquals("3 Hrs 0 Min", text(resolved, R.id.tv9));
        assertFalse(shown(resolved, R.id.btn1));
        menu(list, R.id.commercial_closed);
        Main3Activity commercial = tap(list, 0, Main3Activity.class);
        assertEquals("C41010002", text(commercial, R.id.tv1));
        assertEquals("Closed", text(commercial, R.id.tv6));
        assertEquals("METER TESTING", text(commercial, R.id.tv10));
        assertFalse(shown(commercial, R.id.btn1));
    }

    @Test
    public void assignsAZoneComplaintToAGangAndCompletesADcComplaint() {
        // Detail keys are "office|complaint id|digit"; in these tests 0 marks a pending complaint,
        // 1 a resolved one and 2 a commercial one.
        Main3Activity zone = detail("role3", 3, "4100|6000000101|0");
        select(zone, R.id.spcompstatus, "Assign to Gang");
        click(zone, R.id.btn1);
        assertEquals("Are you sure to change the status of complaint?", dialogMessage());
        positive();
        assertEquals("Your Complaint status changed sucessfully.", toast());
        assertTrue(zone.isFinishing());
        // Reopening the complaint after the assignment shows the next pair of choices, proving the
        // status was stored.
        assertEquals(List.of("Assign to Gang", "Completed"), items(detail("role3", 3, "4100|6000000101|0"), R.id.spcompstatus));

        Main3Activity dc = detail("9876500001", 16, "4101|41010002|0");
        // Two screens load the same complaint before either submits, so the second still holds a
        // stale status when it submits.
        Main3Activity again = detail("9876500001", 16, "4101|41010002|0");
        select(dc, R.id.spcompstatus, "Completed");
        select(dc, R.id.spgangremark, "R02~Fuse replaced");
        click(dc, R.id.btn1);
        positive();
        assertEquals("Your Complaint status changed sucessfully.", toast());
        // The completed complaint drops out of the DC's pending list, leaving the other two in
        // their earlier order.
        assertEquals(List.of("41010003", "41010001"), ids(list("role3", 3)));
        // the same complaint, completed meanwhile, is refused
        select(again, R.id.spcompstatus, "Completed");
        click(again, R.id.btn1);
        positive();
        assertEquals("Complaint status not changed, Please contact Prakash EITC Team.", toast());
    }

    @Test
    public void opensTheLocationInMapsOrSaysItIsMissing() {
        Main3Activity complaint = detail("role3", 3, "4101|41010001|0");
        click(complaint, R.id.tvlocsts);
        Intent maps = started(complaint);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The coordinates stored with the complaint go into a maps query, and the intent names the
        // maps app's component explicitly.
        assertEquals("http://maps.google.com/maps?q=loc:21.2514,81.6296 (Label which you want)", maps.getDataString());
        assertEquals(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"), maps.getComponent());
        Main3Activity none = detail("role3", 3, "4101|41010002|0");
        click(none, R.id.tvlocsts);
        // A complaint with no location starts nothing and only shows a toast.
        assertNull(started(none));
        assertEquals("Location not available", toast());
    }

    @Test
    public void dialsTheChosenGang() {
        Main3Activity complaint = detail("role3", 3, "4101|41010001|0");
        select(complaint, R.id.spgang, "GANG CIVIL LINES 2~9876500002");
        click(complaint, R.id.btncallgang);
        Intent dial = started(complaint);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500002", dial.getDataString());
    }

    @Test
    public void dialsTheConsumer() {
        // The consumer's own number is dialled, not a gang's.
        Main3Activity complaint = detail("role3", 3, "4100|6000000102|0");
        click(complaint, R.id.btncallcons);
        Intent dial = started(complaint);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9811100007", dial.getDataString());
    }

    @Test
    public void sendsTheComplaintToTheGangOnWhatsApp() throws Exception {
        // Registers the messaging package before the screen opens, because the intent checked
        // below must name that package.
        ConsoleMain.installWhatsApp();
        Main3Activity complaint = detail("role3", 3, "4101|41010001|0");
        click(complaint, R.id.btnsmsgang);
        Intent send = started(complaint);
        assertEquals(Intent.ACTION_VIEW, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri data = send.getData();
        // The gang's ten-digit mobile is prefixed with +91 in the phone parameter.
        assertEquals("https://api.whatsapp.com/send?phone=+919876500001", data.toString().substring(0, data.toString().indexOf("&text=")));
        // The message follows "&text=", which is six characters long, and is URL-encoded, so it is
        // decoded as UTF-8 before it is compared.
        String text = URLDecoder.decode(data.toString().substring(data.toString().indexOf("&text=") + 6), "UTF-8");
        assertTrue(text, text.startsWith("Complaint Id :- 41010001,\nBP Number :- 1000000101,\nName :- RAMESH KUMAR,"));
        // The message ends with the same maps query the location button opens.
        assertTrue(text, text.endsWith("Complaint Type Sub Type :- NO SUPPLY-SINGLE HOUSE\nLocation :- http://maps.google.com/maps?q=loc:21.2514,81.6296"));
    }

    @Test
    public void showsTheComplaintPhotoOrSaysItIsMissing() {
        Main3Activity complaint = detail("role3", 3, "4100|6000000101|0");
        click(complaint, R.id.imgcompphoto);
        Intent photo = started(complaint);
        assertEquals(comp_photo.class.getName(), photo.getComponent().getClassName());
        // The photo screen is opened with the very intent the detail started, so it receives
        // whatever extras the detail put on it.
        comp_photo screen = open(comp_photo.class, photo);
        assertNotNull(((ImageView) screen.findViewById(R.id.imgcompphoto)).getDrawable());
        Main3Activity none = detail("role3", 3, "4101|41010002|0");
        click(none, R.id.tvimgsts);
        assertNull(started(none));
        assertEquals("Image not available", toast());
    }

    @Test
    public void backLeavesEachScreen() {
        login("role3", 3);
        // Each screen gets the extra it reads on start: a complaint key for the detail, and the
        // office string for the gang, analysis and appraisal screens.
        Activity[] screens = {open(Main4Activity.class),
                open(Main3Activity.class, new Intent(RuntimeEnvironment.getApplication(), Main3Activity.class).putExtra("comp_info", "4101|41010001|0")),
                open(gang_mgmt.class, new Intent(RuntimeEnvironment.getApplication(), gang_mgmt.class).putExtra("intent_gangmgmt", HC)),
                open(comp_analysis.class, new Intent(RuntimeEnvironment.getApplication(), comp_analysis.class).putExtra("intent_companalysis", HC)),
                open(perf_appraisal.class, new Intent(RuntimeEnvironment.getApplication(), perf_appraisal.class).putExtra("intent_perf_analysis", HC))};
        for (Activity screen : screens) {
            // Back must finish every screen outright, not leave it open under a dialog.
            screen.onBackPressed();
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
    }
}
