package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

public final class DuplicateDateDismissListener implements DialogInterface.OnClickListener
{
    public DuplicateDateDismissListener() {

    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
