/*
 * Only inflates its layout in onCreate; it reads no intent extras, looks up no views and attaches
 * no listeners in code.
 */
package com.cyrabex.cyrabex_prakash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Kusum Yojna list screen. Java counterpart of activity_kusum_yojna_list.xml.
 */
public class kusum_yojna_list extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kusum_yojna_list);
    }
}
