/*
 * Binding callback that takes the UDP service from its binder and stores it in the server list
 * activity's udpService field. Once a service is present it triggers the activity's refresh right
 * away, and disconnect clears the field.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.LorraLix.log.LogHelper;

class UdpServiceConnection implements ServiceConnection {
	final com.LorraLix.BLIPCamera.Base.Activity.ServerProfileListActivity activity;

	UdpServiceConnection(com.LorraLix.BLIPCamera.Base.Activity.ServerProfileListActivity serverProfileListActivity) {
		activity = serverProfileListActivity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		LogHelper.logDebug(false, this, "UDPDatagram: onServiceConnected");
		activity.udpService = ((com.LorraLix.BLIPCamera.Base.Service.UdpServiceBinder) service).getService();
		if (activity.udpService != null) {
			// The refresh starts only after udpService has been assigned and found non-null.
			activity.onRefreshClicked();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		LogHelper.logDebug(false, this, "UDPDatagram: onServiceDisconnected");
		activity.udpService = null;
	}
}
