/*
 * Radio group handler for daily_prog_LR that, on each change of the checked button, clears
 * resultsNode, shows a spinner-style wait dialog and starts WorkDetailLoadTask.
 */
package app.ui;

import android.app.ProgressDialog;
import android.widget.RadioGroup;

import com.cyrabex.cyrabex_prakash.daily_prog_LR;

public final class DailyProgLrRadioFetchListener implements RadioGroup.OnCheckedChangeListener {

    public final daily_prog_LR screen;


    public DailyProgLrRadioFetchListener(daily_prog_LR screen) {
        this.screen = screen;
    }


    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        screen.resultsNode = null;
        // A new dialog is built on every change and stored in the screen's progressDialog field,
        // replacing any earlier one held there.
        screen.progressDialog = new ProgressDialog(screen);
        screen.
                progressDialog.setMessage("Please wait..." );
        // Not cancelable, so the user cannot dismiss the dialog while the task runs.
        screen.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        screen.progressDialog.show();
        screen.progressDialog.setCancelable(false);
        // The task starts last, after the dialog is already showing.
        screen.new WorkDetailLoadTask().execute();
    }
}
