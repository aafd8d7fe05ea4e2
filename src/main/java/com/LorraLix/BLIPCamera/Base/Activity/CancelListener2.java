package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;

import com.LorraLix.common.android.log.DebugLog;

class CancelListener2 implements DialogInterface.OnCancelListener {
	final NotificationActivity activity;

	CancelListener2(NotificationActivity notificationActivity) {
		activity = notificationActivity;
	}

	@Override
	public void onCancel(DialogInterface di) {
		DebugLog.logDebug(false, this, "onCancel");
		di.dismiss();
		// Cancelling the dialog also ends the activity, so nothing is left behind the dismissed
		// dialog.
		activity.finish();
	}
}
