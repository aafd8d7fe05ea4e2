/*
 * Returns the default display's rotation constant, or -1 below Froyo or when the context is null.
 */
package com.LorraLix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.WindowManager;

import com.LorraLix.log.LogHelper;

public class RotationUtils
{
	@SuppressLint("NewApi")
	public static
	int getRotation(Context context)
	{
		int rotationConst = -1;
		// Display.getRotation exists only from Froyo on, so the level check must come before the
		// call.
		if (AndroidVersion.getSdkInt() >= android.os.Build.VERSION_CODES.FROYO
				&& context != null)
		{
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			rotationConst = wm.getDefaultDisplay().getRotation();
			LogHelper.logVerbose(false, null, "getRotation: " + rotationConst);
		}
		return rotationConst;
	}
}
