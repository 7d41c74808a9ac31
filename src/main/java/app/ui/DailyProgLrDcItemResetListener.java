/*
 * Spinner handler for daily_prog_lr_dc that returns the screen to its starting state: inputs
 * cleared, the work spinner back at entry 0, and the detail button, both achievement layouts and
 * the submit button hidden.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_lr_dc;

public final class DailyProgLrDcItemResetListener implements AdapterView.OnItemSelectedListener {
    public final daily_prog_lr_dc screen;

    public DailyProgLrDcItemResetListener(daily_prog_lr_dc screen) {
        this.screen = screen;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        screen.clearInputs();
        // DailyProgLrDcSelectionListener treats entry 0 as no work chosen and shows no action
        // control for it, which is why every control is hidden below as well.
        screen.workSpinner.setSelection(0);
        screen.getDetailButton.setVisibility(View.GONE);
        screen.achive1Layout.setVisibility(View.GONE);
        screen.achive2Layout.setVisibility(View.GONE);
        screen.submitButton.setVisibility(View.GONE);


    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
