/*
 * Shows a ConfirmDialog with the localized confirm-to-exit message. Yes reaches the ExitListener
 * through ExitConfirmCallback, and No only dismisses.
 */
package com.LorraLix.CustomView.dialog;

import android.content.Context;

import com.LorraLix.CustomView.R;

public class ExitDialog {
	
	public static void showExitConfirm(Context context, String title, boolean cancelable, ExitListener listener)
	{
		String message = context.getString(R.string.Dialog_ConfirmToExit);
		ConfirmDialog.showConfirmDialog(context, title, message, cancelable, new ExitConfirmCallback(listener));
	}

}
