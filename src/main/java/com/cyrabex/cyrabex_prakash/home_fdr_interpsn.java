/*
 * Feeder interruption menu that opens the entry, report, help desk and substation operations
 * screens, showing the operations tile only when the stored role is 3.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.SessionPrefs;

public class home_fdr_interpsn extends AppCompatActivity {
    public LinearLayout mngSsOprtsLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fdr_interpsn);
        mngSsOprtsLayout= (LinearLayout) findViewById(R.id.btnmngssopr);

        // The role is read once at creation, so a later role change does not update this tile
        // until the activity is created again.
        if(new SessionPrefs(home_fdr_interpsn.this).getRoleId()==3) {
            mngSsOprtsLayout.setVisibility(View.VISIBLE);
        }
        else {
            mngSsOprtsLayout.setVisibility(View.GONE);
        }

    }

    public void clk_fdr_interru_entry(View v)
    {
        startActivity(new Intent(this,  feeder_interruption.class));
    }

    public void clk_fdr_interru_details(View v)
    {
        startActivity(new Intent(this,fdr_interpsn_report1.class));
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing home in the task and
     * returns to it, so going back from home does not return to this menu.
     */
    public void clk_home(View v) {
        Intent i = new Intent(this, home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    public void clk_back(View v)
    {
        finish();
    }

    public void clk_helpdesk(View view) {
        startActivity(new Intent(this, help_desk.class));
    }

    public void clk_ss_oprts(View view) {
        startActivity(new Intent(this, mgmt_ss_oprts.class));
    }
}
