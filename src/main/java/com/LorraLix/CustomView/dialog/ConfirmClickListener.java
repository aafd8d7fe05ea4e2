/*
 * Yes-button handler for ConfirmDialog. It dismisses first, then calls onConfirm if a callback was
 * given, and with a null callback it only closes.
 */
package com.LorraLix.CustomView.dialog;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final ConfirmCallback callback;
	
	ConfirmClickListener(ConfirmCallback _callback)
	{
		callback = _callback;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		if (callback != null)
			callback.onConfirm();
	}

}
