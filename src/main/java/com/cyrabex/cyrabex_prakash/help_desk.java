/*
 * Displays the help desk screen by inflating its layout, and the activity has no behaviour beyond
 * that.
 */
package com.cyrabex.cyrabex_prakash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class help_desk extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);


    }
}
