/*
 * Dialog button handler that does nothing of its own, so an AlertDialog button using it only gets
 * the dialog's default dismissal.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

public final class DoNothingClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//  do nothing
	}

}
