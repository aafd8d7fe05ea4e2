/*
 * Handles a choice in a server profile's menu by turning the item index into an action code
 * through an integer array resource. It then connects to the profile, forgets it or opens the
 * modify dialog for it.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;

class ProfileMenuListener implements DialogInterface.OnClickListener {
	final com.LorraLix.BLIPCamera.Base.Activity.ServerProfileListActivity activity;
	private final ServerProfile profile;

	ProfileMenuListener(com.LorraLix.BLIPCamera.Base.Activity.ServerProfileListActivity serverProfileListActivity, ServerProfile profile) {
		activity = serverProfileListActivity;
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Marked profiles use a different value array, so the same index can map to a different
		// action depending on the mark.
		int[] menuValues = activity.getResources().getIntArray(this.profile.isMarked() ? com.LorraLix.BLIPCamera.Base.ArrayResources.ServerProfileRecordSupportedValues : com.LorraLix.BLIPCamera.Base.ArrayResources.ServerProfileSupportedValues);
		// Indexes outside the array, or codes other than 0, 1 and 2, do nothing beyond closing the
		// dialog.
		if (menuValues != null && which < menuValues.length) {
			switch (menuValues[which]) {
			case 0:
				activity.connectToServer(this.profile);
				break;
			case 1:
				activity.forgetServer(this.profile);
				break;
			case 2:
				activity.showModifyDialog(this.profile);
				break;
			}
		}
	}
}
