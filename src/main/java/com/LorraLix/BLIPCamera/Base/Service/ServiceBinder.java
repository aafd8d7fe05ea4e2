/*
 * Local binder that gives bound clients the BaseHttpService that created it.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import android.os.Binder;

public class ServiceBinder extends Binder
{
	final BaseHttpService service;

	public ServiceBinder(BaseHttpService service)
	{
		super();
		this.service = service;
	}

	public BaseHttpService getService()
	{
		return service;
	}
}
