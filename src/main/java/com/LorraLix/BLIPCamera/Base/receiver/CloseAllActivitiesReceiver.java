/*
 * Lets every registered activity be finished by one app-wide broadcast. register binds a new
 * receiver to an activity and listens for an action built from the package name. Sending that
 * action, from here or elsewhere, makes each receiver finish its activity once and mark itself
 * finished. unregister has to be given the same context that register used.
 */
package com.LorraLix.BLIPCamera.Base.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.LorraLix.log.LogHelper;

public class CloseAllActivitiesReceiver extends BroadcastReceiver {
	
	private Activity activity = null;
	private String action = null;
	private boolean finished = false;
	
	public static CloseAllActivitiesReceiver register(final Context context, Activity activity) {
		LogHelper.logDebug(false, context, "register");
		CloseAllActivitiesReceiver result = null;
		// Returns null when either argument is null, so callers must check the result before using
		// it.
		if ((context != null) && (activity != null)) {
			result = new CloseAllActivitiesReceiver();
			result.activity = activity;
			result.action = getAction(context);
			LogHelper.logDebug(false, context, "register action=" + result.action);
			context.registerReceiver(result, new IntentFilter(result.action));
		}
		return result;
	}
	
	public static String getAction(final Context context) {
		LogHelper.logDebug(false, context, "getAction");
		// Prefixing the package name ties the action to this app's package, and a null context
		// gives a null action.
		return context == null ? null : context.getPackageName() + ".FINISH_ALL_ACTIVITIES_ACTION";
	}
	
	public CloseAllActivitiesReceiver() {
		LogHelper.logDebug(false, this, "CloseAllActivitiesReceiver");
	}
	
	public void sendFinishBroadcast() {
		if (activity != null) {
			// Sent through the bound activity, which becomes null once this receiver has handled
			// the action, so later calls send nothing.
			activity.sendBroadcast(new Intent(action));
		}
	}
	
	public void unregister(final Context context) {
		LogHelper.logDebug(false, this, "unregister");
		if (context != null) {
			context.unregisterReceiver(this);
		}
	}
	
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		LogHelper.logDebug(false, this, "onReceive");
		if ((activity != null) && (action != null)
		 && intent.getAction().equals(action)) {
			finished = true;
			activity.finish();
			// Dropping the reference makes later broadcasts do nothing for this receiver and stops
			// sendFinishBroadcast from sending.
			activity = null;
		}
	}

}
