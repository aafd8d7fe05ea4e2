/*
 * Provides an abstract broadcast receiver that subscribes itself to connectivity-change
 * broadcasts. Subclasses supply onReceive, and a flag makes register and unregister each act once
 * until the other is called.
 */
package com.LorraLix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

abstract public class ConnectivityReceiver extends BroadcastReceiver
{
	public void
	register(Context context)
	{
		if (!registered)
		{
			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(this, intentFilter);

			registered = true;
		}
	}

	public boolean
	isNoConnectivity(Intent intent)
	{
		// A broadcast without the extra counts as connected, because the default is false.
		return intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	}


	public void
	unregister(Context context)
	{
		if (registered)
		{
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	/**
	 * Set by register and cleared by unregister, so repeated calls never register twice or
	 * unregister a receiver that is not registered.
	 */
	protected boolean registered = false;
}
