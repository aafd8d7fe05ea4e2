/*
 * Settings screen built on PreferenceActivity, with a custom title bar and a Start footer button.
 * onCreate loads the preference XML and creates AppSettings and a ToastHelper. initPreferences
 * then fills summaries from stored settings and registers this activity as change listener for the
 * keys in preferenceKeys. onPreferenceChange routes each key to an update*Summary method whose
 * boolean decides whether the new value is kept, so the port check both refuses bad values and
 * warns with a toast. Start opens the camera activity when a network is connected; the title bar's
 * home area closes the screen.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.LayoutIds;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.XmlResIds;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.BLIPCamera.Base.receiver.CloseAllActivitiesReceiver;
import com.LorraLix.CustomView.dialog.MessageDialog;
import com.LorraLix.log.LogHelper;
import com.LorraLix.toast.ToastHelper;
import com.LorraLix.util.AndroidVersion;
import com.LorraLix.util.NetworkUtils;

public class ServerSettingsPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, View.OnClickListener{
	/**
	 * Resource ids of the handled preference keys, each resolved with getString. KeepRunning_Key
	 * gets a change listener but no initial summary.
	 */
	private static final int[] preferenceKeys = {
        StringResIds.DeviceName_Key,
        StringResIds.Port_Key,
        StringResIds.KeepRunning_Key,
        StringResIds.Framerate_Key,
        StringResIds.Record_Framerate_Key,
        StringResIds.Record_Directory_Key,
        StringResIds.Overwrite_Freespace_Percentage_Key,
	};
	
	/**
	 * Relies on the fake_action_bar custom title installed in onCreate. Each view is looked up by
	 * id and skipped when absent.
	 */
	private void initFakeActionBar()
	{
		//show up image view
		ImageView imageView = (ImageView)findViewById(IdResources.IDIV_FAKE_UP); //up
		if(imageView != null)
		{
			imageView.setVisibility(View.VISIBLE);
		}
		imageView = (ImageView)findViewById(IdResources.IDIV_FAKE_HOME);
		if(imageView != null)
		{
			imageView.setImageResource(DrawableRes.ic_launcher);
		}

		final TextView textView = (TextView)findViewById(IdResources.IDTV_FAKE_TITLE);
		if(textView != null)
		{
			textView.setText(StringResIds.Settings);
		}
		//fake action bar click event handler
		final View fakeHomeBtn = findViewById(IdResources.IDRELATIVE_FAKE_HOME_CONTAINER);
		if(fakeHomeBtn != null)
		{
			fakeHomeBtn.setOnClickListener(this);
		}
	}
	
	/**
	 * Returns true only when the footer was attached. Each missing piece breaks out of the
	 * do-while(false) and leaves ret false.
	 */
	private boolean addFooterButton()
	{
		LogHelper.logDebug(false, this, "addFooterButton");
		boolean ret = false;
		do
		{
			ListView listView = this.getListView();
			if(listView == null)
			{
				break;
			}
			LayoutInflater inflater = (LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			if(inflater == null)
			{
				break;
			}
			View view = inflater.inflate(LayoutIds.footer_one_button, null);
			if(view == null)
			{
				break;
			}
			Button button = (Button)view.findViewById(IdResources.IDBTN_POSITIVE);
			if(button == null)
			{
				break;
			}
			button.setText(StringResIds.Start);
			// The footer button shares onClick with the title bar and is told apart by its
			// IDBTN_POSITIVE id.
			button.setOnClickListener(this);
			listView.addFooterView(view);
			ret = true;
		}
		while(false);
		return ret;
	}
	
	/**
	 * Returns true for any non-empty array, even when none of its keys matched a preference.
	 */
	private boolean registerChangeListeners(int[] prefKeys)
	{
		boolean ret = false;
		if(prefKeys != null && prefKeys.length > 0){
			ret = true;
			for(int i = 0; i < prefKeys.length; i++){
				
				String key = getString(prefKeys[i]);
				// An empty key string is skipped before any lookup.
				if(key == null || key.length() <= 0)
				{
					continue;
				}
				Preference pref = findPreference(getString(prefKeys[i]));
				if(pref != null){
					pref.setOnPreferenceChangeListener(this);
				}
			}
		}
		return ret;
	}
	private void initPreferences(){
		LogHelper.logDebug(false, this, "init");
		initFakeActionBar();
		addFooterButton();
		// Each key id is matched against fixed ids to pick a summary writer. Numbers are turned
		// into strings so the same writers serve onPreferenceChange, which passes strings.
		for(int i = 0; i < preferenceKeys.length; i++){
			Preference pref = findPreference(getString(preferenceKeys[i]));
			if(pref != null)
			{
				if(preferenceKeys[i] == StringResIds.DeviceName_Key)
				{
					updateDeviceNameSummary(pref, settings.getDeviceName());
				}
				else if(preferenceKeys[i] == StringResIds.Port_Key)
				{
					int port = settings.getPort();
					// A stored port outside 1025 to 65535 leaves the summary unset.
					updatePortSummary(pref, String.valueOf(port));
				}
				else if(preferenceKeys[i] == StringResIds.Framerate_Key)
				{
					int frameRate = settings.getFramerate();
					updateFramerateSummary(pref, String.valueOf(frameRate));
				}
				else if(preferenceKeys[i] == StringResIds.Record_Framerate_Key)
				{
					int recordFrameRate = settings.getRecordFramerate();
					updateRecordFramerateSummary(pref, String.valueOf(recordFrameRate));
				}
				else if(preferenceKeys[i] == StringResIds.Record_Directory_Key)
				{
					String recordDirectory = settings.getRecordDirectory();
					updateRecordDirectorySummary(pref, recordDirectory);
				}
				else if(preferenceKeys[i] == StringResIds.Overwrite_Freespace_Percentage_Key)
				{
					int overwrite = settings.getOverwriteFreespacePercentage();
					updateOverwriteSummary(pref, String.valueOf(overwrite));
				}
			}
		}
		registerChangeListeners(preferenceKeys);
	}
	
	/**
	 * Each summary writer returns false and leaves the summary as it was when given null or empty
	 * text. onPreferenceChange returns that false, so an empty name is refused.
	 */
	private boolean updateDeviceNameSummary(Preference pref, String newName){
		boolean ret = false;
		LogHelper.logDebug(false, this, "onDeviceNameChanged: newName=" + newName);
		do {
			if(newName == null || newName.length() <= 0)
			{
				break;
			}
			pref.setSummary(newName);
			ret = true;
		}
		while(false);
		return ret;
	}
	
	private boolean updateRecordFramerateSummary(Preference pref, String newRate){
		boolean ret = false;
		LogHelper.logDebug(false, this, "onRecordFramerateChanged: newValue=" + newRate);
		do {
			if(newRate == null || newRate.length() <= 0)
			{
				break;
			}
			final String fmt = this.getString(StringResIds.RecordFramerateFormat);
			pref.setSummary(String.format(fmt, newRate));
			ret = true;
		}
		while(false);
		return ret;
	}
	
	private boolean updateRecordDirectorySummary(Preference pref, String newDir){
		
		boolean ret = false;
		LogHelper.logDebug(false, this, "onRecordDirectoryChanged: newValue=" + newDir);
		do {
			if(newDir == null || newDir.length() <= 0)
			{
				break;
			}
			pref.setSummary(newDir);
			ret = true;
		}
		while(false);
		return ret;
	}
	
	private boolean updateOverwriteSummary(Preference pref, String newValue){
		
		boolean ret = false;
		LogHelper.logDebug(false, this, "onOverwriteFreespacePercentageChanged: newValue=" + newValue);
		do {
			if(newValue == null || newValue.length() <= 0)
			{
				break;
			}
			String fmt = this.getString(StringResIds.OverwriteFreespacePercentageFormat);
			fmt = String.format(fmt, newValue);
			// From ICE_CREAM_SANDWICH on, every % in the finished text is doubled: text ending in
			// 10% becomes 10%%.
			if(AndroidVersion.getSdkInt() >= VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				fmt = fmt.replace("%", "%%");
			}
			pref.setSummary(fmt);
			ret = true;
		}
		while(false);
		return ret;
	}
	private boolean updatePortSummary(Preference pref, String newValue){
		boolean ret = false;
		LogHelper.logDebug(false, this, "onPortNumberChanged: newValue=" + newValue);
		do {
			try {
				if(newValue != null && newValue.length() > 0){
					// Accepts 1025 to 65535 inclusive: 8080 passes, while 1024 and 65536 fall
					// through to the toast. Non-numeric text throws NumberFormatException, which
					// is caught and also reaches the toast.
					if(Integer.valueOf(newValue) >= 1025 && Integer.valueOf(newValue) <= 65535){
						pref.setSummary(newValue);
						ret = true;
						break;
					}
				}
			} catch(NumberFormatException  e){
				e.printStackTrace();
			}
			// Reached on every rejection, including null or empty text, so each refused port warns
			// the user.
			String fmt = this.getString(StringResIds.PortNumRangeFormat);
			String message = String.format(fmt, 1025, 65535);
			messageHelper.showToast(this, message, Toast.LENGTH_LONG);
		} 
		while(false);
		return ret;
	}
	
	private boolean updateFramerateSummary(Preference pref, String newValue){
		boolean ret = false;
		LogHelper.logDebug(false, this, "onFramerateChanged: newValue=" + newValue);
		do {
			if(newValue == null || newValue.length() <= 0)
			{
				break;
			}
			final String fmt = this.getString(StringResIds.FramerateFormat);
			pref.setSummary(String.format(fmt, newValue));
			// Returns from inside the loop, while the other writers set ret and break; the result
			// is the same.
			return true;
		}
		while(false);
		return ret;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this comes ahead of
		// super.onCreate and addPreferencesFromResource.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		LogHelper.logDebug(false, this, "onCreate");
		addPreferencesFromResource(XmlResIds.preferences_server_settings);
		// Installs fake_action_bar as the custom title, which initFakeActionBar then fills in.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.fake_action_bar);
		// Must exist before initPreferences, which reads the stored values from it.
		settings = new AppSettings(this);
		// The port check in initPreferences may already show a toast.
		messageHelper = new ToastHelper();
		initPreferences();
		// Lets the system pick the orientation for this screen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		closeAllReceiver = CloseAllActivitiesReceiver.register(this, this);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(closeAllReceiver != null)
		{
			closeAllReceiver.unregister(this);
		}
		if(messageHelper != null)
		{
			// Cancels any toast still on screen so it does not outlive the activity.
			messageHelper.cancelToast();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// Starts as true, so a key that no writer rejects, KeepRunning included, keeps its new
		// value.
		boolean ret = true;
		String key = preference.getKey();
		LogHelper.logDebug(false, this, "onPreferenceChange: key=" + key);
		if(getString(StringResIds.DeviceName_Key).equalsIgnoreCase(key)){
			ret = updateDeviceNameSummary(preference, (String)newValue);
		}
		else if(getString(StringResIds.Port_Key).equalsIgnoreCase(key)){
			ret = this.updatePortSummary(preference, (String)newValue);
		}
		else if(getString(StringResIds.KeepRunning_Key).equalsIgnoreCase(key))
		{
			 // This key's value arrives as a Boolean. Only switching it on shows an information
			 // dialog, and the change is kept either way.
			 boolean keepRunning = ((Boolean)newValue).booleanValue();
			 if(keepRunning)
			 {
				 MessageDialog.showMessageDialog(this, 0, 
						 					getString(StringResIds.KeepRunning), 
						 					getString(StringResIds.KeepRunningOnSummary),
						 					true, 
						 					getString(StringResIds.OK),
						 					null,
						 					null, 
						 					null);
			 }
		}
		else if(getString(StringResIds.Framerate_Key).equalsIgnoreCase(key))
		{
			ret = updateFramerateSummary(preference, (String)newValue);
		}
		else if(getString(StringResIds.Record_Framerate_Key).equalsIgnoreCase(key))
		{
			ret = updateRecordFramerateSummary(preference, (String)newValue);
		}
		else if(getString(StringResIds.Record_Directory_Key).equalsIgnoreCase(key))
		{
			ret = updateRecordDirectorySummary(preference, (String)newValue);
		}
		else if(getString(StringResIds.Overwrite_Freespace_Percentage_Key).equalsIgnoreCase(key))
		{
			ret = this.updateOverwriteSummary(preference, (String)newValue);
		}
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		// Both clickable views route here and are told apart by id.
		if(viewId == IdResources.IDRELATIVE_FAKE_HOME_CONTAINER)
		{
			finish();
		}
		else if(viewId == IdResources.IDBTN_POSITIVE)
		{
			
			 // Without a network, only a toast is shown and no activity starts.
			 if(!NetworkUtils.isNetworkConnected(this)){
			    	messageHelper.showToast(this, StringResIds.NoNetworkIsAvailable, Toast.LENGTH_LONG);
			 } else {
				 Intent intent = new Intent(this, IPCameraActivity.class);
				 intent.putExtra("ResetHttpServer", true);
				 startActivity(intent);
			 }
		}
	}
	private CloseAllActivitiesReceiver closeAllReceiver = null;
	private ToastHelper messageHelper = null;
	private AppSettings settings = null;
}
