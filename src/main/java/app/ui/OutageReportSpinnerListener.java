/*
 * On every selection, updates outage_report's zone code from the zone spinner and reloads the
 * outages for it.
 */
package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.outage_report;

public final class OutageReportSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final outage_report report;

    public OutageReportSpinnerListener(outage_report report) {
        this.report = report;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The code must be set before loadOutages runs. It is element 1 of the split, so a result
        // with fewer than two elements throws.
        this.report.zoneCode = RequestUtil.split(this.report.zoneSpinner, "\\~").get(1);
        this.report.loadOutages();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
