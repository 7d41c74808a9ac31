package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class FeederInterruptionItemListener implements AdapterView.OnItemSelectedListener {
    public final feeder_interruption feeder;

    public FeederInterruptionItemListener(feeder_interruption feeder) {
        this.feeder = feeder;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
        this.feeder.resultNode = null;
        if (position == 0) {
            this.feeder.clearForm();
            this.feeder.feederSubstationBps.clear();
            this.feeder.feederNames.clear();
            this.feeder.feederFls.clear();
            this.feeder.feederBps.clear();
            this.feeder.rateCategories.clear();
            this.feeder.feederMeters.clear();
            this.feeder.feederMfs.clear();
            this.feeder.feederZoneCodes.clear();
            this.feeder.feederDivisionCodes.clear();
            this.feeder.feederSubstationBps.add("0");
            this.feeder.feederNames.add("--Select--");
            this.feeder.feederFls.add("0");
            this.feeder.feederBps.add("0");
            this.feeder.rateCategories.add("0");
            this.feeder.feederMeters.add("0");
            this.feeder.feederMfs.add("0");
            this.feeder.feederZoneCodes.add("0");
            this.feeder.feederDivisionCodes.add("0");
        }
        if (position > 0) {
            this.feeder.progressDialog = new ProgressDialog(this.feeder);
            this.feeder.progressDialog.setMessage("Please wait...");
            this.feeder.progressDialog.setProgressStyle(0);
            this.feeder.progressDialog.show();
            this.feeder.progressDialog.setCancelable(false);
            this.feeder.new LoadFeederListTask().execute();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
