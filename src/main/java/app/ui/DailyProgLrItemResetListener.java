/*
 * Spinner handler for daily_prog_LR that clears the fields, sets spworklist back to entry 0, and
 * hides the get-detail button, both achievement layouts and the submit button.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_LR;

public final class DailyProgLrItemResetListener implements AdapterView.OnItemSelectedListener {


    public final daily_prog_LR screen;

    public DailyProgLrItemResetListener(daily_prog_LR screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        screen.clearFields();
        // DailyProgLrSelectionListener counts entry 0 as no work and shows no action control for
        // it, so the controls are hidden below to match.
        screen.spworklist.setSelection(0);
        screen.btngetdetail.setVisibility(View.GONE);
        screen.achive1Layout.setVisibility(View.GONE);
        screen.achive2Layout.setVisibility(View.GONE);
        screen.btnsubmit.setVisibility(View.GONE);

    }
}
