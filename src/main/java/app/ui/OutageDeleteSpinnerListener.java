/*
 * Resets the outage_delete screen on every selection in the spinner this listens to. It clears the
 * result set and all detail text fields and detaches the start-time spinner's adapter.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.outage_delete;

public final class OutageDeleteSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final outage_delete outage;

    public OutageDeleteSpinnerListener(outage_delete outage) {
        this.outage = outage;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.outage.resultSet = null;
        this.outage.interruptDateText.setText("");
        this.outage.restoreDateText.setText("");
        this.outage.restoreTimeText.setText("");
        this.outage.interruptTypeText.setText("");
        this.outage.areaText.setText("");
        this.outage.msgSentText.setText("");
        // Removing the adapter empties the start-time spinner of its old rows until a new adapter
        // is set.
        this.outage.startTimeSpinner.setAdapter(null);
        // Only position 0 also empties the five parallel lists. For any other position the lists
        // keep their old contents until something refills them.
        if (position == 0) {
            this.outage.startTimes.clear();
            this.outage.interruptDates.clear();
            this.outage.endTimes.clear();
            this.outage.maintenanceTypes.clear();
            this.outage.affectedAreas.clear();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
