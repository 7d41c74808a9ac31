/*
 * Stateless menu whose back, home and five report handlers each finish this screen or open one
 * activity.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class home_prakashbi extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_prakashbi);
    }

    public void clk_back(View v)
    {
        finish();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, activities stacked above an existing home are finished, which
     * takes this menu off the back stack.
     */
    public void clk_home(View v) {
        Intent i = new Intent(this, home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    /**
     * The report1 and report2 handlers open the bbhyslip screens, report3 and report4 the rymc
     * ones, and report5 the outage report.
     */
    public void clk_report1(View v) {

        startActivity(new Intent(this,prakashbi_bbhyslip.class));
    }


    public void clk_report2(View v) {

        startActivity(new Intent(this, prakashbi_bbhyslip_distt.class));
    }


    public void clk_report3(View v) {

        startActivity(new Intent(this, prakashbi_rymc_circle.class));
    }

    public void clk_report4(View v) {

        startActivity(new Intent(this,prakashbi_rymc_distt.class));
    }

    public void clk_report5(View v) {

        startActivity(new Intent(this, prakashbi_outage_rpt.class));
    }

}
