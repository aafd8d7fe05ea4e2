/*
 * Neutral-button handler that dismisses the dialog first, then passes BUTTON_NEUTRAL to the
 * ResultCallback. With a null callback it only dismisses.
 */
package com.LorraLix.CustomView.dialog;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {
	private final ResultCallback callback;
	
	NeutralClickListener(ResultCallback _callback)
	{
		callback = _callback;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		if (callback != null)
			callback.onResult(DialogInterface.BUTTON_NEUTRAL);
	}

}
