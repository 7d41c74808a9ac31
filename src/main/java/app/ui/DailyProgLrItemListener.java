package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_LR;

import java.util.List;

/**
 * On a zone change in daily_prog_LR, drops the previous result node and clears the fields.
 */
public final class DailyProgLrItemListener implements AdapterView.OnItemSelectedListener {


    public final daily_prog_LR screen;

    public DailyProgLrItemListener(daily_prog_LR screen) {
        this.screen = screen;
    }


    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {


        screen.resultsNode = null;
        screen.clearFields();
        // The split result needs at least two entries, otherwise get(1) throws and the selection
        // fails.
        List parts = RequestUtil.split(screen.spczonelist, "\\~");
        // The zone code is read but not used any further here
        String zoneCode = parts.get(1).toString();

    }
}
