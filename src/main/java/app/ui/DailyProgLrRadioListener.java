/*
 * Radio group handler for daily_prog_LR that performs the same reset as
 * DailyProgLrItemResetListener; which button was checked plays no part.
 */
package app.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.daily_prog_LR;

/**
 * A radio change returns daily_prog_LR to no work chosen, with all action controls hidden.
 */
public final class DailyProgLrRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final daily_prog_LR screen;

    public DailyProgLrRadioListener(daily_prog_LR screen) {
        this.screen = screen;
    }



    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        screen.clearFields();
        // Entry 0 is the no-work state in DailyProgLrSelectionListener, so the controls below are
        // hidden to match it.
        screen.spworklist.setSelection(0);
        screen.btngetdetail.setVisibility(View.GONE);
        screen.achive1Layout.setVisibility(View.GONE);
        screen.achive2Layout.setVisibility(View.GONE);
        screen.btnsubmit.setVisibility(View.GONE);
    }
}
