/*
 * Responds to a dashboard spinner selection by discarding the dashboard's loaded data and texts,
 * stamping the current time, showing a spinner dialog and starting the dashboard's background data
 * task. The listener keeps only the activity it was built with and writes that activity's fields
 * directly.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DashboardSpinnerListener implements AdapterView.OnItemSelectedListener {
     public final cv_rpt_dashboard dashboard;

     public DashboardSpinnerListener(cv_rpt_dashboard dashboard) {
         this.dashboard = dashboard;
     }

     @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        dashboard.dataTable = null;
        dashboard.resetTexts();
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // The pattern gives day first with a 24-hour clock, so a quarter past two in the afternoon
        // shows as 14:15:00 after the date.
        dashboard.generatedDateTime.setText(new StringBuilder("Dashboard status as on :- ").append(sdf.format(new Date())).toString());
        dashboard.progressDialog = new ProgressDialog( dashboard);
        dashboard.progressDialog.setMessage(dashboard.loadingMessage);
        dashboard.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dashboard.progressDialog.show();
        // The dialog is made non-cancellable after show(), so a back press cannot close it while
        // the task runs.
        dashboard.progressDialog.setCancelable(false);
        dashboard.new DashboardDataTask().execute();
    }

     @Override public final void onNothingSelected(AdapterView<?> adapterView) { }
}
