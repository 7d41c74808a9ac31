/*
 * Handles selections on an outage_delete spinner by working directly on that activity's public
 * fields. Every call drops resultSet. Choosing position 0 clears the form and cuts nine parallel
 * feeder lists down to one placeholder entry each. Any later position shows a modal spinner dialog
 * and starts the activity's LoadFeederTask.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener on the delete outage screen. The first entry resets the
 * feeder lists; any other entry starts loading.
 */
public final class OutageDeleteSelectListener implements AdapterView.OnItemSelectedListener {
    public final outage_delete activity;

    public OutageDeleteSelectListener(outage_delete activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Cleared on every selection, so stale results are gone before either branch runs.
        activity.resultSet = null;

        if (position == 0) {
            activity.resetForm();
            activity.feederSubstationBps.clear();
            activity.feederNames.clear();
            activity.feederFls.clear();
            activity.feederBps.clear();
            activity.rateCategories.clear();
            activity.feederMeters.clear();
            activity.feederMfs.clear();
            activity.feederZoneCodes.clear();
            activity.feederDivisionCodes.clear();

            // Each list gets exactly one entry, so all nine stay the same length: index 0 pairs
            // the "--Select--" name with "0" in every other list.
            activity.feederSubstationBps.add("0");
            activity.feederNames.add("--Select--");
            activity.feederFls.add("0");
            activity.feederBps.add("0");
            activity.rateCategories.add("0");
            activity.feederMeters.add("0");
            activity.feederMfs.add("0");
            activity.feederZoneCodes.add("0");
            activity.feederDivisionCodes.add("0");
        }

        // The position only picks the branch; it is neither stored nor passed to the task.
        if (position > 0) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog
                    .setMessage("Please wait...");
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.show();
            activity.progressDialog.setCancelable(false);
            activity.new LoadFeederTask().execute();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no action
    }
}
