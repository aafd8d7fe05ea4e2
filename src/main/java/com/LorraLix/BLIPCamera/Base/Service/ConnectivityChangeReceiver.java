package com.LorraLix.BLIPCamera.Base.Service;

import android.content.Context;
import android.content.Intent;

import com.LorraLix.lib.core.log.LogHelper;
import com.LorraLix.lib.core.receiver.ConnectivityReceiver;
import com.LorraLix.lib.core.util.IpInfo;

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
				service.stopUdpServer();
				service.updateServerAddress(service.addressProvider.getIpInfo());
				if (service.activityListener != null) {
					service.activityListener.onIpInfoChanged(service.ipInfo);
				}
			}
		} else {
			final IpInfo oldIpInfo = service.ipInfo;
			service.ipInfo = service.lookupIpInfo(true);
			if (oldIpInfo == null) {
				if (service.ipInfo != null) {
					// start server if we have a new network connection
					service.startServer();
					service.startUdpServer();
				} else {
					return;
				}
			} else if ((service.ipInfo == null) || (oldIpInfo.ip.compareTo(service.ipInfo.ip) != 0)) {
				// restart server if the network connection has changed
				service.stopServer();
				service.stopUdpServer();
				if (service.ipInfo != null) {
					service.startServer();
					service.startUdpServer();
				}
			} else {
				return;
			}
			service.updateServerAddress(service.addressProvider.getIpInfo());
			if (service.activityListener != null) {
				service.activityListener.onIpInfoChanged(service.ipInfo);
			}
		}
	}
}
