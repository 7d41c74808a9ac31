/*
 * Radio group handler for daily_prog_lr_dc that resets the work choice, hides every action
 * control, and then shows ipdsLayout only while ipdsRadio is checked.
 */
package app.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.daily_prog_lr_dc;

public final class DailyProgLrDcRadioListener implements RadioGroup.OnCheckedChangeListener {


    public final daily_prog_lr_dc screen;

    public DailyProgLrDcRadioListener(daily_prog_lr_dc screen) {
        this.screen = screen;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // This is the same reset the item and reset listeners perform, so a change of type always
        // starts with no work selected.
        screen.clearInputs();
        screen.workSpinner.setSelection(0);
        screen.getDetailButton.setVisibility(View.GONE);
        screen.achive1Layout.setVisibility(View.GONE);
        screen.achive2Layout.setVisibility(View.GONE);
        screen.submitButton.setVisibility(View.GONE);

        // If none of ipdsRadio, dchqRadio or dcbalRadio is checked, neither branch changes
        // ipdsLayout, and it keeps whatever visibility it had.
        if (screen.ipdsRadio.isChecked()) {
            screen.ipdsLayout.setVisibility(View.VISIBLE);
        } else {
            if(screen.dchqRadio.isChecked() || screen.dcbalRadio.isChecked()) {
                screen.ipdsLayout.setVisibility(View.GONE);
            }
        }
    }
}
