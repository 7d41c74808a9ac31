package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
