/*
 * Dialog button listener that dismisses the dialog and then has the activity forget the profile it
 * was built with.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;

class DeleteProfileListener implements DialogInterface.OnClickListener{
	final ServerProfileListActivity activity;
	private final ServerProfile profile;

	DeleteProfileListener(ServerProfileListActivity activity, ServerProfile profile){
		this.activity = activity;
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		// Dismisses before forgetServer runs, so the dialog is gone even if that call fails.
		dialog.dismiss();
		activity.forgetServer(profile);
	}
}
