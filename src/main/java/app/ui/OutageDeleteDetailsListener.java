/*
 * Whenever a start time is picked, fills the outage detail fields from five parallel lists in
 * outage_delete. The start-time spinner's selected position serves as the shared index into all of
 * them.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.outage_delete;

public final class OutageDeleteDetailsListener implements AdapterView.OnItemSelectedListener {
    public final outage_delete outage;

    public OutageDeleteDetailsListener(outage_delete outage) {
        this.outage = outage;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.outage.restoreDateText.setText("");
        this.outage.restoreTimeText.setText("");
        this.outage.interruptTypeText.setText("");
        this.outage.areaText.setText("");
        this.outage.msgSentText.setText("");
        // Each list is indexed by startTimeSpinner's current position, not by the position
        // argument. interruptDates, endTimes, maintenanceTypes, affectedAreas and outageMsgSent
        // must therefore hold an entry for every spinner row, or get throws
        // IndexOutOfBoundsException.
        this.outage.restoreDateText.setText(this.outage.interruptDates.get(this.outage.startTimeSpinner.getSelectedItemPosition()));
        this.outage.restoreTimeText.setText(this.outage.endTimes.get(this.outage.startTimeSpinner.getSelectedItemPosition()));
        this.outage.interruptTypeText.setText(this.outage.maintenanceTypes.get(this.outage.startTimeSpinner.getSelectedItemPosition()));
        this.outage.areaText.setText(this.outage.affectedAreas.get(this.outage.startTimeSpinner.getSelectedItemPosition()));
        // Only the exact string "X" shows Yes. Any other value, including an empty string, shows
        // No, and a null entry throws NullPointerException.
        if (this.outage.outageMsgSent.get(this.outage.startTimeSpinner.getSelectedItemPosition()).equals("X")) {
            this.outage.msgSentText.setText("Yes");
        } else {
            this.outage.msgSentText.setText("No");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
