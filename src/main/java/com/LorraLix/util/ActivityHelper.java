/*
 * Gathers static helpers for activity windows and views: screen size from the default display's
 * metrics, window flag toggles for full screen, waking and the keyguard, a check for a repeat
 * launcher start, activity launching, and bulk click and long-click binding. Each screen-size
 * overload reads DisplayMetrics through a private helper, and isPortrait compares width with
 * height. The listener binders cast the activity to the matching View listener interface and
 * attach it to each view found, so the activity must implement that interface.
 */
package com.LorraLix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.LorraLix.log.LogHelper;

public
class ActivityHelper
{
	public static int
	getScreenWidth(Context context)
	{
		// Takes the WindowManager from the context's system services, for callers that hold no
		// Activity.
		return getDisplayWidth(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
	}

	public static int
	getScreenWidth(Activity activity)
	{
		return getDisplayWidth(activity.getWindowManager().getDefaultDisplay());
	}

	public static int
	getScreenHeight(Context context)
	{
		return getDisplayHeight(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
	}

	public static int
	getScreenHeight(Activity activity)
	{
		return getDisplayHeight(activity.getWindowManager().getDefaultDisplay());
	}

	public static void
	setFullScreen(Activity activity, boolean fullscreen)
	{
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		if (fullscreen)
		{
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		else
		{
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		// Writing the attributes back with setAttributes is what makes the flag change reach the
		// window.
		activity.getWindow().setAttributes(lp);
	}

	// Adds or clears the flags that wake the screen and show the window over the keyguard
	public static void
	setWakeFlags(Activity activity, boolean wakeScreen, boolean showOverKeyguard)
	{
		if (activity == null)
		{
			return;
		}

		Window window = activity.getWindow();

		// Each pair of flags follows one argument: a true argument adds its pair here and a false
		// one clears it below, so every call leaves all four flags matching the arguments.
		if (wakeScreen || showOverKeyguard)
		{
			int flags = 0;
			flags |= (wakeScreen ? (WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) : 0);
			flags |= (showOverKeyguard ? (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) : 0);
			window.addFlags(flags);
		}

		// For wakeScreen true and showOverKeyguard false, the block above adds the two screen
		// flags and this block clears the two keyguard flags; with both false only this block runs
		// and clears all four.
		if (!(wakeScreen && showOverKeyguard))
		{
			int flags = 0;
			flags |= (wakeScreen ? 0 : (WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
			flags |= (showOverKeyguard ? 0 : (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD));
			window.clearFlags(flags);
		}
	}

	public static boolean
	isPortrait(Activity activity)
	{
		// A square screen counts as portrait because the test is <=; 1080 by 1920 gives true, 1920
		// by 1080 gives false.
		return getScreenWidth(activity) <= getScreenHeight(activity);
	}

	private static int
	getDisplayWidth(Display display)
	{
		// Fills a fresh DisplayMetrics on each call, so the value is read from the display every
		// time and never cached.
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	private static int
	getDisplayHeight(Display display)
	{
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	public static boolean
	isInstanceExist(Activity activity)
	{
		// Returns true only when the activity is not the root of its task yet was started by a
		// launcher MAIN intent; every other case returns false.
		if (!activity.isTaskRoot())
		{
			final Intent intent = activity.getIntent();
			final String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action != null
					&& action.equals(Intent.ACTION_MAIN))
			{
				LogHelper.logDebug(false, ActivityHelper.class, "isInstanceExist: true");
				return true;
			}
		}

		LogHelper.logDebug(false, ActivityHelper.class, "isInstanceExist: false");
		return false;
	}

	public static boolean
	launchActivity(Activity actSrc, Context ctxDest, Class clsDest)
	{
		LogHelper.logDebug(false, actSrc, "launchActivity");
		// Any null argument gives false; otherwise an explicit intent for clsDest, resolved
		// against ctxDest, is started from actSrc and true is returned, with start errors left to
		// propagate.
		if (actSrc == null || ctxDest == null || clsDest == null)
		{
			return false;
		}

		Intent intent = new Intent();	// Create an intent to show another activity

		if (intent != null)
		{
			intent.setClass(ctxDest, clsDest);
			actSrc.startActivity(intent);
		}

		return true;
	}

	public static boolean
	setViewsClickListener(Activity activity, View containerView, int[] viewIds)
	{
		LogHelper.logDebug(false, activity, "setViewsClickListener");
		// Needs a non-empty id array and at least one of activity or containerView; ids are looked
		// up in containerView when given, else in the activity. Ids with no view are skipped, and
		// true is returned even if none was found.
		if ((activity == null && containerView == null)
				|| viewIds == null
				|| viewIds.length <= 0)
		{
			return false;
		}

		for (int i = 0; i < viewIds.length; ++i)
		{
			View view = null;
			if (containerView == null)
			{
				view = activity.findViewById(viewIds[i]);
			}
			else
			{
				view = containerView.findViewById(viewIds[i]);
			}

			if (view != null)
			{
				// The cast throws ClassCastException if the activity does not implement
				// View.OnClickListener; if activity is null but containerView is not, null is
				// passed and each found view gets a null listener.
				view.setOnClickListener((View.OnClickListener) activity);
			}
		}

		return true;
	}

	public static boolean
	setViewsClickListener(Activity activity, int[] viewIds)
	{
		// Passing no container makes the lookup use the activity's own views.
		return setViewsClickListener(activity, null, viewIds);
	}

	public static boolean
	setViewsLongClickListener(Activity activity, View containerView, int[] viewIds)
	{
		LogHelper.logDebug(false, activity, "setViewsLongClickListener");
		// Same lookup, skip and return rules as setViewsClickListener, but the activity is
		// attached as View.OnLongClickListener and must implement it.
		if ((activity == null && containerView == null)
				|| viewIds == null
				|| viewIds.length <= 0)
		{
			return false;
		}

		for (int i = 0; i < viewIds.length; ++i)
		{
			View view = null;
			if (containerView == null)
			{
				view = activity.findViewById(viewIds[i]);
			}
			else
			{
				view = containerView.findViewById(viewIds[i]);
			}

			if (view != null)
			{
				view.setOnLongClickListener((View.OnLongClickListener) activity);
			}
		}

		return true;
	}

	public static boolean
	setViewsLongClickListener(Activity activity, int[] viewIds)
	{
		return setViewsLongClickListener(activity, null, viewIds);
	}
}
