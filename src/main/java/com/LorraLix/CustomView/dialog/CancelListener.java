/*
 * Reports a cancel to the ResultCallback as BUTTON_NEGATIVE, so callers see a cancel exactly like
 * the No button.
 */
package com.LorraLix.CustomView.dialog;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	private final ResultCallback callback;
	
	CancelListener(ResultCallback _callback)
	{
		callback = _callback;
	}

	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		if (callback != null)
			callback.onResult(DialogInterface.BUTTON_NEGATIVE);
	}

}
