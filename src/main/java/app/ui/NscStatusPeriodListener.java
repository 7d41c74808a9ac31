package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.nsc_status;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Drives the from/to date fields of the status screen from the period spinner.
 */
public final class NscStatusPeriodListener implements AdapterView.OnItemSelectedListener {
    public final nsc_status status;

    public NscStatusPeriodListener(nsc_status status) {
        this.status = status;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both fields are cleared first so no earlier value survives into the new selection.
        this.status.fromDateText.setText("");
        this.status.toDateText.setText("");
        // Position 0 hides the period layout and fixes the range from a constant start up to today.
        if (position == 0) {
            this.status.periodLayout.setVisibility(View.GONE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date today = new Date();
            this.status.fromDateText.setText("01/01/2013");
            this.status.toDateText.setText(dateFormat.format(today));
            return;
        }
        // Any other position shows the layout and defaults the range to the current month so far.
        this.status.periodLayout.setVisibility(View.VISIBLE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date today = new Date();
        String todayText = dateFormat.format(today);
        // first day of the current month: "01" + "/MM/yyyy"
        this.status.fromDateText.setText("01" + todayText.substring(2, 10));
        this.status.toDateText.setText(dateFormat.format(today));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
