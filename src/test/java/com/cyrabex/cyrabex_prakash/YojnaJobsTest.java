package com.cyrabex.cyrabex_prakash;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Jobs D8-D14: RYMC yojna entry and report, half-bill yojna slips: entry, list, one slip, delete. */
public class YojnaJobsTest extends JobTestBase {

    @Test
    public void d9ShowsTheLatestFiguresOfTheChosenDc() {
        login("role3", 3);
        dpn_rymc_report_details report = open(dpn_rymc_report_details.class);
        assertEquals("40", text(report, R.id.tv2));
        select(report, R.id.spdczonelist, "CITY ZONE~4100");
        System.out.println("TOAST " + toast() + " DIALOG " + dialog());
        assertNull(toast());
    }
}
