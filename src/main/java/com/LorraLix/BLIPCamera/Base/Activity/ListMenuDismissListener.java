package com.LorraLix.BLIPCamera.Base.Activity;

import android.support.v7.widget.PopupMenu;

/**
 * Clears owner.footerPopupMenu when the popup closes, dropping its reference.
 */
class ListMenuDismissListener implements PopupMenu.OnDismissListener{
	
	ListMenuDismissListener(BaseCameraActivity owner){
		this.owner = owner;
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		owner.footerPopupMenu = null;
	}
	
	final BaseCameraActivity owner;
}
