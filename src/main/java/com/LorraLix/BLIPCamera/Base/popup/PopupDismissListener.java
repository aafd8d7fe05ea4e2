/*
 * Told which BasePopupWindow's window was just dismissed.
 */
package com.LorraLix.BLIPCamera.Base.popup;

public interface PopupDismissListener {
	void onPopupDismissed(BasePopupWindow bpw);
}
