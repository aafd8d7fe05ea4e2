/*
 * Button handler that only dismisses the dialog. ConfirmDialog uses it for No.
 */
package com.LorraLix.CustomView.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}

}
