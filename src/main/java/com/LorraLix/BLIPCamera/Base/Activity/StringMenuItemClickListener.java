/*
 * Turns a focus popup click into a focus mode name. Item ids are ID_FOCUS_ITEM_BASE plus an index
 * into names, and the name at that index goes to selectFocusMode.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import java.util.List;

class StringMenuItemClickListener implements PopupMenu.OnMenuItemClickListener{
	
	StringMenuItemClickListener(BaseCameraActivity owner, List items){
		this.owner = owner;
		this.names = items;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Id base+1 picks names.get(1). An index outside the list throws
		// IndexOutOfBoundsException, and a non-String element fails the cast.
		int index = item.getItemId() - BaseCameraActivity.ID_FOCUS_ITEM_BASE;
		String name = (String)names.get(index);
		owner.selectFocusMode(name);
		return true;
	}
	
	final BaseCameraActivity owner;
	private final List names;
}
