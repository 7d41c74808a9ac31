/*
 * Work-spinner handler for daily_prog_lr_dc that drops the old response, clears the inputs and
 * copies the chosen work into workDescText. It then hides every action control and reopens only
 * those that fit the checked radio: entryRadio brings back both achievement layouts and the submit
 * button, and updateRadio brings back only the get-detail button.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.daily_prog_lr_dc;

public final class DailyProgLrDcSelectionListener implements AdapterView.OnItemSelectedListener {


   public final daily_prog_lr_dc screen;


    public DailyProgLrDcSelectionListener(daily_prog_lr_dc screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Cleared before the inputs, so no response from the earlier work stays attached to the
        // new choice.
        screen.responseElement = null;
        screen.clearInputs();
        if (position == 0) {
            // Position 0 counts as no work chosen, so the description is blanked instead of
            // copied.
            screen.workDescText.setText("" );
        } else {
            screen.
                    workDescText.setText(screen.workSpinner.getSelectedItem().toString());
        }

        // Hiding everything first means position 0, or no checked radio, leaves all controls
        // hidden.
        screen.getDetailButton.setVisibility(View.GONE);
        screen.achive1Layout.setVisibility(View.GONE);
        screen.achive2Layout.setVisibility(View.GONE);
        screen.submitButton.setVisibility(View.GONE);


        // This unbraced if governs the whole if/else-if below. For example, position 3 with
        // entryRadio checked shows both layouts and submit, while position 3 with updateRadio
        // checked shows only getDetailButton.
        if (position > 0)

            if (screen.entryRadio.isChecked()) {
                screen.achive1Layout.setVisibility(View.VISIBLE);
                screen.achive2Layout.setVisibility(View.VISIBLE);
                screen.submitButton.setVisibility(View.VISIBLE);
            } else if (screen.updateRadio.isChecked())
                screen.getDetailButton.setVisibility(View.VISIBLE);

    }
}
