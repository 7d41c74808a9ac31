/*
 * Menu screen whose buttons open the vaccination dashboard, help desk and vaccination screens,
 * return home, or close this screen.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class cv_home extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cv_home);
    }

    public void clk_back(View view) {
        finish();
    }

    public void clk_vaccinationdashboard(View view) {

        startActivity(new Intent(cv_home.this, cv_rpt_dashboard.class));
    }

    public void clk_helpdesk(View view) {

        startActivity(new Intent(cv_home.this, help_desk.class));
    }

    public void clk_home(View view) {

        // If home is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes the activities above it,
        // this one included.
        Intent intent = new Intent(cv_home.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clk_covidvaccination(View view) {

        startActivity(new Intent(cv_home.this, covid_vaccine.class));
    }
}
