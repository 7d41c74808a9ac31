/*
 * Chooser screen that opens home_savingram with dt_or_pt_flg set to "DT" or "PT". home_savingram
 * then passes that value on to every savingram screen it starts. Back and home buttons are also
 * offered.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.SessionPrefs;

public class home_savingram2 extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_savingram2);
        new SessionPrefs(home_savingram2.this);

    }


    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        Intent intent = new Intent(home_savingram2.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Each button hard-codes its flag, making this one source of the value home_savingram reads
     * from its intent.
     */
    public void clk_savingram_dt(View view) {
        Intent startIntent = new Intent(home_savingram2.this,home_savingram.class);
        startIntent.putExtra("dt_or_pt_flg","DT");
        startActivity(startIntent);
    }

    public void clk_savingram_pt(View view) {
        Intent startIntent = new Intent(home_savingram2.this,home_savingram.class);
        startIntent.putExtra("dt_or_pt_flg","PT");
        startActivity(startIntent);
    }

}
