/*
 * Keeps the fdr_interpsn_report1 screen in step with its DC spinner: each selection discards the
 * fetched table, empties the list and records ccCode for the next fetch.
 */
package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.fdr_interpsn_report1;

public final class ZoneSelectionListener implements AdapterView.OnItemSelectedListener {
    public final fdr_interpsn_report1 report;

    public ZoneSelectionListener(fdr_interpsn_report1 report) {
        this.report = report;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A new DC drops the previous result and detaches the adapter so rows from the old DC
        // are not shown.
        this.report.dataTable = null;
        this.report.recyclerView.setAdapter(null);
        // ccCode becomes the second "~"-separated field of the selected DC entry.
        this.report.ccCode = RequestUtil.split(this.report.zoneSpinner, "\\~").get(1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
