/*
 * Handles a zone spinner choice on dpn_rymc_entry. It clears the activity's results and stores the
 * zone code taken from the split spinner value. It then puts up a progress dialog and starts
 * LoadDetailsTask, working only through the activity's public fields.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public final class DpnRymcEntryItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final dpn_rymc_entry dpnRymcEntryActivity;

    public DpnRymcEntryItemSelectListener(dpn_rymc_entry dpnRymcEntryActivity) {
        this.dpnRymcEntryActivity = dpnRymcEntryActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        dpnRymcEntryActivity.results = null;
        List<String> segments = RequestUtil.split(dpnRymcEntryActivity.zoneSpinner, "\\~");
        // Index 1 is the second element of the list; a list shorter than two elements makes get
        // throw IndexOutOfBoundsException, so no dialog appears and no task starts.
        dpnRymcEntryActivity.zoneCode = segments.get(1).toString();
        dpnRymcEntryActivity.results = null;
        dpnRymcEntryActivity.dialog = new ProgressDialog(dpnRymcEntryActivity);
        dpnRymcEntryActivity.dialog.setMessage("Please wait...");
        dpnRymcEntryActivity.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dpnRymcEntryActivity.dialog.show();
        dpnRymcEntryActivity.dialog.setCancelable(false);
        dpnRymcEntryActivity.new LoadDetailsTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
