/*
 * Shows the start screen with two buttons and a standard action bar menu. onCreate inflates the
 * layout and wires the buttons to onClick. The camera button opens
 * ServerSettingsPreferenceActivity. The viewer button opens ServerProfileListActivity only while a
 * network is connected, and otherwise shows a long toast. Menu items go either to a popup of more
 * options or to StandardOptionsActionProvider, and then to the superclass.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.LorraLix.BLIPCamera.Base.ActionProvider.StandardOptionsActionProvider;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.LayoutIds;
import com.LorraLix.BLIPCamera.Base.MenuResources;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.menu2.PopupMenuHelper;
import com.LorraLix.log.LogHelper;
import com.LorraLix.toast.ToastHelper;
import com.LorraLix.util.ActivityHelper;
import com.LorraLix.util.NetworkUtils;

public class DashboardsActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	/**
	 * init passes these ids to ActivityHelper.setViewsClickListener, and onClick compares against
	 * the same ids, so a new button needs an entry here and a branch there.
	 */
	private static final int buttonIds[] = { 
		IdResources.IDBTN_CAMERA, 
		IdResources.IDBTN_VIEWER 
	};

	/**
	 * Created in init, then cancelled and cleared in deinit, so a toast still showing when the
	 * activity is destroyed is dismissed.
	 */
	private ToastHelper mToastController = null;

	/**
	 * Runs from onCreate after setContentView, since the ids in buttonIds must be found in the
	 * inflated layout.
	 */
	private void init() {
		LogHelper.logDebug(false, this, "init");
		mToastController = new ToastHelper();
		initActionBar();
		ActivityHelper.setViewsClickListener(this, buttonIds);
	}

	private void deinit() {
		LogHelper.logDebug(false, this, "deinit");
		if (mToastController != null) {
			mToastController.cancelToast();
			mToastController = null;
		}
	}

	private void initActionBar() {
		LogHelper.logDebug(false, this,
				"initActionBar");
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
		}

	}

	private void onBtnClickedCamera() {
		LogHelper.logDebug(false, this,
				"onBtnClickedCamera");
		ActivityHelper.launchActivity(this, this, ServerSettingsPreferenceActivity.class);
	}

	private void onBtnClickedViewer() {
		LogHelper.logDebug(false, this,
				"onBtnClickedViewer");
		// Connectivity is checked on each click, not once at startup.
		if (NetworkUtils.isNetworkConnected(this)) {
			ActivityHelper.launchActivity(this, this, ServerProfileListActivity.class);
		} else {
			mToastController.showToast(this, StringResIds.NoNetworkIsAvailable,
					Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onClick(View v) {
		LogHelper.logDebug(false, this,
				"onClick: v.getId()=" + v.getId());
		final int id = v.getId();
		if (id == IdResources.IDBTN_CAMERA) {
			onBtnClickedCamera();
		} else if (id == IdResources.IDBTN_VIEWER) {
			onBtnClickedViewer();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.logDebug(false, this, "onCreate");
		setContentView(LayoutIds.activity_dashboards);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.logDebug(false, this, "onDestroy");

		deinit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		LogHelper.logDebug(false, this,
				"onCreateOptionsMenu");
		getMenuInflater().inflate(MenuResources.actionbar_menu_standard, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		LogHelper.logDebug(false, this,
				"onOptionsItemSelected");
		boolean ret = false;
		final int id = item.getItemId();
		// More options shows a popup anchored to that item's action bar view. Any other item goes
		// first to StandardOptionsActionProvider and falls through to the superclass only when
		// that returns false.
		if (id == IdResources.IDACTION_MORE_OPTIONS) {
			View v = findViewById(IdResources.IDACTION_MORE_OPTIONS);
			ret = PopupMenuHelper.showMoreOptionsMenu(this, v, this,
					closeAllReceiver);
		} else {
			ret = StandardOptionsActionProvider.onOptionsItemSelected(this,
					closeAllReceiver, item);
			if (ret == false) {
				ret = super.onOptionsItemSelected(item);
			}
		}

		return ret;
	}
}
