/*
 * Receives footer action clicks; activeView is null when the click came from the overflow menu.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.view.View;

public interface FooterActionClickListener {
    public void onActionClick(View activeView,int actionId);
}
