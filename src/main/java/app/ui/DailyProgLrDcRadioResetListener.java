package app.ui;

import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.daily_prog_lr_dc;

/**
 * A radio change returns daily_prog_lr_dc to no work chosen, with all action controls hidden (8 is
 * View.GONE).
 */
public final class DailyProgLrDcRadioResetListener implements RadioGroup.OnCheckedChangeListener {
    public final daily_prog_lr_dc screen;

    public DailyProgLrDcRadioResetListener(daily_prog_lr_dc screen) {
        this.screen = screen;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {

        screen.clearInputs();
        screen.workSpinner.setSelection(0);
        screen.getDetailButton.setVisibility(8);
        screen.achive1Layout.setVisibility(8);
        screen.achive2Layout.setVisibility(8);
        screen.submitButton.setVisibility(8);

    }
}
