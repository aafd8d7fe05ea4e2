/*
 * Local binder for DuplexUDPDatagramService. BoundServiceConnection casts to it and calls
 * getService to reach the service.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import android.os.Binder;

public class UdpServiceBinder extends Binder
{
	final DuplexUDPDatagramService service;

	public UdpServiceBinder(DuplexUDPDatagramService service)
	{
		super();
		this.service = service;
	}

	public DuplexUDPDatagramService getService()
	{
		return service;
	}
}
