/*
 * Reacts to selections on an outage_entry spinner by editing that activity's fields directly.
 * Every call drops soapResult. Position 0 clears the form and leaves the nine parallel fl lists
 * holding one placeholder each. Any later position shows a modal spinner dialog and starts
 * FeederLoadTask on the activity.
 */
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
        // Dropped first, so neither branch sees the previous response.
        activity.soapResult = null;

        if (position == 0) {
            activity.clearForm();
            activity.fllistscop.clear();
            activity.fllistname.clear();
            activity.fllistfl.clear();
            activity.fllistcode.clear();
            activity.fllistscm.clear();
            activity.flmeter.clear();
            activity.fllistmf.clear();
            activity.fllistzonecode.clear();
            activity.fllistdivcode.clear();

            // Re-seeding keeps the nine lists equal in length: index 0 is "--Select--" in
            // fllistname and "0" in the rest.
            activity.fllistscop.add("0");
            activity.fllistname.add("--Select--");
            activity.fllistfl.add("0");
            activity.fllistcode.add("0");
            activity.fllistscm.add("0");
            activity.flmeter.add("0");
            activity.fllistmf.add("0");
            activity.fllistzonecode.add("0");
            activity.fllistdivcode.add("0");
        }

        if (position > 0) {
            activity.pdialog = new ProgressDialog(activity);
            activity.pdialog
                    .setMessage("Please wait...");
            activity.pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog is shown and made non-cancelable before the task starts, so the back key
            // cannot dismiss it during the load.
            activity.pdialog.show();
            activity.pdialog.setCancelable(false);
            activity.new FeederLoadTask().execute();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no action
    }
}
