/*
 * Only inflates its layout in onCreate; no extras are read, no views are looked up and no
 * listeners are attached in code.
 */
package com.cyrabex.cyrabex_prakash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Kusum Yojna detail screen. Java counterpart of activity_kusum_yojna_detail.xml.
 */
public class kusum_yojna_detail extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kusum_yojna_detail);
    }
}
