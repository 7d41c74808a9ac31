package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;

public final class GangSelectHandler implements GangAdapter.ItemClickListener {
    public final gang_mgmt.GangMgmtHost owner;

    public GangSelectHandler(gang_mgmt.GangMgmtHost host) {
        this.owner = host;
    }

    @Override
    public void onItemClick(int position) {
        gang_mgmt activity = owner.activity;

        activity.selectedMobileNo = (String) activity.gangItems[position].mobileNo;
        activity.progressDialog = new ProgressDialog(owner.activity);
        activity.progressDialog.setMessage("Please wait...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();
        activity.progressDialog.setCancelable(false);

        owner.activity.new GangListLoader().execute();
    }
}
