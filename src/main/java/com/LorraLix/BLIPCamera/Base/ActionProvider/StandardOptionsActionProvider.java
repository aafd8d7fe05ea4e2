/*
 * Supplies six options-menu entries to MenuActionProvider and handles what they do when picked.
 * The overridden index getters share the private MENU_ITEM_* positions, so one position gives one
 * title, item id and icon. The static onOptionsItemSelected reads a selected MenuItem's id and
 * accepts either the ID_MENU_ITEM_* value made here or the matching IdResources action id. It then
 * opens a share chooser, a store or help page, a feedback email, the about screen or an exit
 * confirmation.
 */
package com.LorraLix.BLIPCamera.Base.ActionProvider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.menu.MenuActionProvider;
import com.LorraLix.BLIPCamera.Base.about.AppConfig;
import com.LorraLix.BLIPCamera.Base.receiver.CloseAllActivitiesReceiver;
import com.LorraLix.CustomView.dialog.AboutDialog;
import com.LorraLix.CustomView.dialog.ExitDialog;
import com.LorraLix.CustomView.dialog.ExitListener;
import com.LorraLix.util.UrlLauncher;

public class StandardOptionsActionProvider extends MenuActionProvider {

	public StandardOptionsActionProvider(Context context) {
		super(context);
	}

	@Override
	protected int getItemsCount() {
		// Must equal the number of MENU_ITEM_* positions, which run 0 to 5. A larger count would
		// reach indices that no switch case handles, and those return 0 for title, id and icon.
		return MENU_ITEM_COUNTS;
	}
	/**
	 * Item ids run from this base to base+5. For example, position MENU_ITEM_EMAIL (3) gets id
	 * 0xB000+3 = 0xB003 from getItemId, and onOptionsItemSelected compares against that same
	 * value.
	 */
	public static final int ID_MENU_ITEM_BASE 				= 0xB000;
	public static final int ID_MENU_ITEM_SHARE 				= ID_MENU_ITEM_BASE ;
	public static final int ID_MENU_ITEM_RATING 			= ID_MENU_ITEM_BASE+1;
	public static final int ID_MENU_ITEM_MORE_APPS 			= ID_MENU_ITEM_BASE+2;
	public static final int ID_MENU_ITEM_EMAIL 				= ID_MENU_ITEM_BASE+3;
	public static final int ID_MENU_ITEM_ABOUT 				= ID_MENU_ITEM_BASE+4;
	public static final int ID_MENU_ITEM_EXIT 				= ID_MENU_ITEM_BASE+5;
	
	/**
	 * Positions must stay distinct and below MENU_ITEM_COUNTS because they are switch case labels
	 * in each getter. A duplicate value would not compile.
	 */
	private static final int MENU_ITEM_COUNTS = 6; 
	private static final int MENU_ITEM_SHARE = 0; 
	private static final int MENU_ITEM_RATING = 1;
	private static final int MENU_ITEM_MORE_APPS = 2; 
	private static final int MENU_ITEM_EMAIL = 3;
	private static final int MENU_ITEM_ABOUT = 4;
	private static final int MENU_ITEM_EXIT = 5; 
	@Override
	protected int getItemTitleResId(int index) {
		// Starts at 0, so an index with no case returns 0 instead of a string resource id.
		int nTitleResID=0;
		switch(index)
		{
			case MENU_ITEM_SHARE:
				nTitleResID=StringResIds.Share;
				break;
			case MENU_ITEM_RATING:
				nTitleResID=StringResIds.Rating;
				break;
			case MENU_ITEM_MORE_APPS:
				nTitleResID=StringResIds.MoreApps;
				break;
			case MENU_ITEM_EMAIL:
				nTitleResID=StringResIds.Email;
				break;
			case MENU_ITEM_ABOUT:
				nTitleResID=StringResIds.About;
				break;
			case MENU_ITEM_EXIT:
				nTitleResID=StringResIds.Exit;
				break;
		}
		return nTitleResID;
	}
	
	@Override
	protected int getItemId(int index) {
		
		// Maps a position to its public ID_MENU_ITEM_* value; for example, 5 gives
		// ID_MENU_ITEM_EXIT, which is 0xB005. Any other index gives 0.
		int nMenuItemId=0;
		switch(index)
		{
			case MENU_ITEM_SHARE:
				nMenuItemId=ID_MENU_ITEM_SHARE;
				break;
			case MENU_ITEM_RATING:
				nMenuItemId=ID_MENU_ITEM_RATING;
				break;
			case MENU_ITEM_MORE_APPS:
				nMenuItemId=ID_MENU_ITEM_MORE_APPS;
				break;
			case MENU_ITEM_EMAIL:
				nMenuItemId=ID_MENU_ITEM_EMAIL;
				break;
			case MENU_ITEM_ABOUT:
				nMenuItemId=ID_MENU_ITEM_ABOUT;
				break;
			case MENU_ITEM_EXIT:
				nMenuItemId=ID_MENU_ITEM_EXIT;
				break;
		}
		return nMenuItemId;
	}
	@Override
	protected int getItemOrder(int index) {
		// Every item gets order 0, so their relative placement is not set here.
		return 0;
	}
	
