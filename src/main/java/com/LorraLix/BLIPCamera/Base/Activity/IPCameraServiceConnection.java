package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.Service.ServiceBinder;
import com.LorraLix.log.LogHelper;

class IPCameraServiceConnection implements ServiceConnection {
	final com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity activity;

	IPCameraServiceConnection(com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity iPCameraActivity) {
		activity = iPCameraActivity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		LogHelper.logDebug(false, this, "HttpServer: onServiceConnected");
		// The binder must be a ServiceBinder; any other binder type throws ClassCastException
		// here.
		activity.httpServerService = (HttpServerService) ((ServiceBinder) service).getService();
		if (activity.httpServerService != null) {
			// The service gets the activity and its ready state before the server is started.
			activity.httpServerService.registerActivity(activity);
			activity.httpServerService.setIpCameraReady(true);
			// resetHttpServer restarts the server with the current settings; otherwise it is
			// only restarted when the address changed.
			if (activity.resetHttpServer) {
				activity.httpServerService.startHttpServer();
			} else {
				activity.httpServerService.resetHttpServer();
			}
			activity.onHttpServerInfo(activity.httpServerService.getIpInfo());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		LogHelper.logDebug(false, this, "HttpServer: onServiceDisconnected");
		// Cleared on disconnect; callers must check httpServerService for null.
		activity.httpServerService = null;
	}
}
