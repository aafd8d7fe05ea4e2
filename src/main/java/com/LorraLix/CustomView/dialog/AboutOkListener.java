/*
 * OK-button handler for AboutDialog. Clicking it only dismisses the dialog and triggers nothing
 * further.
 */
package com.LorraLix.CustomView.dialog;

import android.content.DialogInterface;

class AboutOkListener implements DialogInterface.OnClickListener {

	final AboutDialog aboutDialog;

	AboutOkListener(AboutDialog _aboutDialog) {
		aboutDialog = _aboutDialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
