/*
 * Clears the controller's menu reference on dismissal, so the next more-options click builds a
 * fresh menu.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.support.v7.widget.PopupMenu;

class MoreOptionsDismissListener implements PopupMenu.OnDismissListener{
    final CameraFooterBarController footerBar;
    MoreOptionsDismissListener(CameraFooterBarController _footerBar){
        this.footerBar=_footerBar;
    }
    @Override
    public void onDismiss(PopupMenu menu) {
        footerBar.moreOptionsMenu=null;
    }
}
