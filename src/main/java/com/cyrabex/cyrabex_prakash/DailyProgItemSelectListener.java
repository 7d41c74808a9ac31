/*
 * Reacts to a zone choice on daily_prog_lr_dc by clearing the activity's responseElement and
 * inputs, then starting its IpdsListTask so data reloads for the new zone.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.view.View;
import android.widget.AdapterView;

public final class DailyProgItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final daily_prog_lr_dc dailyProgActivity;

    public DailyProgItemSelectListener(daily_prog_lr_dc dailyProgActivity) {
        this.dailyProgActivity = dailyProgActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        dailyProgActivity.responseElement = null;
        dailyProgActivity.clearInputs();
        RequestUtil.split(dailyProgActivity.zoneSpinner, "\\~").get(1);
        dailyProgActivity.responseElement = null;
        // The activity.new form is required because IpdsListTask is an inner class tied to that
        // particular activity instance.
        dailyProgActivity.new IpdsListTask().execute();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // intentionally empty
    }
}
