/*
 * Checks the rules beneath the complaint actions: which status choices a complaint offers and who
 * may change them, that assigning needs a configured gang and that resubmitting the current status
 * is refused, that an office which is neither DC nor zone lists nothing, and how the duration text
 * is worked out for each kind of complaint. Tests reach each complaint through its office|id|digit
 * key.
 */
package com.cyrabex.cyrabex_prakash;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the complaint jobs rest on: status choices by role, the gang check, the duration text. */
public class ComplaintRulesTest extends JobTestBase {

    @Test
    public void statusChoicesFollowTheComplaintAndTheRole() {
        // 41010003 already has a gang, so its choices move on to Gang Report or Completed.
        Main3Activity report = detail("role3", 3, "4101|41010003|0");
        assertEquals(List.of("Gang Report", "Completed"), items(report, R.id.spcompstatus));
        assertTrue(report.findViewById(R.id.spcompstatus).isEnabled());
        assertFalse(shown(report, R.id.llgangremark));
        select(report, R.id.spcompstatus, "Completed");
        // The gang remark picker shows only after Completed is chosen, because a completion needs
        // a remark.
        assertTrue(shown(report, R.id.llgangremark));

        // Role 1 sees the same choices as role 3, but the spinner is disabled and there is no
        // submit button or gang panel.
        Main3Activity viewer = detail("role1", 1, "4101|41010001|0");
        assertEquals(List.of("In Process", "Assign to Gang"), items(viewer, R.id.spcompstatus));
        assertFalse(viewer.findViewById(R.id.spcompstatus).isEnabled());
        assertFalse(shown(viewer, R.id.btn1));
        assertFalse(shown(viewer, R.id.ganglinearlayout));

        Main3Activity gang = detail("9876500001", 16, "4101|41010001|0");
        assertTrue(gang.findViewById(R.id.spcompstatus).isEnabled());
        // A gang user is offered only their own gang.
        assertEquals(List.of("GANG CIVIL LINES 1~9876500001"), items(gang, R.id.spgang));
    }

    @Test
    public void assignToGangNeedsAGangAndInProcessIsNoChange() {
        // Office 4200 has no gangs configured, so the gang panel stays hidden and Assign to Gang
        // is refused while the screen stays open.
        Main3Activity complaint = detail("role3", 3, "4200|6000000201|0");
        assertFalse(shown(complaint, R.id.ganglinearlayout));
        select(complaint, R.id.spcompstatus, "Assign to Gang");
        click(complaint, R.id.btn1);
        positive();
        assertEquals("Please configure gang and select gang.", toast());
        assertFalse(complaint.isFinishing());
        // Resubmitting the status the complaint already has counts as no change and is refused.
        select(complaint, R.id.spcompstatus, "In Process");
        click(complaint, R.id.btn1);
        positive();
        assertEquals("Please change status and then submit.", toast());
        click(complaint, R.id.btn1);
        // Answering no to the confirmation returns to the list and leaves the status as it was.
        negative();
        assertEquals("Back to Pending complaints list", toast());
        assertTrue(complaint.isFinishing());
        assertEquals(List.of("In Process", "Assign to Gang"), items(detail("role3", 3, "4200|6000000201|0"), R.id.spcompstatus));
    }

    @Test
    public void anOfficeNeitherDcNorZoneListsNothingAndLeavesNoWaitDialog() throws Exception {
        // Adds office 4000 and links role3 to it, so the spinner offers an office that is neither
        // a DC nor a zone.
        sql("INSERT INTO OFFICE (CODE, NAME) VALUES ('4000', 'CENTRAL CIRCLE OFFICE')");
        sql("INSERT INTO USER_OFFICE VALUES ('role3', '4000', 3)");
        Main4Activity list = ComplaintJobsTest.list("role3", 3);
        select(list, R.id.sp1, "CENTRAL CIRCLE OFFICE~4000");
        click(list, R.id.btnrefresh);
        assertEquals(0, rows(list, R.id.recyclerView));
        assertNull(dialog());
    }

    @Test
    public void durationIsHoursAndMinutesSinceRegistrationOrToResolution() {
        assertEquals("4 Hrs 0 Min", text(detail("role3", 3, "4100|6000000101|0"), R.id.tv9)); // now - registration
        // 1 marks a resolved complaint, so its duration runs to resolution, not to now.
        assertEquals("4 Hrs 0 Min", text(detail("role3", 3, "4100|6000000103|1"), R.id.tv9)); // resolution - registration
        assertEquals("120 Hrs 0 Min", text(detail("role3", 3, "4101|C41010001|2"), R.id.tv9)); // minutes from the server
        assertEquals("Pending Duration", text(detail("role3", 3, "4101|C41010001|2"), R.id.tvlblpenddur));
    }
}
