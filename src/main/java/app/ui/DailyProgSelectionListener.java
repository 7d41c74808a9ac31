package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog;

/**
 * Shows the achievement fields for the chosen work item, depending on whether insert or update is
 * checked.
 */
public final class DailyProgSelectionListener implements AdapterView.OnItemSelectedListener {

    public final daily_prog screen;

    public DailyProgSelectionListener(daily_prog screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

        screen.resultData = null;
        screen.clearInputs();
        // Position 0 counts as no work chosen and leaves the description blank.
        if (i == 0) {
            screen.workDescText.setText(("" ));
        } else {
            screen.workDescText.setText( screen.workSpinner.getSelectedItem().toString());
        }

        // Everything is hidden first, so each branch below only reveals what it needs. With
        // neither radio checked, all of it stays hidden.
        screen.detailButton.setVisibility(View.GONE);
        screen.achive1Layout.setVisibility(View.GONE);
        screen.achive2Layout.setVisibility(View.GONE);
        screen.submitButton.setVisibility(View.GONE);

        if (screen.insertRadio.isChecked()) {

            // Items 4, 8 and 9 take two achievement values with their own labels. Any other item
            // above 0 takes a single value.
            if (i == 4) {
                screen.achive1Layout.setVisibility(View.VISIBLE);
                screen.achive2Layout.setVisibility(View.VISIBLE);
                screen.achive1Label.setText("HT Connection" );
                screen.achive2Label.setText("LT Connection" );
            } else if (i == 8) {
                screen.achive1Layout.setVisibility(View.VISIBLE);
                screen.achive2Layout.setVisibility(View.VISIBLE);
                screen.achive1Label.setText("Three Phase" );
                screen.achive2Label.setText("Single Phase" );
            } else if (i == 9) {
                screen.achive1Layout.setVisibility(View.VISIBLE);
                screen.achive2Layout.setVisibility(View.VISIBLE);
                screen.achive1Label.setText("Power Xmer" );
                screen.achive2Label.setText("Distribution Xmer" );
            } else {
                if (i > 0) {
                    screen.achive1Layout.setVisibility(View.VISIBLE);
                    screen.achive2Layout.setVisibility(View.GONE);
                    screen.achive1Label.setText("Achievement" );
                    screen.achive2Label.setText("" );
                } else {
                    // Returning here keeps submit hidden while no work is chosen.
                    return;
                }
            }

            screen.submitButton.setVisibility(View.VISIBLE);
        } else if (screen.updateRadio.isChecked()) {
            // Update mode reveals only the details button. The labels are set but their layouts
            // stay hidden.
            if (i > 0) {
                screen.detailButton.setVisibility(View.VISIBLE);
            }

            // These labels must stay in step with the insert branch for the same positions.
            if (i == 4) {
                screen.achive1Label.setText("HT Connection" );
                screen.achive2Label.setText("LT Connection" );
            } else if (i == 8) {
                screen.achive1Label.setText("Three Phase" );
                screen.achive2Label.setText("Single Phase" );
            } else if (i == 9) {
                screen.achive1Label.setText("Power Xmer" );
                screen.achive2Label.setText("Distribution Xmer" );
            } else if (i > 0) {
                screen.achive1Label.setText("Achievement" );
                screen.achive2Label.setText("" );
            }
        }
    }
}
