/*
 * A fixed tariff screen: onCreate sets two Hindi title lines. The View-taking handlers either
 * leave the screen or open another one, old_tariff in the app or a tariff PDF in an external
 * viewer.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.SessionPrefs;

public class tariff extends AppCompatActivity {

    public TextView tvSubTitle;
    public TextView tvTitle;

    /**
     * Public and taking a View, the form a layout onClick attribute needs.
     */
    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        Intent homeIntent = new Intent(this, home.class);
        // CLEAR_TOP finishes every activity above an existing home in this task, this one
        // included, before home comes to the front.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    public void clk_viewoldtariff(View view) {
        startActivity(new Intent(this, old_tariff.class));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tariff);
        this.tvTitle = findViewById(R.id.tvtitle);
        this.tvSubTitle = findViewById(R.id.tvtitle1);
        new SessionPrefs(this);
        this.tvTitle.setText(" टैरिफ (बिजली की दरें) ");
        this.tvSubTitle.setText("(01/04/2022 से प्रभावशील)");
    }

    public void clk_viewtariff(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.utility.example/files/13-04-2022_16498460741.pdf")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
