/*
 * Handles an intent whose integer extra NotificationAction chooses the action: 0 shows a
 * cancelable list of the NotificationNames commands, with the pick handled by
 * NotificationClickListener and cancelling handled by NotificationCancelListener. 1 closes the
 * activity right away, and other values leave it open with no dialog.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.LorraLix.BLIPCamera.Base.ArrayResources;
import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.log.LogHelper;
import com.LorraLix.util.ActivityHelper;

public class NotificationActivity extends Activity {
	private void chooseCommand() {
		LogHelper.logDebug(false, this, "chooseCommand");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringResIds.app_name);
		builder.setIcon(DrawableRes.ic_launcher);
		builder.setCancelable(true);
		builder.setOnCancelListener(new NotificationCancelListener(this));

		Resources rsc = getResources();
		String[] commands = rsc.getStringArray(ArrayResources.NotificationNames);	
		builder.setAdapter(new NotificationAdapter(this, this, android.R.layout.simple_list_item_1, commands), new NotificationClickListener(this));
		builder.create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Applied before the intent is read, so it takes effect for every action, including 1.
		ActivityHelper.setWakeFlags(this, true, true);
		
		Intent intent = getIntent();
		if (intent == null)
			finish();
		else {
			// A missing extra reads as 0, so the command list is shown.
			int action = intent.getIntExtra("NotificationAction", 0);
			
			LogHelper.logDebug(false, this, "action=" + action);
			
			switch (action) {
			case 0:
				chooseCommand();
				break;
			case 1:
				finish();
				break;
			default:
				break;
			}				
		}
	}
}
