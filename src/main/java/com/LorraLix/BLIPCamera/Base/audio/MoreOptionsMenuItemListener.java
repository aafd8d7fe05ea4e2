/*
 * Forwards an overflow menu item's id to the footer listener with a null view.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class MoreOptionsMenuItemListener implements PopupMenu.OnMenuItemClickListener{
    final CameraFooterBarController footerBar;
    MoreOptionsMenuItemListener(CameraFooterBarController _footerBar){
        this.footerBar=_footerBar;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(footerBar.listener!=null){
            footerBar.listener.onActionClick(null,item.getItemId());
        }
        // Reports the click as handled even when there is no listener.
        return true;
    }
}
