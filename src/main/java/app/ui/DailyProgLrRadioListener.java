package app.ui;

import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.daily_prog_LR;

/**
 * A radio change returns daily_prog_LR to no work chosen, with all action controls hidden (8 is
 * View.GONE).
 */
public final class DailyProgLrRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final daily_prog_LR screen;

    public DailyProgLrRadioListener(daily_prog_LR screen) {
        this.screen = screen;
    }



    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {

        screen.clearFields();
        screen.workSpinner.setSelection(0);
        screen.getDetailButton.setVisibility(8);
        screen.achieve1Layout.setVisibility(8);
        screen.achieve2Layout.setVisibility(8);
        screen.submitButton.setVisibility(8);
    }
}
