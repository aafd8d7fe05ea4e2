/*
 * Callbacks for WaitDialog, registered only if set before show builds the dialog.
 */
package com.LorraLix.CustomView.dialog;

import android.content.DialogInterface;

public interface WaitDialogListener {

	public abstract void onCancelled(DialogInterface dialog);

	public abstract void onDismissed(DialogInterface dialog);

}
