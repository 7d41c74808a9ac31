package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener on the outage entry screen. The first entry resets the
 * feeder lists; any other entry starts loading.
 */
public final class OutageEntryResetListener implements AdapterView.OnItemSelectedListener {
    public final outage_entry activity;

    public OutageEntryResetListener(outage_entry activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.soapResult = null;

        if (position == 0) {
            activity.clearForm();
            activity.feederSubstationCodes.clear();
            activity.feederNames.clear();
            activity.feederFlags.clear();
            activity.feederCodes.clear();
            activity.rateCategories.clear();
            activity.feederMeters.clear();
            activity.feederMultiplyFactors.clear();
            activity.feederZoneCodes.clear();
            activity.feederDivisionCodes.clear();

            activity.feederSubstationCodes.add("0");
            activity.feederNames.add("--Select--");
            activity.feederFlags.add("0");
            activity.feederCodes.add("0");
            activity.rateCategories.add("0");
            activity.feederMeters.add("0");
            activity.feederMultiplyFactors.add("0");
            activity.feederZoneCodes.add("0");
            activity.feederDivisionCodes.add("0");
        }

        if (position > 0) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog
                    .setMessage("Please wait...");
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.progressDialog.show();
            activity.progressDialog.setCancelable(false);
            activity.new LoadFeedersTask().execute();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no action
    }
}
