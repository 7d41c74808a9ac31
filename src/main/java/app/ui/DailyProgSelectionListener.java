/*
 * Work-spinner handler for daily_prog that sets up the achievement inputs for the chosen work in
 * the mode given by the radios. It drops resultData, clears the inputs, copies the chosen work
 * into tvwork and hides every action control, then reopens some of them. rdoentry shows one or two
 * achievement rows plus submit, and rdoupdt shows the get-detail button and only titles the rows.
 * Positions 4, 8 and 9 use two named rows, and other positions above 0 use a single row titled
 * Achievement.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog;

public final class DailyProgSelectionListener implements AdapterView.OnItemSelectedListener {

    public final daily_prog screen;

    public DailyProgSelectionListener(daily_prog screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Dropped first, so no result from the earlier work outlives the new choice.
        screen.resultData = null;
        screen.clearInputs();
        // Position 0 counts as no work chosen and blanks the description.
        if (position == 0) {
            screen.tvwork.setText("" );
        } else {
            screen.tvwork.setText( screen.sworklist.getSelectedItem().toString());
        }

        // All four controls start hidden, so position 0, or neither radio checked, ends with
        // nothing shown.
        screen.bgetdetail.setVisibility(View.GONE);
        screen.llachive1.setVisibility(View.GONE);
        screen.llachive2.setVisibility(View.GONE);
        screen.bsubmit.setVisibility(View.GONE);

        if (screen.rdoentry.isChecked()) {

            // For example, in entry mode position 9 shows both rows titled Power Xmer and
            // Distribution Xmer, while position 2 shows only the first row titled Achievement and
            // keeps llachive2 hidden.
            if (position == 4) {
                screen.llachive1.setVisibility(View.VISIBLE);
                screen.llachive2.setVisibility(View.VISIBLE);
                screen.tvachive1.setText("HT Connection" );
                screen.tvachive2.setText("LT Connection" );
            } else if (position == 8) {
                screen.llachive1.setVisibility(View.VISIBLE);
                screen.llachive2.setVisibility(View.VISIBLE);
                screen.tvachive1.setText("Three Phase" );
                screen.tvachive2.setText("Single Phase" );
            } else if (position == 9) {
                screen.llachive1.setVisibility(View.VISIBLE);
                screen.llachive2.setVisibility(View.VISIBLE);
                screen.tvachive1.setText("Power Xmer" );
                screen.tvachive2.setText("Distribution Xmer" );
            } else {
                if (position > 0) {
                    screen.llachive1.setVisibility(View.VISIBLE);
                    screen.llachive2.setVisibility(View.GONE);
                    screen.tvachive1.setText("Achievement" );
                    screen.tvachive2.setText("" );
                } else {
                    // Returning early skips the submit button below, so position 0 in entry mode
                    // leaves every control hidden.
                    return;
                }
            }

            screen.bsubmit.setVisibility(View.VISIBLE);
        } else if (screen.rdoupdt.isChecked()) {
            // In update mode llachive1 and llachive2 stay hidden from the reset above; only the
            // detail button is shown, and only for a chosen work.
            if (position > 0) {
                screen.bgetdetail.setVisibility(View.VISIBLE);
            }

            // Position 0 matches no branch here, so the row titles keep their previous text.
            if (position == 4) {
                screen.tvachive1.setText("HT Connection" );
                screen.tvachive2.setText("LT Connection" );
            } else if (position == 8) {
                screen.tvachive1.setText("Three Phase" );
                screen.tvachive2.setText("Single Phase" );
            } else if (position == 9) {
                screen.tvachive1.setText("Power Xmer" );
                screen.tvachive2.setText("Distribution Xmer" );
            } else if (position > 0) {
                screen.tvachive1.setText("Achievement" );
                screen.tvachive2.setText("" );
            }
        }
    }
}
