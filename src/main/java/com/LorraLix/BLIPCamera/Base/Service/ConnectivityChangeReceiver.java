/*
 * Keeps the owning service's HTTP server and UDP broadcast manager in step with network
 * connectivity. On each broadcast it either clears the stored IP info and shuts both down, or
 * re-reads the IP info and then starts them on a first connection or restarts them when the
 * address changed. Whenever something changed, the attached camera activity, if any, is given the
 * new IP info, which may be null.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import android.content.Context;
import android.content.Intent;

import com.LorraLix.log.LogHelper;
import com.LorraLix.receiver.ConnectivityReceiver;
import com.LorraLix.util.IpInfo;

/** network connectivity change intent receiver */
class ConnectivityChangeReceiver extends ConnectivityReceiver {
	final HttpServerService service;

	// ===========================================================
	// Constructors
	// ===========================================================

	ConnectivityChangeReceiver(final HttpServerService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		LogHelper.logDebug(false, this, "ConnectivityChangeBroadcastReceiver: onReceive");
		if (this.isNoConnectivity(intent)) {
			LogHelper.logDebug(false, this, "ConnectivityChangeBroadcastReceiver: noConnection");
			// null server IP address if there is no network connection
			if (service.ipInfo != null) {
				service.ipInfo = null;
				service.stopServer();
				service.destroyBroadcastUdpManager();
				if (service.cameraActivity != null) {
					service.cameraActivity.onHttpServerInfo(service.ipInfo);
				}
			}
		} else {
			// The previous value decides between start, restart, or doing nothing.
			final IpInfo oldIpInfo = service.ipInfo;
			service.ipInfo = service.getIpInfo(true);
			if (oldIpInfo == null) {
				if (service.ipInfo != null) {
					// start server if we have a new network connection
					service.startHttpServer();
					service.createBroadcastUdpManager();
				} else {
					// Connected, but still no address: nothing to start and nothing to report.
					return;
				}
			} else if ((service.ipInfo == null) || (oldIpInfo.ip.compareTo(service.ipInfo.ip) != 0)) {
				// restart server if the network connection has changed
				service.stopServer();
				service.destroyBroadcastUdpManager();
				if (service.ipInfo != null) {
					service.startHttpServer();
					service.createBroadcastUdpManager();
				}
			} else {
				// Same IP as before, so the running server is left alone and the activity is not
				// notified.
				return;
			}
			if (service.cameraActivity != null) {
				service.cameraActivity.onHttpServerInfo(service.ipInfo);
			}
		}
	}
}
