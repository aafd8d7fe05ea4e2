/*
 * Local binder that hands bound clients the HttpClientService it was created with.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import android.os.Binder;

public class HttpClientBinder extends Binder
{
	final HttpClientService service;

	public HttpClientBinder(HttpClientService service)
	{
		super();
		this.service = service;
	}

	public HttpClientService getService()
	{
		return service;
	}
}
