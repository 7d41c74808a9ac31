package app.ui;

import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.prakashbi_outage_rpt;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class OutageRptRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final prakashbi_outage_rpt report;

    public OutageRptRadioListener(prakashbi_outage_rpt prakashbi_outage_rpt1) {
        this.report = prakashbi_outage_rpt1;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Every radio change resets both dates to today before the reload.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date mToday = new Date();
        this.report.tvdt1.setText(mSimpleDateFormat.format(mToday).toString());
        this.report.tvdt2.setText(mSimpleDateFormat.format(mToday).toString());
        // "All" shows the period layout (0 is View.VISIBLE) and "live" hides it (8 is View.GONE).
        // With neither checked, visibility stays as it was.
        if (this.report.rdoall.isChecked()) {
            this.report.lldateperiod.setVisibility(0);
        } else if (this.report.rdolive.isChecked()) {
            this.report.lldateperiod.setVisibility(8);
        }
        // The reload runs on every change, after the dates are reset.
        this.report.loadData();
    }
}
