/*
 * On each zone spinner change in feeder_interruption, clears resultNode and the form and copies
 * element 1 of RequestUtil.split's result into circleCode. It then shows a wait dialog the user
 * cannot cancel and starts LoadSubstationListTask.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public final class FeederInterruptionItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final feeder_interruption activity;

    public FeederInterruptionItemSelectListener(feeder_interruption activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.resultNode = null;
        activity.clearForm();
        List<String> segments = RequestUtil.split(activity.zoneSpinner, "\\~");
        activity.circleCode = segments.get(1);
        // A fresh dialog replaces the activity's progressDialog field on every selection, so any
        // earlier reference held there is overwritten.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Please wait...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);
        activity.new LoadSubstationListTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
