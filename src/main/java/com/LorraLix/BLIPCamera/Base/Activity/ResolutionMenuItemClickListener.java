/*
 * Maps a tapped resolution popup item back to a preview size: the item id minus the base id gives
 * a list position, and that Resolution's width and height go to owner.selectPreviewSize.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.LorraLix.BLIPCamera.Base.capability.Resolution;

import java.util.List;

class ResolutionMenuItemClickListener implements PopupMenu.OnMenuItemClickListener{
	
	/**
	 * items must hold Resolution objects in menu-id order, because the position is computed from
	 * the id alone.
	 */
	ResolutionMenuItemClickListener(BaseCameraActivity owner, List items){
		this.owner = owner;
		this.items = items;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item){
		// Item ids start at 45120, so id 45122 picks items[2]. An id outside the list's range
		// throws.
		int index = item.getItemId() - BaseCameraActivity.ID_RESOLUTION_ITEM_BASE;
		Resolution size = (Resolution)items.get(index);
		owner.selectPreviewSize(size.width, size.height);
		// Returning true reports the click as handled.
		return true;
	}
	
	final BaseCameraActivity owner;
	private final List items;	
}
