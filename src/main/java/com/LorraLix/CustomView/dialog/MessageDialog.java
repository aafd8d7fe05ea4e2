/*
 * Shows an AlertDialog with up to three buttons and reports the choice through one ResultCallback
 * as a DialogInterface button constant.
 */
package com.LorraLix.CustomView.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog {

	public static void showMessageDialog(Context context, int icon,
			String title, String message, boolean cancellable, String yes,
			String no, String ignore, ResultCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// An icon id of 0 or less skips the icon, and a null title, message or label leaves that
		// part out. With all three labels null, the dialog has no buttons.
		if (icon > 0)
			builder.setIcon(icon);
		if (title != null)
			builder.setTitle(title);
		if (message != null)
			builder.setMessage(message);
		builder.setCancelable(cancellable);
		if (yes != null)
			builder.setPositiveButton(yes, new PositiveClickListener(callback));
		if (no != null)
			builder.setNegativeButton(no, new NegativeClickListener(callback));
		if (ignore != null)
			builder.setNeutralButton(ignore, new NeutralClickListener(callback));
		// A cancel also reports BUTTON_NEGATIVE, so the callback cannot tell Back apart from the
		// negative button.
		if (callback != null)
			builder.setOnCancelListener(new CancelListener(callback));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
