/*
 * Dialog click handler that asks for the storage read and write permissions on behalf of the
 * covid_vaccine activity, whatever button index it receives.
 */
package app.ui;

import android.content.DialogInterface;

import com.cyrabex.cyrabex_prakash.covid_vaccine;

import androidx.core.app.ActivityCompat;

public final class CovidPermissionDialogListener implements DialogInterface.OnClickListener {

    public final covid_vaccine screen;

    public CovidPermissionDialogListener(covid_vaccine screen) {
        this.screen = screen;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The answer comes back to the activity's permission-result callback tagged with request
        // code 12, so that callback must check for the same number.
        ActivityCompat.requestPermissions(this.screen, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 12);
    }
}
