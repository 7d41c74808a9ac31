/*
 * Spinner handler for daily_prog_report that drops soapResult and empties the from and to dates
 * and both achievement figures on every selection.
 */
package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_report;

public final class DailyProgReportItemListener implements AdapterView.OnItemSelectedListener {

    public final daily_prog_report screen;


    public DailyProgReportItemListener(daily_prog_report screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


        // This is the same reset DailyProgReportSelectionListener performs, without its
        // description and label changes.
        screen.soapResult = null;
        screen.fromDateText.setText("");
        screen.toDateText.setText("");
        screen.achieve1Text.setText("");
        screen.achieve2Text.setText("");

        RequestUtil.split(screen.zoneSpinner, "\\~").get(1);
    }
}
