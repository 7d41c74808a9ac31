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
        dpnRymcEntryActivity.selectedCcCode = segments.get(1).toString();
        dpnRymcEntryActivity.results = null;
        dpnRymcEntryActivity.progressDialog = new ProgressDialog(dpnRymcEntryActivity);
        dpnRymcEntryActivity.progressDialog.setMessage("Please wait...");
        dpnRymcEntryActivity.progressDialog.setProgressStyle(0);
        dpnRymcEntryActivity.progressDialog.show();
        dpnRymcEntryActivity.progressDialog.setCancelable(false);
        dpnRymcEntryActivity.new LoadCcTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
