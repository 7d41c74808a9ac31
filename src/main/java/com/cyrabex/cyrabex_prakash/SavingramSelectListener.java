/*
 * Any selection on the savingram screen, including position 0, discards dataset and the form
 * contents. It then starts DtIdLoadTask, an inner class of the activity, behind a dialog the user
 * cannot cancel.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener on the savingram screen. Resets previous results,
 * clears the form, shows a progress dialog and starts loading.
 */
public final class SavingramSelectListener implements AdapterView.OnItemSelectedListener {
    public final savingram activity;

    public SavingramSelectListener(savingram activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.dataset = null;
        activity.clearForm();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("Please wait...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is shown before setCancelable(false) and before execute, so it is up for the
        // whole run of the task.
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);
        activity.new DtIdLoadTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // no action
    }
}
