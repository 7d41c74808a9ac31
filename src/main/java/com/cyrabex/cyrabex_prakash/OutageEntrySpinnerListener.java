/*
 * Every selection, whatever its position, restarts the substation load on outage_entry. Stale
 * soapResult and form contents are cleared and userId is refreshed from the zone value. A dialog
 * the user cannot cancel covers the screen while the task runs.
 */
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
                activity.spdczonelist, "\\~");
        // Needs at least two fields: if the split yields ["12","34"], userId becomes "34". With
        // fewer than two, get(1) throws before any dialog is shown.
        activity.userId = selectedZoneData.get(1);
        activity.pdialog = new ProgressDialog(activity);
        activity.pdialog.setMessage("Please wait...");
        activity.pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.pdialog.show();
        activity.pdialog.setCancelable(false);
        activity.new SubstationLoadTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no action
    }
}
