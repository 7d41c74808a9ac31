/*
 * Whenever a zone is picked, clears the previous result and the list adapter on the nsc_status
 * screen, then stores the user id taken from the zone spinner.
 */
package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.nsc_status;

public final class NscStatusZoneListener implements AdapterView.OnItemSelectedListener {
    public final nsc_status status;

    public NscStatusZoneListener(nsc_status status) {
        this.status = status;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.status.result = null;
        this.status.recyclerView.setAdapter(null);
        // Reads the spinner itself rather than the position argument. Element 1 of the split must
        // exist, or get throws IndexOutOfBoundsException.
        this.status.userId = RequestUtil.split(this.status.zoneSpinner, "\\~").get(1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
