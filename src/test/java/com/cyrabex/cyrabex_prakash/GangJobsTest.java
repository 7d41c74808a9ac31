/*
 * Checks gang management for a role 3 user: listing the gangs of the chosen DC, adding one,
 * refusing bad input, loading a row into the form, updating and deleting. Each test reaches the
 * screen the way a user does, through the drawer of the complaint list. The list is read straight
 * from its adapter, not from laid-out rows.
 */
package com.cyrabex.cyrabex_prakash;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gangs of a DC (gang_mgmt), opened from the complaint screen's drawer. */
public class GangJobsTest extends JobTestBase {

    static gang_mgmt gangs() {
        // gang_mgmt is opened with the intent the drawer item started, so it gets whatever extras
        // the list passes on.
        Main4Activity list = ComplaintJobsTest.list("role3", 3);
        ComplaintJobsTest.menu(list, R.id.switch_gang);
        return open(gang_mgmt.class, started(list));
    }

    /** The gangs the list shows, "GANG_NAME~MOB_NO". */
    static List<String> rows(gang_mgmt screen) {
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet gives an empty result.
        GangAdapter adapter = (GangAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerViewgang)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // adapter.rows maps each shown position to an index into adapter.items, so the result
            // follows the displayed order, not the storage order; position 1 reads the item at
            // index rows.get(1).
            ScheduledTask item = adapter.items[adapter.rows.get(i)];
            rows.add(item.first + "~" + item.second);
        }
        return rows;
    }

    static boolean checked(gang_mgmt screen, int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void listsTheGangsOfTheChosenDc() {
        gang_mgmt screen = gangs();
        // Before any DC is chosen, the list shows the CIVIL LINES gangs; picking CITY ZONE
        // replaces them with that DC's one gang.
        assertEquals(List.of("GANG CIVIL LINES 1~9876500001", "GANG CIVIL LINES 2~9876500002"), rows(screen));
        select(screen, R.id.spdclist, "CITY ZONE~4100");
        assertEquals(List.of("GANG CITY ZONE 1~9876500003"), rows(screen));
    }

    @Test
    public void addsAGang() {
        gang_mgmt screen = gangs();
        type(screen, R.id.etgangname, "GANG CIVIL LINES 3");
        type(screen, R.id.etmobileno, "9876500099");
        select(screen, R.id.spdepttpvt, "Pvt.");
        // Choosing yes brings a password into play, which must then pass the password check.
        click(screen, R.id.rdoyes);
        type(screen, R.id.etpassword, "secret9");
        click(screen, R.id.btngangadd);
        assertEquals("Details submitted successfully", dialogMessage());
        positive();
        // Success clears the form and reloads the list, with the new gang appended last.
        assertEquals("", text(screen, R.id.etgangname));
        assertEquals(3, rows(screen).size());
        assertEquals("GANG CIVIL LINES 3~9876500099", rows(screen).get(2));
    }

    @Test
    public void refusesBadDataAndAKnownMobileAndResetClears() {
        gang_mgmt screen = gangs();
        type(screen, R.id.etgangname, "GANG X");
        // A five-digit mobile number fails the data check.
        type(screen, R.id.etmobileno, "98765");
        click(screen, R.id.btngangadd);
        assertEquals("Please enter valid data.", toast());
        type(screen, R.id.etmobileno, "9876500001");
        click(screen, R.id.rdoyes);
        // With yes, the three-letter password is refused; with no, the password is skipped and the
        // submit of the already listed mobile 9876500001 fails with a dialog instead of a toast.
        type(screen, R.id.etpassword, "abc");
        click(screen, R.id.btngangadd);
        assertEquals("Please enter valid password.", toast());
        click(screen, R.id.rdono);
        click(screen, R.id.btngangadd);
        assertEquals("Details not submitted, due to some error.", dialogMessage());
        positive();
        type(screen, R.id.etgangname, "GANG X");
        // Reset empties the form without touching the list, which still holds two gangs.
        click(screen, R.id.btngangreset);
        assertEquals("", text(screen, R.id.etgangname));
        assertEquals(2, rows(screen).size());
    }

    @Test
    public void loadsAGangIntoTheFormForEditing() {
        gang_mgmt screen = gangs();
        clickRow(screen, R.id.recyclerViewgang, 1);
        assertEquals("GANG CIVIL LINES 2", text(screen, R.id.etgangname));
        assertEquals("9876500002", text(screen, R.id.etmobileno));
        // In edit mode the mobile number cannot be changed, the add button reads Update, and
        // delete appears.
        assertFalse(screen.findViewById(R.id.etmobileno).isEnabled());
        assertEquals("Pvt.", screen.deptTypeSpinner.getSelectedItem());
        assertTrue(checked(screen, R.id.rdono));
        assertEquals("Update", text(screen, R.id.btngangadd));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btngangdelete).getVisibility());
        // Tapping another row replaces the whole form, including the stored password of a gang set
        // to yes.
        clickRow(screen, R.id.recyclerViewgang, 0);
        assertEquals("GANG CIVIL LINES 1", text(screen, R.id.etgangname));
        assertEquals("Deptt.", screen.deptTypeSpinner.getSelectedItem());
        assertTrue(checked(screen, R.id.rdoyes));
        assertEquals("gang1", text(screen, R.id.etpassword));
    }

    @Test
    public void updatesAGang() {
        gang_mgmt screen = gangs();
        clickRow(screen, R.id.recyclerViewgang, 1);
        click(screen, R.id.rdoyes);
        type(screen, R.id.etpassword, "secret9");
        click(screen, R.id.btngangadd);
        assertEquals("Details submitted successfully", dialogMessage());
        positive();
        // After the update the form returns to add mode.
        assertEquals("Add Gang", text(screen, R.id.btngangadd));
        clickRow(screen, R.id.recyclerViewgang, 1);
        // Reloading row 1 shows that the yes choice and the new password were saved.
        assertTrue(checked(screen, R.id.rdoyes));
        assertEquals("secret9", text(screen, R.id.etpassword));
    }

    @Test
    public void deletesAGang() {
        gang_mgmt screen = gangs();
        clickRow(screen, R.id.recyclerViewgang, 1);
        // Delete runs with no confirmation dialog and reports the same success text as add.
        click(screen, R.id.btngangdelete);
        assertEquals("Details submitted successfully", dialogMessage());
        positive();
        assertEquals(List.of("GANG CIVIL LINES 1~9876500001"), rows(screen));
    }
}
