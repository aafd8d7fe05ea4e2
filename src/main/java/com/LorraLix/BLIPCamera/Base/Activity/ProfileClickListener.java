/*
 * Dialog button handler that closes the dialog and then tells the server list activity to forget
 * the profile given at construction, whichever button was pressed.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;

class ProfileClickListener implements DialogInterface.OnClickListener {
	final ServerProfileListActivity activity;
	private final ServerProfile profile;

	ProfileClickListener(ServerProfileListActivity serverProfileListActivity, ServerProfile profile) {
		activity = serverProfileListActivity;
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.forgetServer(profile);
	}
}
