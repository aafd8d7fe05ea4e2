package com.LorraLix.BLIPCamera.Base.Activity;

import android.support.v7.widget.PopupMenu;

/**
 * Clears owner.footerPopupMenu when the popup closes, dropping its reference.
 */
class ResolutionMenuDismissListener implements PopupMenu.OnDismissListener{
	
	ResolutionMenuDismissListener(BaseCameraActivity owner){
		this.owner = owner;
	}

	@Override
	public void onDismiss(PopupMenu menu){
		owner.footerPopupMenu = null;
	}
	
	final BaseCameraActivity owner;
}
