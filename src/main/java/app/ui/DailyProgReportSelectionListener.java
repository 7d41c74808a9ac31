/*
 * Work-spinner handler for daily_prog_report. It empties the date range and the figures, hides
 * both achievement layouts, copies the chosen work into workDescText, and retitles the two totals
 * for the chosen position. Positions 4, 8 and 9 get a pair of named totals, and every other
 * position above 0 gets one general total with the second label blank.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_report;

public final class DailyProgReportSelectionListener implements AdapterView.OnItemSelectedListener {

    public final daily_prog_report screen;


    public DailyProgReportSelectionListener(daily_prog_report screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // The old report result is dropped, so it is never shown against a different work.
        screen.soapResult = null;
        screen.fromDateText.setText("");
        screen.toDateText.setText("");
        screen.achieve1Text.setText("");
        screen.achieve2Text.setText("");

        // Both layouts stay hidden here whatever is chosen.
        screen.achieve1Layout.setVisibility(View.GONE);
        screen.achieve2Layout.setVisibility(View.GONE);

        // Position 0 counts as no work chosen and blanks the description.
        if (position == 0) {
            screen.workDescText.setText("" );
        } else {
            screen.workDescText.setText(screen.workSpinner.getSelectedItem().toString());
        }

        // For example, position 8 titles the totals Total Three Phase and Total Single Phase, and
        // position 5 uses the general achievement title with label2 blank. Position 0 matches no
        // branch, so both labels keep their previous text.
        if (position == 4) {
            screen.label1Text.setText("Total HT Connection" );
            screen.label2Text.setText("Total LT Connection" );
        } else if (position == 8) {
            screen.label1Text.setText("Total Three Phase" );
            screen.label2Text.setText("Total Single Phase" );
        } else if (position == 9) {
            screen.label1Text.setText("Total Power Xmer" );
            screen.label2Text.setText("Total Distribution Xmer" );
        } else if (position > 0) {
            screen.label1Text.setText("Total Achievement during the Period" );
            screen.label2Text.setText("" );
        }

    }
}
