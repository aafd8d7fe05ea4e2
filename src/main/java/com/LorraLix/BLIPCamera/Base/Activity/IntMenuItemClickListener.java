/*
 * Turns a popup click into a rotation value. Item ids are ID_ROTATION_ITEM_BASE plus an index into
 * ids.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class IntMenuItemClickListener implements PopupMenu.OnMenuItemClickListener{
	
	IntMenuItemClickListener(BaseCameraActivity owner, int[] items){
		this.owner = owner;
		this.ids = items;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// With base B, id B+2 selects ids[2]. An id below B or past the array end throws
		// ArrayIndexOutOfBoundsException.
		int index = item.getItemId() - BaseCameraActivity.ID_ROTATION_ITEM_BASE;
		int id = ids[index];
		owner.selectRotation(id);
		return true;
	}
	
	final BaseCameraActivity owner;
	private final int[] ids;
	
}
