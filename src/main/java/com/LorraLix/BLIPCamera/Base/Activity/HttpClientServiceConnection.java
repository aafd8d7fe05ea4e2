/*
 * Binding callback that takes the HTTP client service from its binder and stores it in the server
 * list activity's httpService field. It registers the activity as the service's listener, and
 * clears the field again on disconnect so the activity sees null while unbound.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.LorraLix.BLIPCamera.Base.Service.HttpClientBinder;
import com.LorraLix.log.LogHelper;

class HttpClientServiceConnection implements ServiceConnection {
	final com.LorraLix.BLIPCamera.Base.Activity.ServerProfileListActivity activity;

	HttpClientServiceConnection(com.LorraLix.BLIPCamera.Base.Activity.ServerProfileListActivity serverProfileListActivity) {
		activity = serverProfileListActivity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		LogHelper.logDebug(false, this, "HttpClient: onServiceConnected");
		activity.httpService = ((HttpClientBinder) service).getService();
		if (activity.httpService != null) {
			// The listener is added only when the binder returned a service, so a null service
			// leaves the activity unregistered.
			activity.httpService.addListener(activity);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		LogHelper.logDebug(false, this, "HttpClient: onServiceDisconnected");
		activity.httpService = null;
	}
}
