package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.Service.ServiceBinder;
import com.LorraLix.common.android.log.DebugLog;

class IPCameraServiceConnection implements ServiceConnection {
	final com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity activity;

	IPCameraServiceConnection(com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity iPCameraActivity) {
		activity = iPCameraActivity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		DebugLog.logDebug(false, this, "HttpServer: onServiceConnected");
		// The binder must be a ServiceBinder; any other binder type throws ClassCastException
		// here.
		activity.httpServerService = (HttpServerService) ((ServiceBinder) service).getService();
		if (activity.httpServerService != null) {
			// The service gets the activity and its foreground state before the server or camera
			// is started.
			activity.httpServerService.setActivity(activity);
			activity.httpServerService.setForeground(true);
			// startWhenReady chooses starting the server; otherwise only the camera is started.
			if (activity.startWhenReady) {
				activity.httpServerService.startServer();
			} else {
				activity.startCamera();
			}
			activity.showInfoText(activity.httpServerService.getServerInfo());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		DebugLog.logDebug(false, this, "HttpServer: onServiceDisconnected");
		// Cleared on disconnect; callers must check httpServerService for null.
		activity.httpServerService = null;
	}
}
