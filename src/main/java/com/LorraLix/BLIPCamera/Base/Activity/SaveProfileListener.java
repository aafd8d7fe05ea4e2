/*
 * Dialog button listener that copies host, port, user name and password from the dialog's text
 * fields into a fresh ServerProfile, then asks the activity to connect with it. When the dialog
 * was opened for an existing profile, that profile is updated in place and the list is redrawn
 * before the connection starts.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.LorraLix.BLIPCamera.Base.IdResources;

class SaveProfileListener implements DialogInterface.OnClickListener{
	final ServerProfileListActivity activity;
	private final View dialogView;
	private final ServerProfile profile;

	SaveProfileListener(ServerProfileListActivity activity, View dialogView, ServerProfile profile){
		this.activity = activity;
		this.dialogView = dialogView;
		this.profile = profile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
		// Built fresh on each click, so it has a new ServerInfo and an unmarked state whatever the
		// listed profile held.
		ServerProfile profileToConnect = new ServerProfile(activity);
		profileToConnect.setHost(((EditText) dialogView.findViewById(IdResources.IDET_SERVER_IP))
				.getText().toString());
		String tmp = ((EditText) dialogView.findViewById(IdResources.IDET_SERVER_PORT)).getText()
				.toString();
		// An empty or non-numeric port field makes Integer.parseInt throw NumberFormatException
		// here, after the dialog is already dismissed.
		profileToConnect.setPort(Integer.parseInt(tmp));
		profileToConnect.setUserName(((EditText) dialogView.findViewById(IdResources.IDET_USER_NAME))
				.getText().toString());
		profileToConnect.setPassword(((EditText) dialogView.findViewById(IdResources.IDET_PASSWORD))
				.getText().toString());
		if(profile != null){
			profile.setHost(profileToConnect.getHost());
			profile.setPort(profileToConnect.getPort());
			// These lines copy user name and password.
			profile.setUserName(profileToConnect.getUserName());
			profile.setPassword(profileToConnect.getPassword());
			// The adapter holds the same profile object, so notifying it is enough to show the
			// edited host and port.
			activity.profileAdapter.notifyDataSetChanged();
		}
		// The fresh copy is passed on, not the listed profile, so it carries none of that
		// profile's name, key or mark.
		activity.connectToServer(profileToConnect);
	}
}
