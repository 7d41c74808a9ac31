package com.cyrabex.cyrabex_prakash;

import android.os.Bundle;

import d.BaseActivity;

public class help_desk extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);


    }
}
