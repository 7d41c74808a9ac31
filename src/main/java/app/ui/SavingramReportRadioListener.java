/*
 * When the radio choice changes, asks the savingram report to update its title, empties its list
 * and starts a reload.
 */
package app.ui;

import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.savingram_report;

public final class SavingramReportRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final savingram_report report;

    public SavingramReportRadioListener(savingram_report report) {
        this.report = report;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The title names the checked kind; rows of the other kind go before the reload.
        this.report.showDtOrPt();
        this.report.reportItemsView.setAdapter(null);
        // The radio group itself is passed to refresh as its view argument.
        this.report.refresh(radioGroup);
    }
}
