/*
 * Reacts to a new DC choice on the summary screen in three steps: it clears the stored response,
 * detaches the list's adapter, and sets dczoneCode from the selected entry.
 */
package app.ui;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

import com.cyrabex.cyrabex_prakash.dpn_half_yjn_slip_report_summary;

/**
 * On a DC change in dpn_half_yjn_slip_report_summary, drops the previous slip list and takes the
 * DC code for the next refresh.
 */
public final class DczoneSelectedListener implements AdapterView.OnItemSelectedListener {
    public final dpn_half_yjn_slip_report_summary summaryActivity;

    public DczoneSelectedListener(dpn_half_yjn_slip_report_summary summaryActivity) {
        this.summaryActivity = summaryActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        summaryActivity.response = null;
        summaryActivity.recyclerView.setAdapter(null);
        // The entry must look like "name~code". Index 1 is the code, so an entry without "~" makes
        // get(1) throw.
        summaryActivity.dczoneCode = RequestUtil.split(summaryActivity.dczoneSpinner, "\\~").get(1).toString();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
