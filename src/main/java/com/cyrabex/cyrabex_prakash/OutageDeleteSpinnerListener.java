package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public final class OutageDeleteSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final outage_delete activity;

    public OutageDeleteSpinnerListener(outage_delete activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.resultSet = null;
        this.activity.resetForm();
        List list = RequestUtil.split(this.activity.zoneSpinner, "\\~");
        this.activity.userId = ((String) list.get(1)).toString();
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage("Please wait...");
        this.activity.progressDialog.setProgressStyle(0);
        this.activity.progressDialog.show();
        this.activity.progressDialog.setCancelable(false);
        this.activity.new LoadSubstationTask().execute();
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
