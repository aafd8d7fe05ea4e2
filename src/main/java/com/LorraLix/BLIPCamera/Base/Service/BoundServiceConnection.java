package com.LorraLix.BLIPCamera.Base.Service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.LorraLix.log.LogHelper;

/**
 * Stores the bound DuplexUDPDatagramService in HttpServerService.duplexUdpService.
 */
class BoundServiceConnection implements ServiceConnection
{
	final HttpServerService service;

	BoundServiceConnection(HttpServerService service)
	{
		this.service = service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		LogHelper.logDebug(false, this, "UDPDatagram: onServiceConnected");

		// The cast requires a local UdpServiceBinder. createBroadcastUdpManager runs only once the
		// reference is set.
		service.duplexUdpService = ((UdpServiceBinder) binder).getService();
		if (service.duplexUdpService != null)
			service.createBroadcastUdpManager();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		LogHelper.logDebug(false, this, "UDPDatagram: onServiceDisconnected");

		// Cleared so callers can see that the UDP service is gone.
		service.duplexUdpService = null;
	}
}
