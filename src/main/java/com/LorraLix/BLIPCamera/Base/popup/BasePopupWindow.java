/*
 * Base for popups that tracks the PopupWindow currently showing. It registers itself as that
 * window's dismiss listener, clears the reference when the window closes, and then tells an
 * optional PopupDismissListener. Subclasses read a non-null getPopupWindow() as "already showing".
 */
package com.LorraLix.BLIPCamera.Base.popup;

import android.content.Context;
import android.widget.PopupWindow;

import com.LorraLix.log.LogHelper;

public class BasePopupWindow implements PopupWindow.OnDismissListener {
	protected Context					context			= null;

	private PopupDismissListener		dismissListener	= null;

	private PopupWindow					popupWindow		= null;

	public BasePopupWindow(Context cxt) {
		LogHelper.logDebug(false, this, "BasePopupWindow");

		this.context = cxt;
	}

	protected int getMaxPopupWidth(int screenWidth, int screenHeight) {
		// Multiplies before dividing to limit rounding loss. For a 1080x1920 screen: 1080 * 4 / 5
		// = 864.
		int maxWidth = Math.min(screenWidth, screenHeight) * 4 / 5;

		LogHelper.logDebug(false, this, "getMaxPopupWidth: " + maxWidth);

		return maxWidth;
	}

	public void dismiss() {
		LogHelper.logDebug(false, this, "dismiss");

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		LogHelper.logDebug(false, this, "savePopupWindow: " + popupWindow);

		this.popupWindow = popupWindow;
		// Registering here is what lets onDismiss clear the stored window later.
		if (this.popupWindow != null)
			this.popupWindow.setOnDismissListener(this);
	}

	public void setDismissListener(PopupDismissListener pds) {
		this.dismissListener = pds;
	}

	public PopupWindow getPopupWindow() {
		LogHelper.logDebug(false, this, "getPopupWindow: " + popupWindow);

		return popupWindow;
	}

	@Override
	public void onDismiss() {
		LogHelper.logDebug(false, this, "onDismiss");

		// The reference is cleared before the listener runs, so the listener sees the popup as
		// closed and may show it again.
		this.popupWindow = null;

		if (dismissListener != null) {
			dismissListener.onPopupDismissed(this);
		}
	}
}
