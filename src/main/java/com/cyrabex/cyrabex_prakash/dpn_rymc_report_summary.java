/*
 * An activity that only inflates its summary layout; it holds no state and loads no data.
 */
package com.cyrabex.cyrabex_prakash;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

public class dpn_rymc_report_summary extends AppCompatActivity {

    /**
     * Creates the activity.
     *
     * @param savedInstanceState previous instance state, if the activity was recreated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpn_rymc_report_summary);

    }

}
