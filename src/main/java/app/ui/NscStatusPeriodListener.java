package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.nsc_status;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Drives the from/to date fields of the status screen from the period spinner.
 */
public final class NscStatusPeriodListener implements AdapterView.OnItemSelectedListener {
    public final nsc_status status;

    public NscStatusPeriodListener(nsc_status nsc_status1) {
        this.status = nsc_status1;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both fields are cleared first so no earlier value survives into the new selection.
        this.status.fromDateText.setText("");
        this.status.toDateText.setText("");
        // Position 0 hides the period layout (8 is View.GONE) and fixes the range from a constant
        // start up to today.
        if (position == 0) {
            this.status.periodLayout.setVisibility(8);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date currentDate = new Date();
            this.status.fromDateText.setText("01/01/2013");
            this.status.toDateText.setText(simpleDateFormat.format(currentDate).toString());
            return;
        }
        // Any other position shows the layout (0 is View.VISIBLE) and defaults the range to the
        // current month so far.
        this.status.periodLayout.setVisibility(0);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat dateFormat = simpleDateFormat1;
        Date currentDate1 = new Date();
        String format1 = simpleDateFormat1.format(currentDate1).toString();
        // first day of the current month: "01" + "/MM/yyyy"
        this.status.fromDateText.setText(RequestUtil.newBuilder("01").append(format1.substring(2, 10)).toString());
        this.status.toDateText.setText(dateFormat.format(currentDate1).toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
