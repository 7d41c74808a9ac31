package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

/**
 * A simple click listener that does nothing.
 */
public final class SimilarDtDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
