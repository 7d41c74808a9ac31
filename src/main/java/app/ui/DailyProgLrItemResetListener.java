package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_LR;

/**
 * Any choice in this spinner resets daily_prog_LR to no work chosen and hides every action
 * control.
 */
public final class DailyProgLrItemResetListener implements AdapterView.OnItemSelectedListener {


    public final daily_prog_LR screen;

    public DailyProgLrItemResetListener(daily_prog_LR screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

        screen.clearFields();
        // If the position changes, the work spinner's own listener also fires and clears again.
        screen.workSpinner.setSelection(0);
        screen.getDetailButton.setVisibility(8);
        screen.achieve1Layout.setVisibility(8);
        screen.achieve2Layout.setVisibility(8);
        screen.submitButton.setVisibility(8);

    }
}
