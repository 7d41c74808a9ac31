package com.cyrabex.cyrabex_prakash;

import android.widget.Spinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class FeederJobsTest extends JobTestBase {

    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void fakeSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void debug500() {
        login("9876500500", 500);
        feeder_interruption screen = open(feeder_interruption.class);
        System.out.println("DBG cc=" + screen.circleCode + " bp=[" + screen.substationBp + "] names=" + screen.substationNames + " toast=" + toast());
        screen.new LoadSubstationListTask().execute();
        settle();
        System.out.println("DBG2 names=" + screen.substationNames + " bps=" + screen.substationBps + " rn=" + screen.resultNode);
    }

    @Test
    public void debug() {
        login("role3", 3);
        feeder_interruption screen = open(feeder_interruption.class);
        select(screen, R.id.spsslist, "33/11 KV COURT ROAD SS");
        select(screen, R.id.spfeederlist, "11 KV COURT FEEDER");
        select(screen, R.id.spindication, "Over Current");
        select(screen, R.id.sptrippingtyp, "Transient");
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        type(screen, R.id.tvinterrdt, today);
        type(screen, R.id.tvinterrtm, "01:00:00");
        type(screen, R.id.tvrestodt, today);
        type(screen, R.id.tvrestotm, "01:04:00");
        click(screen, R.id.btnsubmit);
        assertEquals("Your Interruption detail submitted Successfully.", dialogMessage());
        positive();
        for (int id : new int[] {R.id.spdczonelist, R.id.spsslist, R.id.spfeederlist, R.id.spindication, R.id.sptrippingtyp}) {
            Spinner s = screen.findViewById(id);
            System.out.println("DBG " + screen.getResources().getResourceEntryName(id) + " pos=" + s.getSelectedItemPosition() + " count=" + s.getCount() + " adapterCount=" + s.getAdapter().getCount());
        }
    }
}
