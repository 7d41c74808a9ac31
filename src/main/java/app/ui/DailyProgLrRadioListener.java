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
        screen.spworklist.setSelection(0);
        screen.btngetdetail.setVisibility(8);
        screen.ll1.setVisibility(8);
        screen.ll2.setVisibility(8);
        screen.btnsubmit.setVisibility(8);
    }
}
