/*
 * Maps a clicked orientation popup item to a selection index and passes it to the activity's
 * applyOrientation.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class PopupOrientationListener implements PopupMenu.OnMenuItemClickListener {
	final com.LorraLix.BLIPCamera.Base.Activity.BaseCameraActivity outer;

	PopupOrientationListener(com.LorraLix.BLIPCamera.Base.Activity.BaseCameraActivity ipCameraActivity) {
		outer = ipCameraActivity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// 0 = sensor, 1 = portrait, 2 = landscape
		int selection = 0;
		// For example, the portrait item gives selection 1, so applyOrientation(1) is called.
		int id = item.getItemId();
		if (id == com.LorraLix.BLIPCamera.Base.IdResources.IDACTION_ORIENTATION_SENSOR) {
			selection = 0;
		} else if (id == com.LorraLix.BLIPCamera.Base.IdResources.IDACTION_ORIENTATION_PORTRAIT) {
			selection = 1;
		} else if (id == com.LorraLix.BLIPCamera.Base.IdResources.IDACTION_ORIENTATION_LANDSCAPE) {
			selection = 2;
		} else {
			// Returning false for an unknown item reports the click as unhandled and applies no
			// orientation.
			return false;
		}
		outer.applyOrientation(selection);
		return true;
	}
}
