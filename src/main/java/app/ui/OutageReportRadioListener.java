package app.ui;

import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.outage_report;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class OutageReportRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final outage_report report;

    public OutageReportRadioListener(outage_report outage_report1) {
        this.report = outage_report1;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Every radio change resets both dates to today before the reload.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date mToday = new Date();
        this.report.fromDateView.setText(mSimpleDateFormat.format(mToday).toString());
        this.report.toDateView.setText(mSimpleDateFormat.format(mToday).toString());
        // "All" shows the period layout (0 is View.VISIBLE) and "live" hides it (8 is View.GONE).
        // With neither checked, visibility stays as it was.
        if (this.report.allRadio.isChecked()) {
            this.report.datePeriodLayout.setVisibility(0);
        } else if (this.report.liveRadio.isChecked()) {
            this.report.datePeriodLayout.setVisibility(8);
        }
        // The reload runs on every change, after the dates are reset.
        this.report.loadOutages();
    }
}
