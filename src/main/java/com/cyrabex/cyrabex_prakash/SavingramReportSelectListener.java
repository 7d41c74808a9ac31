/*
 * Each selection on savingram_report, whatever its position, drops the loaded resultTable and the
 * list adapter. It then sets selectedZone from dcZoneSpinner and starts LoadSavingramsTask behind
 * a dialog the user cannot cancel.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Selection listener on the savingram report screen. Takes the second
 * '~'-separated field of the current zone value, clears loaded results and
 * starts loading the report.
 */
public final class SavingramReportSelectListener implements AdapterView.OnItemSelectedListener {
    public final savingram_report activity;

    public SavingramReportSelectListener(savingram_report activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.resultTable = null;
        // A null adapter empties reportItemsView at once, so rows from the previous zone are gone
        // while the new load runs.
        activity.reportItemsView.setAdapter(null);

        List<String> parts = RequestUtil.split(activity.dcZoneSpinner, "\\~");
        // Uses index 1 of the split; with fewer than two fields get(1) throws and no load starts.
        activity.selectedZone = parts.get(1);
        activity.resultTable = null;
        activity.reportItemsView.setAdapter(null);

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Please wait...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);
        activity.new LoadSavingramsTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no action
    }
}
