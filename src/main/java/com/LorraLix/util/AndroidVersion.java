/*
 * Static helpers over platform calls, with no state of their own; each method either reads Build,
 * the package manager or external storage, or changes a service's foreground state.
 */
package com.LorraLix.util;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

public class AndroidVersion
{
	public static int
	getSdkInt()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Gives the same value as getSdkInt.
	 */
	public static int
	getSdkVersion()
	{
		return getSdkInt();
	}

	/**
	 * The manifest's versionName, or "" when the package can't be read.
	 */
	public static String
	getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	public static String
	getDefaultDirectory()
	{
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
	}

	/**
	 * Foreground puts up a notification titled with title; background removes it.
	 */
	public static void
	setServiceForeground(Service service, String title, boolean foreground)
	{
		if (foreground)
		{
			// The small icon is the application's own icon taken from its ApplicationInfo.
			Notification notification = new Notification.Builder(service)
					.setContentTitle(title)
					.setSmallIcon(service.getApplicationInfo().icon)
					.getNotification();
			// Notification id 2 ties this notification to the service; stopForeground(true) in the
			// other branch removes it again.
			service.startForeground(2, notification);
		}
		else
		{
			service.stopForeground(true);
		}
	}
}
