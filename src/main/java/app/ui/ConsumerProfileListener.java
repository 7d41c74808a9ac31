/*
 * Resets the cons_profile screen whenever an item is picked in the spinner this listens to, then
 * takes a new coKey from the zone spinner's current selection.
 */
package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.cons_profile;

public final class ConsumerProfileListener implements AdapterView.OnItemSelectedListener {
    public final cons_profile profile;

    public ConsumerProfileListener(cons_profile profile) {
        this.profile = profile;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.profile.dataSet = null;
        this.profile.bpNoInput.setText("");
        this.profile.clearFields();
        // Ignores the position argument. The key is element 1 of RequestUtil.split on
        // dcZoneSpinner with the tilde pattern, so a result with fewer than two elements throws
        // IndexOutOfBoundsException.
        this.profile.coKey = RequestUtil.split(this.profile.dcZoneSpinner, "\\~").get(1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
