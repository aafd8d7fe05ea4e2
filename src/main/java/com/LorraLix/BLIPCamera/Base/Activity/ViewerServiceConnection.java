/*
 * Binding callback for the viewer that stores the HTTP client service in the activity and
 * registers the activity as its listener. It passes host, port, user name and password from the
 * device settings to the service and starts command 1, and disconnect clears the field.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.LorraLix.BLIPCamera.Base.Service.HttpClientBinder;
import com.LorraLix.log.LogHelper;

class ViewerServiceConnection implements ServiceConnection {
	final com.LorraLix.BLIPCamera.Base.Activity.IPCameraViewerActivity activity;

	ViewerServiceConnection(com.LorraLix.BLIPCamera.Base.Activity.IPCameraViewerActivity iPCameraViewerActivity) {
		activity = iPCameraViewerActivity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		LogHelper.logDebug(false, this, "HttpClient: onServiceConnected");
		activity.clientService = ((HttpClientBinder) service).getService();
		if (activity.clientService != null) {
			activity.clientService.addListener(activity);
			activity.clientService.setServerInfo(activity.deviceSettings.getHost(), activity.deviceSettings.getPort(), activity.deviceSettings.getUserName(), activity.deviceSettings.getPassword());
			// Command 1 is issued only after setServerInfo, so it runs with the server details
			// just set.
			activity.clientService.startCommand(1);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		LogHelper.logDebug(false, this, "HttpClient: onServiceDisconnected");
		activity.clientService = null;
	}
}
