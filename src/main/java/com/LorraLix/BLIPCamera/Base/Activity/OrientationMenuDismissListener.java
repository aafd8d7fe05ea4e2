/*
 * Clears the activity's footerPopupMenu reference when the orientation popup is dismissed, so the
 * activity holds no closed menu.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.support.v7.widget.PopupMenu;

class OrientationMenuDismissListener implements PopupMenu.OnDismissListener {
	final com.LorraLix.BLIPCamera.Base.Activity.BaseCameraActivity outer;

	OrientationMenuDismissListener(com.LorraLix.BLIPCamera.Base.Activity.BaseCameraActivity ipCameraActivity) {
		outer = ipCameraActivity;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		outer.footerPopupMenu = null;
	}
}
