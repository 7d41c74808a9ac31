/*
 * Resets the mgmt_ss_oprts screen and reloads substations whenever a spinner entry is chosen. Each
 * selection clears the held response, detaches the list adapter and clears the form. It then shows
 * a non-cancelable progress dialog and starts the activity's LoadSubstationsTask, keeping the
 * dialog in the activity's progressDialog field.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

public final class MgmtSsOprtsSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final mgmt_ss_oprts activity;

    public MgmtSsOprtsSpinnerListener(mgmt_ss_oprts activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.activity.response = null;
        this.activity.oprtsRecyclerView.setAdapter(null);
        this.activity.clearForm();
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setMessage("Please wait...");
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.activity.progressDialog.show();
        this.activity.progressDialog.setCancelable(false);
        this.activity.new LoadSubstationsTask().execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
