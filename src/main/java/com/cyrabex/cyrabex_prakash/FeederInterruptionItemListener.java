/*
 * Responds to selections in a spinner of feeder_interruption by either resetting the activity's
 * lists or starting a feeder load. Choosing the first entry clears the form and refills nine
 * parallel lists with one placeholder each; any later entry shows a blocking spinner and runs
 * LoadFeederListTask.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class FeederInterruptionItemListener implements AdapterView.OnItemSelectedListener {
    public final feeder_interruption activity;

    public FeederInterruptionItemListener(feeder_interruption activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Cleared on every selection, including the first entry, so no earlier result is kept.
        this.activity.resultNode = null;
        if (position == 0) {
            this.activity.clearForm();
            this.activity.feederSubstationBps.clear();
            this.activity.feederNames.clear();
            this.activity.feederFls.clear();
            this.activity.feederBps.clear();
            this.activity.rateCategories.clear();
            this.activity.feederMeters.clear();
            this.activity.feederMfs.clear();
            this.activity.feederZoneCodes.clear();
            this.activity.feederDivisionCodes.clear();
            // Each list gets exactly one entry, which keeps all nine the same length and
            // index-aligned with the "--Select--" name at position 0.
            this.activity.feederSubstationBps.add("0");
            this.activity.feederNames.add("--Select--");
            this.activity.feederFls.add("0");
            this.activity.feederBps.add("0");
            this.activity.rateCategories.add("0");
            this.activity.feederMeters.add("0");
            this.activity.feederMfs.add("0");
            this.activity.feederZoneCodes.add("0");
            this.activity.feederDivisionCodes.add("0");
        }
        if (position > 0) {
            this.activity.progressDialog = new ProgressDialog(this.activity);
            this.activity.progressDialog.setMessage("Please wait...");
            this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.activity.progressDialog.show();
            // Non-cancelable, so Back cannot close the dialog while the load runs.
            this.activity.progressDialog.setCancelable(false);
            this.activity.new LoadFeederListTask().execute();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
