/*
 * Handles a choice in the notification dialog by broadcasting an action intent and finishing the
 * activity.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.LorraLix.log.LogHelper;

class NotificationClickListener implements DialogInterface.OnClickListener {
	final NotificationActivity activity;

	NotificationClickListener(NotificationActivity notificationActivity) {
		activity = notificationActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String action = null;
		// Item 0 maps to the start-camera action and item 1 to the close-app action. Any other
		// index leaves action null, so nothing is broadcast and the activity stays open.
		switch (which) {
		case 0:
			LogHelper.logDebug(false, this, "start IP-Camera");
			action = "HttpServerService.action.START_CAMERA";
			break;
		case 1:
			LogHelper.logDebug(false, this, "Exit");
			action = "HttpServerService.action.CLOSE_APP";
			break;
		}
		if (action != null) {
			activity.sendBroadcast(new Intent(action));
			activity.finish();
		}
	}
}
