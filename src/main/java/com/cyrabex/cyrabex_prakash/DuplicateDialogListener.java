package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

/**
 * Click handler for the "already submitted" dialog; the button only closes the dialog.
 */
public final class DuplicateDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
