package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_report;

import java.util.List;

/**
 * On a zone change, drops the previous report result and empties all four value fields.
 */
public final class DailyProgReportItemListener implements AdapterView.OnItemSelectedListener {

    public final daily_prog_report screen;


    public DailyProgReportItemListener(daily_prog_report screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {


        screen.soapResult = null;
        screen.fromDateText.setText((CharSequence)"");
        screen.toDateText.setText((CharSequence)"");
        screen.achieve1Text.setText((CharSequence)"");
        screen.achieve2Text.setText((CharSequence)"");

        // The split result needs at least two entries, otherwise get(1) throws and the selection
        // fails.
        List parts = RequestUtil.split(screen.zoneSpinner, "\\~");
        // The zone code is read but not used any further here
        String zoneCode = parts.get(1).toString();
    }
}
