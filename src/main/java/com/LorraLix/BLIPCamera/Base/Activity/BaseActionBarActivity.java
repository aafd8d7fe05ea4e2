/*
 * An ActionBarActivity base that registers a close-all receiver in onCreate, unregisters it in
 * onDestroy and rebuilds the options menu on every configuration change. The rebuild depends on
 * menuMode. In mode 1, inMenuRefresh is set around a first invalidate and cleared before a second,
 * and onCreateOptionsMenu reads that flag to choose how items show. In mode 2, onCreateOptionsMenu
 * keeps the Menu so a later refresh can close and clear it before invalidating.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.LorraLix.BLIPCamera.Base.receiver.CloseAllActivitiesReceiver;
import com.LorraLix.log.LogHelper;

public class BaseActionBarActivity extends ActionBarActivity{

	/**
	 * Picks the refresh strategy. Only 1 and 2 are handled, and no shown code assigns it, so it
	 * stays 1.
	 */
	private int menuMode = 1;
	private boolean inMenuRefresh = false;
	private Menu optionsMenu = null;
    protected CloseAllActivitiesReceiver closeAllReceiver = null;
	
    public void refreshOptionsMenu(){
		switch(menuMode){
		case 1:{
			// The flag is read by onCreateOptionsMenu. While it is set, items get
			// SHOW_AS_ACTION_NEVER; after it is cleared, they get IF_ROOM.
			inMenuRefresh = true;
			ActivityCompat.invalidateOptionsMenu(BaseActionBarActivity.this);
			inMenuRefresh = false;
			ActivityCompat.invalidateOptionsMenu(BaseActionBarActivity.this);
			break;
		}
		case 2:{
			if(optionsMenu != null){
				// Closes any open menu before clearing it, so a stale overflow is not left showing
				// while the items are removed.
				optionsMenu.close();
				optionsMenu.clear();
			}
			ActivityCompat.invalidateOptionsMenu(BaseActionBarActivity.this);
			break;
		}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		LogHelper.logDebug(false, this, "onConfigurationChanged");
		refreshOptionsMenu();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		closeAllReceiver = CloseAllActivitiesReceiver.register(this, this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LogHelper.logDebug(false, this, "onCreateOptionsMenu");
		final int menuCount = menu.size();
		switch(menuMode){
		case 1:{
			for (int index = 0; index < menuCount; index++) {
	            final MenuItem menuItem = menu.getItem(index);
	            if (menuItem != null) {
	                // WITH_TEXT is OR-ed into both choices, so an item shown as an action displays
	                // its title as well as its icon.
	                MenuItemCompat.setShowAsAction(menuItem, (inMenuRefresh ? MenuItemCompat.SHOW_AS_ACTION_NEVER :
	                    MenuItemCompat.SHOW_AS_ACTION_IF_ROOM) | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
	            }
	        }
			break;
		}
		case 2:{
			optionsMenu = menu;
			break;
		}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The guard lets onDestroy finish even when onCreate left no receiver stored.
		if(closeAllReceiver != null)
		{
			closeAllReceiver.unregister(this);
		}
	}
	
}
