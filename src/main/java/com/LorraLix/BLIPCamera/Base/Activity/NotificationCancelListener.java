/*
 * Cancel handler for the notification dialog: when the dialog is cancelled it is dismissed and the
 * notification activity finishes, so cancelling closes the whole screen.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;

import com.LorraLix.log.LogHelper;

class NotificationCancelListener implements DialogInterface.OnCancelListener {
	final NotificationActivity activity;

	NotificationCancelListener(NotificationActivity notificationActivity) {
		activity = notificationActivity;
	}

	@Override
	public void onCancel(DialogInterface di) {
		LogHelper.logDebug(false, this, "onCancel");
		di.dismiss();
		activity.finish();
	}
}
