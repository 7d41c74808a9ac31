/*
 * Tests the substation-operator management screen through the shared test helpers, always logged
 * in as role3. The tests check the listed substations and operators and add an operator through
 * add(). The added operator then logs in on the login screen. Bad input must be refused, and a
 * deleted operator's old credentials must no longer log in. Every test starts from the same two
 * listed operators, whose mobiles end in 500 and 501.
 */
package com.cyrabex.cyrabex_prakash;

import android.widget.Spinner;

import app.ui.SessionPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.cyrabex.cyrabex_prakash.FeederJobsTest.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** List, add and remove substation operators; an added operator logs in. */
public class SubstationOperatorJobsTest extends JobTestBase {

    /**
     * Fills every field of the add form, using a fixed company name, and presses add. It asserts
     * nothing, so each caller checks the toast or dialog that follows.
     */
    static void add(mgmt_ss_oprts screen, String substation, String mobile, String password) {
        select(screen, R.id.spsslist, substation);
        type(screen, R.id.etsscompname, "NEW POWER AGENCY");
        type(screen, R.id.etmobno, mobile);
        type(screen, R.id.etpassword, password);
        click(screen, R.id.btnaddssoprtrs);
    }

    @Test
    public void listADcsOperators() {
        login("role3", 3);
        mgmt_ss_oprts screen = open(mgmt_ss_oprts.class);
        assertEquals("[--Select--, 33/11 KV CIVIL LINES SS, 33/11 KV COURT ROAD SS]", items(screen, R.id.spsslist).toString());
        assertEquals("[33/11 KV CIVIL LINES SS | 9876500500, 33/11 KV COURT ROAD SS | 9876500501]",
                lines(screen, R.id.recyclerViewssoprtrs).toString());
        // Choosing this zone item empties the operator list and shows the toast. The toast's text
        // ends in a space, and the comparison keeps it.
        select(screen, R.id.spdczonelist, "CITY ZONE~4100");
        assertEquals(0, rows(screen, R.id.recyclerViewssoprtrs));
        assertEquals("No details available ", toast());
    }

    @Test
    public void addAnOperatorWhoThenLogsIn() {
        login("role3", 3);
        mgmt_ss_oprts screen = open(mgmt_ss_oprts.class);
        add(screen, "33/11 KV COURT ROAD SS", "9876500509", "ss509");
        assertEquals("Detail submitted Successfully.", dialogMessage());
        positive();
        // Once the success dialog is confirmed, the form resets: the substation spinner goes back
        // to position 0 ("--Select--") and the mobile field is emptied.
        assertEquals(0, ((Spinner) screen.findViewById(R.id.spsslist)).getSelectedItemPosition());
        assertEquals("", text(screen, R.id.etmobno));
        // The new operator is the third row, index 2, after the two listed at the start.
        assertEquals("33/11 KV COURT ROAD SS | 9876500509", lines(screen, R.id.recyclerViewssoprtrs).get(2));

        login entry = open(login.class);
        // The radio button selects substation login before the credentials are typed, and the
        // session then holds role id 500.
        click(entry, R.id.rdosslogin);
        type(entry, R.id.editText, "9876500509");
        type(entry, R.id.editText2, "ss509");
        click(entry, R.id.btn1);
        assertEquals(home.class.getName(), started(entry).getComponent().getClassName());
        SessionPrefs session = new SessionPrefs(RuntimeEnvironment.getApplication());
        assertEquals("9876500509|500", session.getUsername() + "|" + session.getRoleId());
    }

    @Test
    public void addChecksItsDetails() {
        login("role3", 3);
        mgmt_ss_oprts screen = open(mgmt_ss_oprts.class);
        // A nine-digit mobile is refused with a toast. The next step fixes the mobile but resets
        // the substation, which is refused too, and no dialog appears.
        add(screen, "33/11 KV COURT ROAD SS", "987650050", "ss509");
        assertEquals("Please enter valid details.", toast());
        type(screen, R.id.etmobno, "9876500509");
        select(screen, R.id.spsslist, "--Select--");
        click(screen, R.id.btnaddssoprtrs);
        assertEquals("Please enter valid details.", toast());
        assertNull(dialog());
        // This input passes the screen's own checks, but the password "x" brings the
        // technical-reasons toast and the list keeps its two rows.
        add(screen, "33/11 KV COURT ROAD SS", "9876500502", "x");
        assertEquals("Due to some technical reasons, the information is not available, please try again after some time.", toast());
        assertEquals(2, rows(screen, R.id.recyclerViewssoprtrs));
    }

    @Test
    public void removeAnOperator() {
        login("role3", 3);
        mgmt_ss_oprts screen = open(mgmt_ss_oprts.class);
        // Tapping the first row deletes it at once: the next thing shown is the deletion message,
        // with no question first.
        clickRow(screen, R.id.recyclerViewssoprtrs, 0);
        assertEquals("Detail deleted successfully.", dialogMessage());
        positive();
        assertEquals("[33/11 KV COURT ROAD SS | 9876500501]", lines(screen, R.id.recyclerViewssoprtrs).toString());

        login entry = open(login.class);
        click(entry, R.id.rdosslogin);
        type(entry, R.id.editText, "9876500500");
        type(entry, R.id.editText2, "ss500");
        click(entry, R.id.btn1);
        // The deleted operator's mobile and password start no activity.
        assertNull(started(entry));
    }
}
