/*
 * Radio group handler for daily_prog that clears the inputs, sets sworklist back to entry 0, and
 * hides bgetdetail, both achievement layouts and bsubmit on every change of mode.
 */
package app.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.daily_prog;

public final class DailyProgRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final daily_prog screen;

    public DailyProgRadioListener(daily_prog screen) {
        this.screen = screen;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        screen.clearInputs();
        // DailyProgSelectionListener shows no action control for entry 0 in either mode, so the
        // hidden controls below match it.
        screen.sworklist.setSelection(0);
        screen.bgetdetail.setVisibility(View.GONE);
        screen.llachive1.setVisibility(View.GONE);
        screen.llachive2.setVisibility(View.GONE);
        screen.bsubmit.setVisibility(View.GONE);
    }
}
