/*
 * Activity base that calls the subclass's showContent on creation unless
 * ActivityHelper.isInstanceExist returns true, then always finishes itself.
 */
package com.LorraLix.CustomView.activity;

import android.app.Activity;
import android.os.Bundle;

import com.LorraLix.util.ActivityHelper;

public abstract class BaseActivity extends Activity {

	public abstract void showContent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ActivityHelper.isInstanceExist(this))
			showContent();
		finish();
	}
}
