/*
 * Handles a zone spinner choice on dpn_rymc_report_details by dropping dataRoot and saving the
 * zone code into selectedZoneCode. It then shows a wait dialog the user cannot cancel and launches
 * FetchDetailsTask. The listener keeps no state of its own beyond the activity reference.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public final class DpnRymcReportItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final dpn_rymc_report_details dpnRymcReportActivity;

    public DpnRymcReportItemSelectListener(dpn_rymc_report_details dpnRymcReportActivity) {
        this.dpnRymcReportActivity = dpnRymcReportActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        dpnRymcReportActivity.dataRoot = null;
        List<String> segments = RequestUtil.split(dpnRymcReportActivity.zoneSpinner, "\\~");
        dpnRymcReportActivity.selectedZoneCode = segments.get(1).toString();
        dpnRymcReportActivity.dataRoot = null;
        dpnRymcReportActivity.progressDialog = new ProgressDialog(dpnRymcReportActivity);
        dpnRymcReportActivity.progressDialog.setMessage("Please wait...");
        dpnRymcReportActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dpnRymcReportActivity.progressDialog.show();
        // Once non-cancelable, the back key cannot close the dialog while the task runs; it sits
        // in the activity's progressDialog field, replacing the one from any earlier selection.
        dpnRymcReportActivity.progressDialog.setCancelable(false);
        dpnRymcReportActivity.new FetchDetailsTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
