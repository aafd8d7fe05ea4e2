package com.LorraLix.BLIPCamera.Base.Activity;

import com.LorraLix.CustomView.widget.ConfirmListener;

class ViewerCallback implements ConfirmListener {
	final IPCameraViewerActivity activity;

	ViewerCallback(IPCameraViewerActivity iPCameraViewerActivity) {
		activity = iPCameraViewerActivity;
	}

	@Override
	public void onConfirm() {
		// Needs a bound clientService; ViewerServiceConnection sets it to null on disconnect.
		activity.clientService.sendRequest(7);
	}
}
