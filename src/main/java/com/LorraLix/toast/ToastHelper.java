/*
 * Keeps at most one toast from this helper on screen, because each showToast cancels the previous
 * toast before it makes and shows the new one.
 */
package com.LorraLix.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	public ToastHelper() {
		toast = null;
	}

	private Toast toast;

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

	}

	public void showToast(Context context, int msgID, int duration) {
		cancelToast();
		toast = Toast.makeText(context, msgID, duration);
		toast.show();
	}

	public void showToast(Context context, CharSequence msg, int duration) {
		cancelToast();
		toast = Toast.makeText(context, msg, duration);
		toast.show();
	}
}
