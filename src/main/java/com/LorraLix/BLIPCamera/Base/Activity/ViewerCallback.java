/*
 * Confirmation callback that, when the user confirms, sends command 7 to the viewer activity's
 * client service.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import com.LorraLix.CustomView.dialog.ConfirmCallback;

class ViewerCallback implements ConfirmCallback {
	final IPCameraViewerActivity activity;

	ViewerCallback(IPCameraViewerActivity iPCameraViewerActivity) {
		activity = iPCameraViewerActivity;
	}

	@Override
	public void onConfirm() {
		activity.clientService.startCommand(7);
	}
}
