/*
 * Media scan callback that logs the scanned path and URI. It then posts message 109 with the path
 * given at construction to the viewer activity's message handler.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.LorraLix.log.LogHelper;
import com.LorraLix.util.HandlerUtils;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	final IPCameraViewerActivity activity;
	private final String path;

	MediaScanListener(IPCameraViewerActivity iPCameraViewerActivity, String path) {
		activity = iPCameraViewerActivity;
		this.path = path;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		LogHelper.logDebug(false, this, "Scanned " + path + ":");
		LogHelper.logDebug(false, this, "-> uri=" + uri);
		// The path passed to the constructor is sent rather than the path argument reported by the
		// scanner.
		HandlerUtils.sendMessage(activity.messageHandler, 109, this.path);
	}
}
