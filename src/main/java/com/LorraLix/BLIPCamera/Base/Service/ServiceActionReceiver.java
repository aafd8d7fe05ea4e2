/*
 * Dispatches four service actions, matched by literal action strings, to the owning
 * HttpServerService. They bring the camera up by putting the service in the foreground and
 * launching an activity, finish the attached camera activity, close the app by broadcasting the
 * close-all-activities action and stopping the service, or open the notification activity. Two
 * service references are held: `service` supplies state and strings, while `server` receives the
 * foreground, broadcast and stop calls.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import android.content.Context;
import android.content.Intent;

import com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity;
import com.LorraLix.BLIPCamera.Base.Activity.NotificationActivity;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.receiver.CloseAllActivitiesReceiver;
import com.LorraLix.log.LogHelper;
import com.LorraLix.receiver.MultiActionReceiver;
import com.LorraLix.util.AndroidVersion;

class ServiceActionReceiver extends MultiActionReceiver {
	final HttpServerService service;
	private HttpServerService server = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ServiceActionReceiver(final HttpServerService httpServerService, final HttpServerService server) {
		this.service = httpServerService;
		this.server = server;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if ("HttpServerService.action.START_CAMERA".equals(action)) {
			LogHelper.logDebug(false, this, "SERVER_ACTION_START_CAMERA");
			// Nothing is launched when the camera is already ready.
			if (!service.isIPCameraReady()) {
				AndroidVersion.setServiceForeground(server, service.getString(StringResIds.app_name), true);
				// With no attached camera activity the camera activity itself is launched;
				// otherwise NotificationActivity opens with a NotificationAction extra of 1.
				final Intent activityIntent = new Intent(context, service.cameraActivity==null ? IPCameraActivity.class : NotificationActivity.class);
				// Starting an activity from a context that is not an Activity requires NEW_TASK.
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (service.cameraActivity != null) {
					activityIntent.putExtra("NotificationAction", 1);
				}
				context.startActivity(activityIntent);
			}
		} else if ("HttpServerService.action.STOP_CAMERA".equals(action)) {
			LogHelper.logDebug(false, this, "SERVER_ACTION_STOP_CAMERA");
			if (service.cameraActivity!=null) {
				service.cameraActivity.finish();
			}
		} else if ("HttpServerService.action.CLOSE_APP".equals(action)) {
			LogHelper.logDebug(false, this, "SERVER_ACTION_STOP_SERVICE");
			// force to close all activities.
			server.sendBroadcast(new Intent(CloseAllActivitiesReceiver.getAction(context)));
			server.stopSelf();
		} else if ("HttpServerService.action.NOTIFICATION".equals(action)) {
			LogHelper.logDebug(false, this, "SERVER_ACTION_NOTIFICATION");
			final Intent activityIntent = new Intent(context, NotificationActivity.class);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(activityIntent);
		}
	}
}
