/*
 * Builds support-library PopupMenus anchored to a view and can force item icons visible through
 * reflection on the menu's internal popup helper. showMoreOptionsMenu combines these steps to show
 * the more-options menu, with clicks routed through MenuItemClickHandler.
 */
package com.LorraLix.BLIPCamera.Base.menu2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.LorraLix.BLIPCamera.Base.MenuResources;
import com.LorraLix.BLIPCamera.Base.receiver.CloseAllActivitiesReceiver;
import com.LorraLix.log.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PopupMenuHelper {
	public static PopupMenu createPopupMenu(Context context, View anchor, int menuRes, boolean showIcon) {
		LogHelper.logDebug(false, context, "createPopupMenu");

		PopupMenu popupMenu = null;

		// A null context or anchor, or a non-positive menu resource, returns null with nothing
		// inflated.
		if (context != null && anchor != null && menuRes > 0) {
			popupMenu = new PopupMenu(context, anchor);

			if (showIcon) {
				showPopupMenuIcon(popupMenu);
			}

			popupMenu.inflate(menuRes);
		}

		return popupMenu;
	}

	/**
	 * Same as above but inflates no menu, so the caller adds the items itself.
	 */
	public static PopupMenu createPopupMenu(Context context, View anchor, boolean showIcon) {
		LogHelper.logDebug(false, context, "createPopupMenu");

		PopupMenu popupMenu = null;

		if (context != null && anchor != null) {
			popupMenu = new PopupMenu(context, anchor);
			if (showIcon) {
				showPopupMenuIcon(popupMenu);
			}
		}

		return popupMenu;
	}

	// forces item icons to show through the hidden popup helper's setForceShowIcon
	public static void showPopupMenuIcon(PopupMenu popupMenu) {
		LogHelper.logDebug(false, null, "showPopupMenuIcon");

		if (popupMenu != null) {
			try {
				// Searches the declared fields for the one named "mPopup". If no field matches,
				// nothing changes. Any reflection failure is caught below, and the menu then shows
				// without icons.
				Field[] fields = popupMenu.getClass().getDeclaredFields();
				for (Field field : fields) {
					if ("mPopup".equals(field.getName())) {
						field.setAccessible(true);
						Object menuPopupHelper = field.get(popupMenu);
						Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
						// getMethod finds only public methods, so setForceShowIcon must be public
						// on the helper's class.
						Method method = classPopupHelper.getMethod("setForceShowIcon", new Class[] { boolean.class });
						method.invoke(menuPopupHelper, new Object[] { true });
						break;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean showMoreOptionsMenu(Context context, View anchor, Activity activity, CloseAllActivitiesReceiver receiver) {
		LogHelper.logDebug(false, null, "showMoreOptionsMenu");

		boolean result = false;
		PopupMenu popupMenu = createPopupMenu(context, anchor, MenuResources.popup_menu_more_options, true);
		// A null popup, from a missing context or anchor, makes this return false without showing
		// anything.
		if (popupMenu != null) {
			popupMenu.setOnMenuItemClickListener(new MenuItemClickHandler(activity, receiver));
			popupMenu.show();
			result = true;
		}

		return result;
	}
}
