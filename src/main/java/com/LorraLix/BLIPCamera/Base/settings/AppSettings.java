/*
 * Typed getters and setters over the preferences store inherited from PrefsHelper. User-facing
 * options take both their key and their default from Android string and boolean resources through
 * the context, so a stored value wins and the resource supplies the fallback. Numeric options are
 * stored as strings and parsed on read. Viewer state, per-camera capture settings and saved camera
 * servers use literal keys built in code. Servers are kept as one unindexed record plus a numbered
 * list, whose readable length is the stored count.
 */
package com.LorraLix.BLIPCamera.Base.settings;

import android.content.Context;
import android.os.Build;

import com.LorraLix.BLIPCamera.Base.BoolResources;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.prefs.PrefsHelper;
import com.LorraLix.util.AndroidVersion;

public class AppSettings extends PrefsHelper {
	/**
	 * Device model reported by the platform, used as the default device name when none is stored.
	 */
	private static final String model = Build.MODEL;
	/**
	 * The Android application context variable.
	 */
	private Context context = null;
	
	public AppSettings(final Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Return a string from res/values/string.xml
	 * 
	 * @param stringId String resource ID (in R.java)
	 * @return A string
	 */
	private String getStringRes(final int stringId) {
		// Without a context this returns null, so every resource-keyed getter passes a null key
		// and, for numeric options, a null default.
		if (context == null)
			return null;
		
		final String result = context.getString(stringId);
		return result;
	}
	/**
	 * Returns false without a context, which then becomes the fallback for every resource-backed
	 * boolean option.
	 */
	private boolean getBooleanRes(final int boolId) {
		if (context == null)
			return false;
		
		final boolean result = context.getResources().getBoolean(boolId);
		return result;
	}
	
	/**
	 * The count is the upper bound checked by getCameraServerInfo, so it must cover every index
	 * written with setCameraServerInfo for those entries to be readable.
	 */
	public boolean setCameraServerInfoCount(final int count) {
		boolean result = putInt("CameraServerInfoCount", count);
		return result;
	}
	
	public boolean isWiFiOnly() {
		// Stored value under the resource-named key, or the resource default when nothing is
		// stored.
		final boolean result = getBoolean(getStringRes(StringResIds.WiFiOnly_Key), getBooleanRes(BoolResources.WiFiOnly_DefaultValue));
		return result;
	}
	
	public boolean isAudioEnabled() {
		final boolean result = getBoolean(getStringRes(StringResIds.Audio_Key), getBooleanRes(BoolResources.Audio_DefaultValue));
		return result;
	}
	
	public boolean isKeepRunning() {
		final boolean result = getBoolean(getStringRes(StringResIds.KeepRunning_Key), getBooleanRes(BoolResources.KeepRunning_DefaultValue));
		return result;
	}
	
	public boolean isWiFiFirst() {
		final boolean result = getBoolean(getStringRes(StringResIds.WiFiFirst_Key), getBooleanRes(BoolResources.WiFiFirst_DefaultValue));
		return result;
	}
	
	public String getDeviceName() {
		// Falls back to the device model, so an unnamed device reports its hardware model.
		final String result = getString(getStringRes(StringResIds.DeviceName_Key), model);
		return result;
	}
	
	public String getUserName() {
		final String result = getString(getStringRes(StringResIds.UserName_Key), null);
		return result;
	}
	
	public String getPassword() {
		final String result = getString(getStringRes(StringResIds.Password_Key), null);
		return result;
	}
	
	public int getPort() {
		// The value is stored as a string. 8080 is used only when both the stored value and the
		// resource default are null or empty; otherwise the string is parsed, e.g. "8081" gives
		// 8081.
		final String value = getString(getStringRes(StringResIds.Port_Key), getStringRes(StringResIds.Port_DefaultValue));
		int result = 8080; // default value
		if (value != null && value.length() > 0) {
				// A non-numeric stored string makes Integer.valueOf throw NumberFormatException
				// out of this getter; the framerate and percentage getters behave the same way.
				result = Integer.valueOf(value).intValue();
		}
		
		return result;
	}
	
	public int getFramerate() {
		final String value = getString(getStringRes(StringResIds.Framerate_Key), getStringRes(StringResIds.FramerateDefaultValue));
		int result = 15; // default value
		if (value != null && value.length() > 0) {
				result = Integer.valueOf(value).intValue();
		}
		
		return result;
	}
	
	public int getRecordFramerate() {
		// Shares the live-stream framerate resource default but is stored under its own key, so
		// the two rates can differ.
		final String value = getString(getStringRes(StringResIds.Record_Framerate_Key), getStringRes(StringResIds.FramerateDefaultValue));
		int result = 15; // default value
		if (value != null && value.length() > 0) {
				result = Integer.valueOf(value).intValue();
		}
		
		return result;
	}
	
	public String getRecordDirectory() {
		// The default directory comes from AndroidVersion when none has been stored.
		final String result = getString(getStringRes(StringResIds.Record_Directory_Key), AndroidVersion.getDefaultDirectory());
		return result;
	}
	
	public int getOverwriteFreespacePercentage() {
		final String value = getString(getStringRes(StringResIds.Overwrite_Freespace_Percentage_Key), 
										getStringRes(StringResIds.OverwriteFreespacePercentageDefaultValue));
		int result = 15; // default value
		if (value != null && value.length() > 0) {
				result = Integer.valueOf(value).intValue();
		}
		
		return result;
	}
	
	public boolean isViewerVolumeEnabled() {
		// Viewer options, orientations, camera settings and server records use literal keys
		// defined here rather than resource strings.
		final boolean result = getBoolean("ViewerVolumeEnabled", true);
		return result;
	}
	
	public boolean setViewerVolumeEnabled(final boolean enabled) {
		final boolean result = putBoolean("ViewerVolumeEnabled", enabled);
		return result;
	}

	public boolean isViewerFullScreenEnabled() {
		final boolean result = getBoolean("ViewerFullScreenEnabled", false);
		return result;
	}
	
	public boolean setViewerFullScreenEnabled(final boolean enabled) {
		final boolean result = putBoolean("ViewerFullScreenEnabled", enabled);
		return result;
	}

	public int getViewerRotation() {
		final int result = getInt("ViewerRotation", 0);
		return result;
	}
	
	public boolean setViewerRotation(final int rotation) {
		final boolean result = putInt("ViewerRotation", rotation);
		return result;
	}

	public int getScreenOrientation(boolean isViewer) {
		// Key is "ViewerScreenOrientation" or "IPCameraScreenOrientation", so viewer and camera
		// modes keep separate orientations; 0 when unset.
		final int result = getInt((isViewer ? "Viewer" : "IPCamera") + "ScreenOrientation", 0);
		return result;
	}
	
	public boolean setScreenOrientation(boolean isViewer, final int orientation) {
		final boolean result = putInt((isViewer ? "Viewer" : "IPCamera") + "ScreenOrientation", orientation);
		return result;
	}

	public int getCameraServerInfoCount() {
		final int result = getInt("CameraServerInfoCount", 0);
		return result;
	}
	
	/**
	 * Reads the single unindexed server record, whose keys carry no index and so stay apart from
	 * the numbered list. Missing fields come back null and the port as 8080.
	 */
	public ServerInfo getServerInfo() {
		final ServerInfo result = new ServerInfo();
		result.setName(getString("CameraServerInfo-Name", null));
		result.setIpAddress(getString("CameraServerInfo-IPAddr", null));
		result.setPort(getInt("CameraServerInfo-Port", 8080));
		result.setMacAddress(getString("CameraServerInfo-MACAddr", null));
		result.setUserName(getString("CameraServerInfo-UserName", null));
		result.setPassword(getString("CameraServerInfo-Password", null));
		
		return result;
	}
	
	public boolean setServerInfo(final ServerInfo serverInfo) {
		boolean result = false;
		if (serverInfo != null) {
			putString("CameraServerInfo-Name", serverInfo.getName());
			putString("CameraServerInfo-IPAddr", serverInfo.getIpAddress());
			putInt("CameraServerInfo-Port", serverInfo.getPort());
			putString("CameraServerInfo-MACAddr", serverInfo.getMacAddress());
			putString("CameraServerInfo-UserName", serverInfo.getUserName());
			putString("CameraServerInfo-Password", serverInfo.getPassword());
			// Reports only that serverInfo was non-null; the results of the individual puts are
			// not checked.
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Returns null for an index outside 0 to count - 1. The count comes from
	 * "CameraServerInfoCount". For index 2 the keys look like "CameraServerInfo2-Name".
	 */
	public ServerInfo getCameraServerInfo(final int index) {
		ServerInfo result = null;
		// The count is re-read from preferences on every call.
		if (index >= 0 && index < getCameraServerInfoCount()) {
			result = new ServerInfo();
			result.setName(getString(String.format("CameraServerInfo%d-Name", index), null));
			result.setIpAddress(getString(String.format("CameraServerInfo%d-IPAddr", index), null));
			result.setPort(getInt(String.format("CameraServerInfo%d-Port", index), 8080));
			result.setMacAddress(getString(String.format("CameraServerInfo%d-MACAddr", index), null));
			result.setUserName(getString(String.format("CameraServerInfo%d-UserName", index), null));
			result.setPassword(getString(String.format("CameraServerInfo%d-Password", index), null));
		}
		
		return result;
	}
	
	public boolean setCameraServerInfo(final int index, final ServerInfo serverInfo) {
		boolean result = false;
		// Writes any non-negative index without touching CameraServerInfoCount. When appending,
		// e.g. writing index 3 with a count of 3, the entry stays unreadable until the count is
		// set to 4.
		if (index >= 0 && serverInfo != null) {
			putString(String.format("CameraServerInfo%d-Name", index), serverInfo.getName());
			putString(String.format("CameraServerInfo%d-IPAddr", index), serverInfo.getIpAddress());
			putInt(String.format("CameraServerInfo%d-Port", index), serverInfo.getPort());
			putString(String.format("CameraServerInfo%d-MACAddr", index), serverInfo.getMacAddress());
			putString(String.format("CameraServerInfo%d-UserName", index), serverInfo.getUserName());
			putString(String.format("CameraServerInfo%d-Password", index), serverInfo.getPassword());
			result = true;
		}
		
		return result;
	}
	
	public int getCameraWidth(final int cameraId) {
		// Keys are per camera id, e.g. id 1 uses "Camera1-Width"; 0 means no width has been saved.
		final int result = getInt(String.format("Camera%d-Width", cameraId), 0);
		return result;
	}
	
	public boolean setCameraWidth(final int cameraId, final int width) {
		final boolean result = putInt(String.format("Camera%d-Width", cameraId), width);
		return result;
	}
	
	public int getCameraHeight(final int cameraId) {
		final int result = getInt(String.format("Camera%d-Height", cameraId), 0);
		return result;
	}
	
	public boolean setCameraHeight(final int cameraId, final int height) {
		final boolean result = putInt(String.format("Camera%d-Height", cameraId), height);
		return result;
	}

	public String getCameraFocusMode(final int cameraId) {
		// Null when no focus mode has been saved for that camera.
		final String result = getString(String.format("Camera%d-FocusMode", cameraId), null);
		return result;
	}
	
	public boolean setCameraFocusMode(final int cameraId, final String focusMode) {
		final boolean result = putString(String.format("Camera%d-FocusMode", cameraId), focusMode);
		return result;
	}

}
