package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;

public final class GangSelectHandler implements GangAdapter.ItemClickListener {
    public final gang_mgmt owner;

    public GangSelectHandler(gang_mgmt host) {
        this.owner = host;
    }

    @Override
    public void onItemClick(int position) {
        gang_mgmt activity = owner;

        activity.selectedMobileNo = (String) activity.gangItems[position].second;
        activity.progressDialog = new ProgressDialog(owner);
        activity.progressDialog.setMessage("Please wait...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);

        // load the tapped gang into the form for update or delete
        owner.new GangDetailLoader().execute();
    }
}
