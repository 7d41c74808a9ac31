/*
 * Dialog button handler that cancels its dialog, so any registered cancel listener also runs.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
