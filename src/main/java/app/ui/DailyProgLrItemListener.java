/*
 * Spinner handler for daily_prog_LR that clears resultsNode and the screen's fields on every
 * selection, so nothing from the previous choice stays on screen or in the stored result.
 */
package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_LR;

public final class DailyProgLrItemListener implements AdapterView.OnItemSelectedListener {


    public final daily_prog_LR screen;

    public DailyProgLrItemListener(daily_prog_LR screen) {
        this.screen = screen;
    }


    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


        // Dropped before the fields are cleared, so the old result cannot be reused for the new
        // item.
        screen.resultsNode = null;
        screen.clearFields();
        RequestUtil.split(screen.spczonelist, "\\~").get(1);

    }
}
