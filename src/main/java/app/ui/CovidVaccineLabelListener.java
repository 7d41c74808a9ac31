/*
 * Spinner handler for covid_vaccine that resets the employee fields and the form on every
 * selection, then relabels the identifier field to match the chosen position.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.covid_vaccine;

public final class CovidVaccineLabelListener implements AdapterView.OnItemSelectedListener {


    public final covid_vaccine screen;


    public CovidVaccineLabelListener(covid_vaccine screen) {
        this.screen = screen;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Both resets run before the label changes, even when the same item is chosen again.
        screen.resetEmployeeFields();
        screen.resetForm();

        // Position 1 asks for an employee number and positions 2 and 3 for a mobile number;
        // position 0 and anything above 3 leave the label as it was.
        if(position == 1) {
            screen.empIdLabel.setText("Employee No.");
        } else if (position == 2 || position == 3) {
            screen.empIdLabel.setText("Mobile No.");
        }
    }
}
