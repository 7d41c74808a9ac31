package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

public final class InvalidDateDismissListener implements DialogInterface.OnClickListener
{
    public InvalidDateDismissListener() {

    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
