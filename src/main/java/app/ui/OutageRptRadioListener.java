/*
 * On a radio group change in prakashbi_outage_rpt, sets tvdt1 and tvdt2 to today, shows or hides
 * lldateperiod, and calls loadData. It follows the same steps as OutageReportRadioListener, for
 * another screen.
 */
package app.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.prakashbi_outage_rpt;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class OutageRptRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final prakashbi_outage_rpt report;

    public OutageRptRadioListener(prakashbi_outage_rpt report) {
        this.report = report;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date today = new Date();
        // Both views receive the same dd/MM/yyyy string, so the range defaults to the current day
        // alone.
        this.report.tvdt1.setText(dateFormat.format(today));
        this.report.tvdt2.setText(dateFormat.format(today));
        // "All" shows the period layout and "live" hides it. With neither checked, visibility
        // stays as it was.
        if (this.report.rdoall.isChecked()) {
            this.report.lldateperiod.setVisibility(View.VISIBLE);
        } else if (this.report.rdolive.isChecked()) {
            this.report.lldateperiod.setVisibility(View.GONE);
        }
        // loadData runs after the date and visibility updates, so it reads the range just set.
        this.report.loadData();
    }
}
