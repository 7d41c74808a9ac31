/*
 * On a change in the outage_report radio group, resets both date views to today, shows or hides
 * the period layout, and reloads outages.
 */
package app.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.outage_report;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class OutageReportRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final outage_report report;

    public OutageReportRadioListener(outage_report report) {
        this.report = report;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both views receive the same dd/MM/yyyy string, so the default range covers only the
        // current day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date today = new Date();
        this.report.fromDateView.setText(dateFormat.format(today));
        this.report.toDateView.setText(dateFormat.format(today));
        // "All" shows the period layout and "live" hides it. With neither checked, visibility
        // stays as it was.
        if (this.report.allRadio.isChecked()) {
            this.report.datePeriodLayout.setVisibility(View.VISIBLE);
        } else if (this.report.liveRadio.isChecked()) {
            this.report.datePeriodLayout.setVisibility(View.GONE);
        }
        // loadOutages runs on every change, after the dates and visibility are updated, so it sees
        // the range just set.
        this.report.loadOutages();
    }
}
