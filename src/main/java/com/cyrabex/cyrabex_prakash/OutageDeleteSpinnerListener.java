/*
 * Reacts to a zone choice on the outage_delete screen by clearing the old result and form and
 * taking the user id from the selected zone value. It then starts LoadSubstationTask behind a
 * non-cancelable progress dialog kept on the activity.
 */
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.resultSet = null;
        this.activity.resetForm();
        List<String> zoneParts = RequestUtil.split(this.activity.zoneSpinner, "\\~");
        // The zone value must split into at least two tilde-separated parts, and the second part
        // becomes the user id; with fewer parts get(1) throws.
        this.activity.userId = zoneParts.get(1);
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage("Please wait...");
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.activity.progressDialog.show();
        this.activity.progressDialog.setCancelable(false);
        this.activity.new LoadSubstationTask().execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
