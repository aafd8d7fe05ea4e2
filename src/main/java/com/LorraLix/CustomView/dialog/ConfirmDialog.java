/*
 * Shows a Yes/No AlertDialog with the given title and message. No only dismisses, and Yes
 * dismisses and then calls the ConfirmCallback. Cancelling with Back, when allowed, calls nothing
 * because no cancel listener is set.
 */
package com.LorraLix.CustomView.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.LorraLix.CustomView.R;

public class ConfirmDialog {
	
	public static void showConfirmDialog(Context context, String title, String message, boolean cancellable, ConfirmCallback callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(cancellable);
		builder.setNegativeButton(R.string.Dialog_No, new DismissClickListener());
		builder.setPositiveButton(R.string.Dialog_Yes, new ConfirmClickListener(callback));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
