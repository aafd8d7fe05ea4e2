/*
 * Activity whose only override, showContent, starts DashboardsActivity through an explicit intent.
 * The activity itself is not finished here.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.content.Intent;

import com.LorraLix.CustomView.activity.BaseActivity;
import com.LorraLix.log.LogHelper;

public class SingleInstanceActivity extends BaseActivity {
	/**
     * start the first activity (the dashboard).
     */
    @Override
    public void showContent()
    {
    	LogHelper.logDebug(false, this, "startFirstActivity");
    	Intent intent = new Intent();
        intent.setClass(this, DashboardsActivity.class);
        startActivity(intent);
    }
}
