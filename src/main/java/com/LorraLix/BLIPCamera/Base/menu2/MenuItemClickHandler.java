/*
 * Sends every click on a PopupMenu item to the shared options handler, along with the activity and
 * receiver it was built with. It always reports the click as consumed.
 */
package com.LorraLix.BLIPCamera.Base.menu2;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.LorraLix.BLIPCamera.Base.ActionProvider.StandardOptionsActionProvider;
import com.LorraLix.BLIPCamera.Base.receiver.CloseAllActivitiesReceiver;

class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
	private final Activity activity;
	private final CloseAllActivitiesReceiver receiver;

	MenuItemClickHandler(Activity activity, CloseAllActivitiesReceiver receiver) {
		this.activity = activity;
		this.receiver = receiver;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		StandardOptionsActionProvider.onOptionsItemSelected(this.activity, this.receiver, menuItem);
		// Returning true marks the click as handled, so the menu does no further dispatch for it.
		return true;
	}
}
