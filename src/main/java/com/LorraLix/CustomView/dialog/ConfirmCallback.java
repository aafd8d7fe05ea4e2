/*
 * Callback that ConfirmClickListener runs after the Yes button has dismissed the dialog.
 */
package com.LorraLix.CustomView.dialog;

public interface ConfirmCallback {
	
	void onConfirm();

}