	@Override
	protected int getItemGroupId(int index) {
		return 0;
	}
	
	@Override
	protected int getItemIconResId(int index) {
		// Same position-to-value mapping as the title and id switches. An unmatched index yields
		// icon 0.
		int nIconResID=0;
		switch(index)
		{
			case MENU_ITEM_SHARE:
				nIconResID=DrawableRes.ic_action_share;
				break;
			case MENU_ITEM_RATING:
				nIconResID=DrawableRes.ic_action_rating;
				break;
			case MENU_ITEM_MORE_APPS:
				nIconResID=DrawableRes.ic_action_add;
				break;
			case MENU_ITEM_EMAIL:
				nIconResID=DrawableRes.ic_action_email;
				break;
			case MENU_ITEM_ABOUT:
				nIconResID=DrawableRes.ic_action_about;
				break;
			case MENU_ITEM_EXIT:
				nIconResID=DrawableRes.ic_action_exit;
				break;
		}
		return nIconResID;
	}

	/**
	 * Returns true when the id matched one of the handled actions and false otherwise, so the
	 * caller can pass unmatched items on. The help action takes only the IdResources id, while
	 * each of the others also takes its ID_MENU_ITEM_* id.
	 */
	public static boolean onOptionsItemSelected(final Context context,final CloseAllActivitiesReceiver receiver, MenuItem item) {
		boolean rt=true;
		int nIDAction = item.getItemId();
		if(nIDAction==IdResources.IDACTION_HELP)
		{
			UrlLauncher.openUrl(context,"http://help.example/camera-guide.html");
		}else if(nIDAction==IdResources.IDACTION_SHARE||nIDAction==ID_MENU_ITEM_SHARE)
		{
			// With an app name of "Cam", the subject becomes the Share string, a space and "Cam".
			// The text is "Cam", CRLF, then the store page link for this package name.
			String subject=context.getString(StringResIds.Share)+" "+context.getString(StringResIds.app_name);
			String text=context.getString(StringResIds.app_name)+"\r\n"+"https://play.google.com/store/apps/details?id="+context.getPackageName();
			final Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_SUBJECT, subject);
			share.putExtra(android.content.Intent.EXTRA_TEXT, text);
			share.setType("text/plain");
			// If no activity can take the chooser intent, the exception is only printed and the
			// method still returns true.
			try {
				context.startActivity(Intent.createChooser(share, subject));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}else if(nIDAction==IdResources.IDACTION_RATING||nIDAction==ID_MENU_ITEM_RATING)
		{
			// The store link is built from the running package name, so it follows whatever
			// package the app is installed under.
			String url="https://play.google.com/store/apps/details?id="+context.getPackageName();
			UrlLauncher.openUrl(context,url);
		}else if(nIDAction==IdResources.IDACTION_MORE_APPS||nIDAction==ID_MENU_ITEM_MORE_APPS)
		{
			String url="https://play.google.com/store/apps/developer?id=ExampleDeveloper";
			UrlLauncher.openUrl(context,url);
		}else if(nIDAction==IdResources.IDACTION_EMAIL||nIDAction==ID_MENU_ITEM_EMAIL)
		{
			AboutDialog.sendFeedbackEmail(context, context.getString(StringResIds.app_name), "feedback@mail.example");
		}else if(nIDAction==IdResources.IDACTION_ABOUT||nIDAction==ID_MENU_ITEM_ABOUT)
		{
			// A new AppConfig is created on each selection and shown at once.
			AppConfig appConfig=new AppConfig(context);
			appConfig.show();
		}else if(nIDAction==IdResources.IDACTION_EXIT||nIDAction==ID_MENU_ITEM_EXIT)
		{
			// Ask first; on confirmation all activities are told to finish
			ExitDialog.showExitConfirm(context, context.getString(StringResIds.app_name), true, new ExitListener(){

				@Override
				public void OnConfirmToExit() {
					// With a null receiver, confirming exit does nothing and no activities are
					// finished.
					if(receiver!=null)
						receiver.sendFinishBroadcast();
				}});
		}else
			rt=false;
		return rt;
	}
}
