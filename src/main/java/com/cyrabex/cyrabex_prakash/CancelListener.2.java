package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

/*customised cancel listener*/
public final class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
