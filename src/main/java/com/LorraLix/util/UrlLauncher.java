/*
 * Opens a web address in a viewing activity, optionally through a chooser with a title, and
 * reports whether an activity was started.
 */
package com.LorraLix.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlLauncher
{
	public static boolean
	openUrl(Context context, String url)
	{
		return openUrl(context, url, null);
	}

	public static boolean
	openUrl(Context context, String url, String chooserTitle)
	{
		if (context == null || url == null || url.length() <= 0)
		{
			return false;
		}

		String validUrl = url;
		if (!(validUrl.startsWith("https://") || validUrl.startsWith("http://")))
		{
			validUrl = "http://" + url;
		}

		final Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(validUrl));
		// An ActivityNotFoundException, raised when no activity can view the URI, turns into a
		// false return instead of propagating.
		try
		{
			if (chooserTitle != null && chooserTitle.length() > 0)
			{
				context.startActivity(Intent.createChooser(intentUrl, chooserTitle));
			}
			else
			{
				context.startActivity(intentUrl);
			}
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
