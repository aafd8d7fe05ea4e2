/*
 * Background task that switches the camera and starts its preview off the main thread. Back on the
 * main thread it resets the footer bar for the new camera and dismisses the loading dialog, and if
 * a thread was given it sends that thread to the message handler as message 2.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.os.AsyncTask;

import com.LorraLix.util.HandlerUtils;

class StartupTask extends AsyncTask<Void, Void, Void> {
	final com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity activity;
	private final Thread thread;

	StartupTask(com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity iPCameraActivity, Thread thread) {
		activity = iPCameraActivity;
		this.thread = thread;
	}

	/**
	 * Runs on the background thread: switches to the next camera, then starts its preview.
	 */
	protected  Void runStartup(Void... params) {
		activity.cameraPreview.switchCamera();
		activity.startCameraPreview();
		return null;
	}

	/**
	 * Called from onPostExecute, so it runs on the main thread where the footer bar and dialog can
	 * be touched. It must run after runStartup so that getCameraId reports the camera just
	 * switched to.
	 */
	protected void onStartupDone(Void args) {
		super.onPostExecute(args);
		activity.footerBar.resetFooterBar(activity.isLocalCamera(), activity.isKeepRunningEnabled(), activity.isAudioEnabled(), activity.cameraPreview.getCameraId(), activity.cameraInfo);
		activity.loadingDialog.dismiss();
		if (thread != null) {
			HandlerUtils.sendMessage(activity.messageHandler, 2, thread);
		}
    }

@Override
protected Void doInBackground(Void... params) {
	return this.runStartup(params);
}

@Override
protected void onPostExecute(Void result) {
	this.onStartupDone(result);
}
}
