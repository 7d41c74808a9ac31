/*
 * Spinner handler for daily_prog that drops the stored result and clears the inputs whenever an
 * item is chosen, so nothing from the previous choice is left on screen.
 */
package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog;

public final class DailyProgItemListener implements AdapterView.OnItemSelectedListener {

   public final daily_prog screen;

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }


    public DailyProgItemListener(daily_prog screen) {
        this.screen = screen;
    }


    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Cleared first, so no result from the earlier choice outlives the new selection.
        screen.resultData = null;
        screen.clearInputs();

        RequestUtil.split(screen.sconlist, "\\~").get(1);
    }
}
