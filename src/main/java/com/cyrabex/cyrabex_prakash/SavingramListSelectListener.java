/*
 * Every selection on the savingramlist screen, regardless of position, empties the shown list and
 * restarts SavingramListTask for the zone taken from zoneSpinner. selectedZone is set before the
 * task starts.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Selection listener on the savingram list screen. Clears the current list
 * display, takes the second '~'-separated field of the current zone value
 * and starts loading.
 */
public final class SavingramListSelectListener implements AdapterView.OnItemSelectedListener {
    public final savingramlist activity;

    public SavingramListSelectListener(savingramlist activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Clearing happens before the split, so the list is already empty even if get(1) throws on
        // a value with fewer than two fields.
        activity.savingDataSet = null;
        activity.recyclerView.setAdapter(null);

        List<String> parts = RequestUtil.split(activity.zoneSpinner, "\\~");
        // For example, parts ["Z1","07"] give selectedZone "07".
        activity.selectedZone = parts.get(1);
        activity.savingDataSet = null;
        activity.recyclerView.setAdapter(null);

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Please wait...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);
        activity.new SavingramListTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no action
    }
}
