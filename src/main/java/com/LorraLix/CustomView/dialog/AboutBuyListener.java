/*
 * Buy-button handler for AboutDialog: dismisses the dialog, then asks UrlLauncher to open the Play
 * Store details page built from the dialog's package name.
 */
package com.LorraLix.CustomView.dialog;

import android.content.DialogInterface;

import com.LorraLix.util.UrlLauncher;

class AboutBuyListener implements DialogInterface.OnClickListener {

	final AboutDialog aboutDialog;

	AboutBuyListener(AboutDialog _aboutDialog) {
		aboutDialog = _aboutDialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		UrlLauncher.openUrl(
				aboutDialog.context,
				"https://play.google.com/store/apps/details?id="
						+ aboutDialog.getPackageName());
	}

}
