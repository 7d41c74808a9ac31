package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Selection listener on the outage entry screen. Takes the second
 * '~'-separated field of the current zone value and starts loading.
 */
public final class OutageEntrySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final outage_entry activity;

    public OutageEntrySpinnerListener(outage_entry activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.soapResult = null;
        activity.clearForm();
        List<String> selectedZoneData = RequestUtil.split(
                activity.zoneSpinner, "\\~");
        activity.userId = selectedZoneData.get(1).toString();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Please wait...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);
        activity.new LoadZoneDataTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no action
    }
}
