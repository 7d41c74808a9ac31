package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

/**
 * Click handler for the OK button of a message dialog; the button only closes the dialog.
 */
public final class CloseDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
