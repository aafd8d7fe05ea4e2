package com.LorraLix.BLIPCamera.Base.Service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.LorraLix.lib.core.log.LogHelper;

/**
 * Stores the bound DuplexUDPDatagramService in HttpServerService.udpService.
 */
class BoundServiceConnection implements ServiceConnection
{
	final HttpServerService service;

	BoundServiceConnection(HttpServerService service)
	{
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder servicev)
	{
		LogHelper.logDebug(false, this, "UDPDatagram: onServiceConnected");

		// The cast requires a local UdpServiceBinder. onUdpServiceConnected runs only once the
		// reference is set.
		service.udpService = ((UdpServiceBinder) servicev).getService();
		if (service.udpService != null)
			service.onUdpServiceConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		LogHelper.logDebug(false, this, "UDPDatagram: onServiceDisconnected");

		// Cleared so callers can see that the UDP service is gone.
		service.udpService = null;
	}
}
