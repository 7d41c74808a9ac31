/*
 * Spinner handler for savingram's transformer choice, read through xmerSpinner. After dropping
 * dataset and clearing the form, it picks one of three modes from the chosen item's text. A dummy
 * transformer gets a generated, locked id and every detail editable. A search by typed transformer
 * id opens only the id field and the search button. Any other item is a listed transformer whose
 * details are copied from the parallel xmer lists at xmerSpinner's position. Position 0 only gets
 * the reset, with no visibility or enabled state changed.
 */
package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.savingram;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class SavingramTransformerIdListener implements AdapterView.OnItemSelectedListener {

   public final savingram screen;

    public SavingramTransformerIdListener(savingram screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }



    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        screen.dataset = null;
        screen.clearForm();

        // Position 0 skips every branch, so the form stays exactly as clearForm left it.
        if (position > 0) {

            // The modes are chosen by exact item text, so the two fixed labels must match the
            // spinner's entries character for character; any other text takes the
            // listed-transformer path.
            if (screen.xmerSpinner.getSelectedItem().toString().equals("Dummy Transformer Id")) {
                // A dummy transformer needs a reason and has every detail typed by hand, but its id
                // is generated and locked.
                screen.dummyReasonLayout.setVisibility(View.VISIBLE);
                screen.searchButton.setVisibility(View.GONE);
                screen.similarListLayout.setVisibility(View.GONE);
                screen.dtIdEdit.setEnabled(false);
                screen.fieldDescEdit.setEnabled(true);
                screen.ratedKvaEdit.setEnabled(true);
                screen.dtMakeEdit.setEnabled(true);
                screen.dtSerialEdit.setEnabled(true);
                screen.dtManYearEdit.setEnabled(true);
                screen.installDateText.setEnabled(true);
                screen.installCalendarText.setEnabled(true);
                // Dummy id: "DX" + zone code + current date and time
                DateFormat format = new SimpleDateFormat("ddMMyyHHmm");
                Date date = new Date();
                // Index 1 is the second piece of the zone text split on "~"; with pieces [A, Z1]
                // the id becomes "DXZ1" followed by the ten date digits.
                List<String> parts = RequestUtil.split(screen.zoneSpinner, "\\~");
                screen.
                        dtIdEdit.setText(new StringBuilder("DX")
                        .append(parts.get(1)).
                        append(format.format(date)).toString());
            } else if (screen.xmerSpinner.getSelectedItem().toString().
                    equals("Search through Transformer Id")) {

                // In search mode the details stay locked until a transformer is found by its id,
                // and the similar-list and dummy-reason sections are hidden.
                screen.dummyReasonLayout.setVisibility(View.GONE);
                screen.similarListLayout.setVisibility(View.GONE);
                screen.dtIdEdit.setEnabled(true);
                screen.fieldDescEdit.setEnabled(false);
                screen.ratedKvaEdit.setEnabled(false);
                screen.dtMakeEdit.setEnabled(false);
                screen.dtSerialEdit.setEnabled(false);
                screen.dtManYearEdit.setEnabled(false);
                screen.installDateText.setEnabled(false);
                screen.installCalendarText.setEnabled(false);
                screen.searchButton.setVisibility(View.VISIBLE);
            } else {
                // A listed transformer needs neither search nor a dummy reason, so both are hidden
                // and all fields are locked before being filled.
                screen.dummyReasonLayout.setVisibility(View.GONE);
                screen.similarListLayout.setVisibility(View.GONE);
                screen.searchButton.setVisibility(View.GONE);
                screen.dtIdEdit.setEnabled(false);
                screen.fieldDescEdit.setEnabled(false);
                screen.ratedKvaEdit.setEnabled(false);
                screen.dtMakeEdit.setEnabled(false);
                screen.dtSerialEdit.setEnabled(false);
                screen.dtManYearEdit.setEnabled(false);
                screen.installDateText.setEnabled(false);
                screen.installCalendarText.setEnabled(false);

                // The index is the spinner position itself, so entry 0 of each xmer list lines up
                // with spinner entry 0, and every list must be at least as long as the spinner.
                screen.dtIdEdit.
                        setText(screen.xmerIds.get(screen.xmerSpinner.getSelectedItemPosition()));
                screen.fieldDescEdit.
                        setText(screen.xmerNames.get(screen.xmerSpinner.getSelectedItemPosition()));
                screen.ratedKvaEdit.
                        setText(screen.xmerRatedKva.get(screen.xmerSpinner.getSelectedItemPosition()));
                screen.dtMakeEdit.
                        setText(screen.xmerMakes.get(screen.xmerSpinner.getSelectedItemPosition()));
                screen.dtSerialEdit.setText(screen.xmerSerials.
                        get(screen.xmerSpinner.getSelectedItemPosition()));
                screen.dtManYearEdit.
                        setText(screen.xmerYears.get(screen.xmerSpinner.getSelectedItemPosition()));
                screen.installDateText.
                        setText(screen.xmerInstallDates.get(screen.xmerSpinner.getSelectedItemPosition()));


                // For example, if xmerRatedKva holds "" for the chosen item, only ratedKvaEdit is
                // reopened, and the other filled fields stay locked.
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
                    // The install date text and its calendar control are unlocked together, as in
                    // the DT listener.
                    screen.installDateText.setEnabled(true);
                    screen.installCalendarText.setEnabled(true);
                }
            }
        }
    }
}
