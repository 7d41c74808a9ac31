package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrabex.cyrabex_prakash.daily_prog_report;

/**
 * Sets the total labels for the chosen work item after clearing the four values and hiding both
 * result layouts.
 */
public final class DailyProgReportSelectionListener implements AdapterView.OnItemSelectedListener {

    public final daily_prog_report screen;


    public DailyProgReportSelectionListener(daily_prog_report screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {

        screen.soapResult = null;
        screen.fromDateText.setText((CharSequence)"");
        screen.toDateText.setText((CharSequence)"");
        screen.achieve1Text.setText((CharSequence)"");
        screen.achieve2Text.setText((CharSequence)"");

        // 8 is View.GONE. Both layouts stay hidden here whatever is chosen.
        screen.achieve1Layout.setVisibility(8);
        screen.achieve2Layout.setVisibility(8);

        if (i == 0) {
            screen.workDescText.setText(("" ));
        } else {
            screen.workDescText.setText(screen.workSpinner.getSelectedItem().toString());
        }


        TextView label;
        // Items 4, 8 and 9 have two totals with their own labels, and any other item above 0 has a
        // single total. At position 0 both labels keep their previous text.
        if (i == 4) {
            screen.label1Text.setText("Total HT Connection" );
            label = screen.label2Text;
            label.setText("Total LT Connection" );
        } else if (i == 8) {
            screen.label1Text.setText("Total Three Phase" );
            label = screen.label2Text;
            label.setText("Total Single Phase" );
        } else if (i == 9) {
            screen.label1Text.setText("Total Power Xmer" );
            label = screen.label2Text;
            label.setText("Total Distribution Xmer" );
        } else if (i > 0) {
            screen.label1Text.setText("Total Achievement during the Period" );
            screen.label2Text.setText("" );
        }

    }
}
