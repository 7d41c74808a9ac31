/*
 * Work-spinner handler for daily_prog_LR. Each selection drops resultsNode, clears the fields and
 * copies the chosen work into tvworkdesc. All action controls are then hidden and reopened
 * according to the checked radio: rdoentry shows both achievement layouts and submit, and rdoupdt
 * shows only the get-detail button.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_LR;

public final class DailyProgLrSelectionListener implements AdapterView.OnItemSelectedListener {

    public final daily_prog_LR screen;
   public  DailyProgLrSelectionListener(daily_prog_LR screen) {
       this.screen = screen;
   }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        screen.resultsNode = null;
        screen.clearFields();

        // Position 0 counts as no work chosen, so the description is blanked instead of copied.
        if (position == 0) {
            screen.tvworkdesc.setText("" );
        } else {
            screen.
                    tvworkdesc.setText(screen.spworklist.getSelectedItem().toString());
        }

        // Hiding everything first means position 0, or no checked radio, leaves all controls
        // hidden.
        screen.btngetdetail.setVisibility(View.GONE);
        screen.achive1Layout.setVisibility(View.GONE);
        screen.achive2Layout.setVisibility(View.GONE);
        screen.btnsubmit.setVisibility(View.GONE);
        // This unbraced if governs the whole if/else-if below. For example, position 2 with
        // rdoupdt checked shows only btngetdetail, and with neither radio checked nothing is
        // shown.
        if (position > 0)

            if (screen.rdoentry.isChecked()) {
                screen.achive1Layout.setVisibility(View.VISIBLE);
                screen.achive2Layout.setVisibility(View.VISIBLE);
                screen.btnsubmit.setVisibility(View.VISIBLE);
            } else if (screen.rdoupdt.isChecked())
                screen.btngetdetail.setVisibility(View.VISIBLE);

    }
}
