/*
 * Radio group handler for daily_prog_lr_dc that performs the same reset as
 * DailyProgLrDcItemResetListener; the checked id plays no part.
 */
package app.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.daily_prog_lr_dc;

/**
 * A radio change returns daily_prog_lr_dc to no work chosen, with all action controls hidden.
 */
public final class DailyProgLrDcRadioResetListener implements RadioGroup.OnCheckedChangeListener {
    public final daily_prog_lr_dc screen;

    public DailyProgLrDcRadioResetListener(daily_prog_lr_dc screen) {
        this.screen = screen;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        screen.clearInputs();
        // DailyProgLrDcSelectionListener treats entry 0 as no work chosen and keeps every action
        // control hidden for it, matching the hiding done below.
        screen.workSpinner.setSelection(0);
        screen.getDetailButton.setVisibility(View.GONE);
        screen.achive1Layout.setVisibility(View.GONE);
        screen.achive2Layout.setVisibility(View.GONE);
        screen.submitButton.setVisibility(View.GONE);

    }
}
