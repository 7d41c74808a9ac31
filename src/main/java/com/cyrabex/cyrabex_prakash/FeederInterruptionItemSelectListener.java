package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public final class FeederInterruptionItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final feeder_interruption feederInterruptionActivity;

    public FeederInterruptionItemSelectListener(feeder_interruption feederInterruptionActivity) {
        this.feederInterruptionActivity = feederInterruptionActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        feederInterruptionActivity.resultNode = null;
        feederInterruptionActivity.clearForm();
        List<String> segments = RequestUtil.split(feederInterruptionActivity.zoneSpinner, "\\~");
        feederInterruptionActivity.circleCode = segments.get(1).toString();
        feederInterruptionActivity.progressDialog = new ProgressDialog(feederInterruptionActivity);
        feederInterruptionActivity.progressDialog.setMessage("Please wait...");
        feederInterruptionActivity.progressDialog.setProgressStyle(0);
        feederInterruptionActivity.progressDialog.show();
        feederInterruptionActivity.progressDialog.setCancelable(false);
        feederInterruptionActivity.new LoadSubstationListTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
