/*
 * Radio group handler for daily_prog_lr_dc that drops the previous response and starts a new
 * WorkDetailTask on each change of the checked button.
 */
package app.ui;

import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.daily_prog_lr_dc;

public final class DailyProgLrDcRadioFetchListener implements RadioGroup.OnCheckedChangeListener {



    public final daily_prog_lr_dc screen;

    public DailyProgLrDcRadioFetchListener(daily_prog_lr_dc screen) {
        this.screen = screen;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Cleared before the task starts, so the old response is not taken for the new one.
        screen.responseElement = null;
        screen.new WorkDetailTask().execute();

    }
}
