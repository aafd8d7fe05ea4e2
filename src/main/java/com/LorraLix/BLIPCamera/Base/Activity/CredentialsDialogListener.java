/*
 * Dialog button handler that copies the user name and password typed into the dialog's view into
 * the given server profile. It then asks the server list activity to connect with that profile.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.LorraLix.BLIPCamera.Base.IdResources;

class CredentialsDialogListener implements DialogInterface.OnClickListener {
	final ServerProfileListActivity activity;
	private final View view;
	private final ServerProfile profile;

	CredentialsDialogListener(ServerProfileListActivity serverProfileListActivity, View view, ServerProfile profile) {
		activity = serverProfileListActivity;
		this.view = view;
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		EditText userName = (EditText) this.view.findViewById(IdResources.IDET_USER_NAME);
		this.profile.setUserName(userName.getText().toString());
		// The same local is reused for the password field. Both values are written to the profile
		// before connectToServer, so the connection uses what was just typed.
		userName = (EditText) this.view.findViewById(IdResources.IDET_PASSWORD);
		this.profile.setPassword(userName.getText().toString());
		activity.connectToServer(this.profile);
	}
}
