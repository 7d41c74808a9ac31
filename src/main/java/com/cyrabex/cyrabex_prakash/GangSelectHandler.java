/*
 * Handles a tap on a gang row: it stores the second value of that gangItems entry as the gang_mgmt
 * screen's selectedMobileNo, shows a blocking spinner, and starts that screen's GangDetailLoader.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;

public final class GangSelectHandler implements GangAdapter.ItemClickListener {
    public final gang_mgmt owner;

    public GangSelectHandler(gang_mgmt host) {
        this.owner = host;
    }

    @Override
    public void onItemClick(int position) {
        owner.selectedMobileNo = (String) owner.gangItems[position].second;
        owner.progressDialog = new ProgressDialog(owner);
        owner.progressDialog.setMessage("Please wait...");
        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.progressDialog.show();
        // Cancelable is turned off so a back press cannot dismiss the spinner while the loader
        // runs.
        owner.progressDialog.setCancelable(false);

        // load the tapped gang into the form for update or delete
        owner.new GangDetailLoader().execute();
    }
}
