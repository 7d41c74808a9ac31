/*
 * Spinner handler for savingram that drops dataset, clears the form, and then either fills in the
 * details of the DT picked in similarSpinner or reopens manual DT id entry with a search button.
 * Filled values come from the parallel lists dtIds, dtNames, dtRatedKva, dtMakes, dtSerials,
 * dtYears and dtInstallDates at similarSpinner's current position, so those lists must line up
 * entry for entry with the spinner. Each filled field is locked unless its value came back empty,
 * in which case it is left open for the user to complete.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.savingram;

public final class SavingramDtIdListener implements AdapterView.OnItemSelectedListener {

    public final savingram screen;

    public SavingramDtIdListener(savingram screen) {
        this.screen = screen;
    }


    @Override
    public final void onItemSelected(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        screen.dataset = null;
        screen.clearForm();
        // Because && binds tighter than ||, this reads as (position 0 and the item is not the
        // "--Select DT Id--" text) or position above 0. So position 0 showing a real id is filled
        // in, while position 0 showing that prompt falls to the else branch. Both the item and the
        // index are taken from similarSpinner, not from the parent argument.
        if (position == 0 && !screen.similarSpinner.getSelectedItem().
                toString().equals("--Select DT Id--") || position > 0) {

            // A DT is selected: fill in its details, editable only where they are empty
            screen.dummyReasonLayout.setVisibility(View.GONE);
            // The search button is only needed while no DT is chosen.
            screen.searchButton.setVisibility(View.GONE);



            // Every field is locked first, and only the empty ones are unlocked further down;
            // dtIdEdit is never unlocked in this branch, so the picked id cannot be edited.
            screen.dtIdEdit.setEnabled(false);

            screen.fieldDescEdit.setEnabled(false);
            screen.ratedKvaEdit.setEnabled(false);
            screen.dtMakeEdit.setEnabled(false);
            screen.dtSerialEdit.setEnabled(false);
            screen.dtManYearEdit.setEnabled(false);
            screen.installDateText.setEnabled(false);
            screen.installCalendarText.setEnabled(false);


            // The index is similarSpinner's position, so each list needs an entry at that index;
            // List.get throws if a list is shorter than the spinner.
            screen.dtIdEdit.setText(screen.dtIds.get(screen.similarSpinner.getSelectedItemPosition()));
            screen.fieldDescEdit.setText(screen.dtNames.get(screen.similarSpinner.getSelectedItemPosition()));
            screen.ratedKvaEdit.setText(screen.dtRatedKva.get(screen.similarSpinner.getSelectedItemPosition()));
            screen.dtMakeEdit.setText(screen.dtMakes.get(screen.similarSpinner.getSelectedItemPosition()));
            screen.dtSerialEdit.setText(screen.dtSerials.get(screen.similarSpinner.getSelectedItemPosition()));
            screen.dtManYearEdit.setText(screen.dtYears.get(screen.similarSpinner.getSelectedItemPosition()));
            screen.installDateText.setText(screen.dtInstallDates.get(screen.similarSpinner.getSelectedItemPosition()));


            // For example, if dtMakes holds "" for the chosen DT, only dtMakeEdit becomes editable
            // while the other filled fields stay locked.
            if (screen.fieldDescEdit.getText().toString().equals("")) {
                screen.fieldDescEdit.setEnabled(true);
            }
            if (screen.ratedKvaEdit.getText().toString().equals("")) {
                screen.ratedKvaEdit.setEnabled(true);
            }
            if (screen.dtMakeEdit.getText().toString().equals("")) {
                screen.dtMakeEdit.setEnabled(true);
            }
            if (screen.dtSerialEdit.getText().toString().equals("")) {
                screen.dtSerialEdit.setEnabled(true);
            }
            if (screen.dtManYearEdit.getText().toString().equals("")) {
                screen.dtManYearEdit.setEnabled(true);
            }
            if (screen.installDateText.getText().toString().equals("")) {
                // The install date text and its calendar control are unlocked as a pair, whereas
                // every other field is unlocked alone.
                screen.installDateText.setEnabled(true);
                screen.installCalendarText.setEnabled(true);
            }
        } else {
            // No DT selected: only the DT id can be entered and searched
            screen.dummyReasonLayout.setVisibility(View.GONE);
            screen.searchButton.setVisibility(View.VISIBLE);

            // Only the id is editable; every detail field stays locked until a DT is chosen.
            screen.dtIdEdit.setEnabled(true);

            screen.fieldDescEdit.setEnabled(false);
            screen.ratedKvaEdit.setEnabled(false);
            screen.dtMakeEdit.setEnabled(false);
            screen.dtSerialEdit.setEnabled(false);
            screen.dtManYearEdit.setEnabled(false);
            screen.installDateText.setEnabled(false);
            screen.installCalendarText.setEnabled(false);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
