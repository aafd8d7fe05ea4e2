/*
 * Provides an abstract broadcast receiver that registers itself for a caller-supplied list of
 * action strings, with a flag so repeated register or unregister calls do nothing.
 */
package com.LorraLix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.List;

abstract public class MultiActionReceiver extends BroadcastReceiver
{
	public void
	unregister(Context context)
	{
		if (this.registered)
		{
			context.unregisterReceiver(this);
			this.registered = false;
		}
	}

	public boolean
	register(Context context, List actionList)
	{
		// Only a null context or list gives false; a call while already registered returns true
		// and leaves the old filter, so new actions need unregister first.
		if (context == null || actionList == null)
		{
			return false;
		}

		if (!this.registered)
		{
			this.registered = true;

			// An empty list still registers, with a filter that matches no action.
			IntentFilter intentFilter = new IntentFilter();
			for (int i = 0; i < actionList.size(); ++i)
			{
				intentFilter.addAction((String) actionList.get(i));
			}
			context.registerReceiver(this, intentFilter);
		}

		return true;
	}

	protected boolean registered = false;
}
