/*
 * Shows a fixed tariff screen with a Hindi heading and period line, plus back and home buttons and
 * a button that opens the tariff PDF in an external app.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.SessionPrefs;

public class old_tariff extends androidx.appcompat.app.AppCompatActivity {

    public TextView tvtitle,tvtitle1;
    public SessionPrefs session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_tariff);


        tvtitle = findViewById(R.id.tvtitle);
        tvtitle1 = findViewById(R.id.tvtitle1);
        session = new SessionPrefs(old_tariff.this);

                tvtitle.setText(" टैरिफ (बिजली की दरें) ");

                tvtitle1.setText("(01/08/2021 से 31/03/2022 तक प्रभावशील)");


        // With no logged-in user it starts home, but it neither finishes nor returns, so this
        // activity still completes onCreate.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(old_tariff.this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }


    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        Intent intent = new Intent(old_tariff.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



    public void clk_viewtariff(View view) {

        try {
            // ACTION_VIEW leaves the choice of app to the system; when no app can open the
            // address, a toast asks for a browser instead of crashing.
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.power-utility.example/files/Tariff Schedule 2021-22.pdf"));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,"No application can handle this request. Please install a webbrowser",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

}
