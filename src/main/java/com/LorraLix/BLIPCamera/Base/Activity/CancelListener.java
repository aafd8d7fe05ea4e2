/*
 * Dialog button listener that dismisses its dialog, whichever button was pressed.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener{
	final ServerProfileListActivity activity;

	CancelListener(ServerProfileListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
	}

}
