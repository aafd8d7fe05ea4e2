/*
 * Dialog button handler whose whole action is to close the dialog, whichever button was pressed.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ServerProfileListActivity activity;

	DismissClickListener(ServerProfileListActivity serverProfileListActivity) {
		activity = serverProfileListActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
