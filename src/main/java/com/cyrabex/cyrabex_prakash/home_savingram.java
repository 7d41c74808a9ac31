/*
 * Menu activity that keeps the dt_or_pt_flg value it was started with and forwards it to savingram
 * or to savingramlist. The three list actions differ only in the item_click extra they send:
 * indent_entry, dummydttoreal or withdraw. Back, home and help-desk buttons navigate out.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.SessionPrefs;

public class home_savingram extends AppCompatActivity {

    /**
     * Null when the starting intent carried no dt_or_pt_flg extra; it is then forwarded as null to
     * every screen started here.
     */
    public String dtOrPtFlag;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_savingram);
        new SessionPrefs(home_savingram.this);

        dtOrPtFlag=getIntent().getStringExtra("dt_or_pt_flg");
    }

    public void clk_back(View view) {
        finish();
    }

    /**
     * If home is already in this task, CLEAR_TOP finishes every activity above it so home ends up
     * on top instead of stacking another copy.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(home_savingram.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clk_helpdesk(View view) {
        startActivity(new Intent(home_savingram.this,help_desk.class));

    }

    /**
     * Unlike the list actions, the entry screen receives only the flag and no item_click value.
     */
    public void clk_savingram_entry(View view) {
        Intent startIntent = new Intent(home_savingram.this,savingram.class);
        startIntent.putExtra("dt_or_pt_flg",dtOrPtFlag);
        startActivity(startIntent);
    }

    /**
     * Same target as the two list actions below; only the item_click value differs between them.
     */
    public void clk_savingram_indent_entry(View view) {
        Intent startIntent = new Intent(home_savingram.this,savingramlist.class);
        startIntent.putExtra("item_click","indent_entry");
        startIntent.putExtra("dt_or_pt_flg",dtOrPtFlag);
        startActivity(startIntent);
    }


    public void clk_savingram_dummydttoreal(View view) {
        Intent startIntent = new Intent(home_savingram.this,savingramlist.class);
        startIntent.putExtra("item_click","dummydttoreal");
        startIntent.putExtra("dt_or_pt_flg",dtOrPtFlag);
        startActivity(startIntent);
    }


    public void clk_savingram_withdrawal(View view) {
        Intent startIntent = new Intent(home_savingram.this,savingramlist.class);
        startIntent.putExtra("item_click","withdraw");
        startIntent.putExtra("dt_or_pt_flg",dtOrPtFlag);
        startActivity(startIntent);
    }

}
