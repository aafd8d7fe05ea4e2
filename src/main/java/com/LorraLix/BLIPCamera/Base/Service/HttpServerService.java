/*
 * Runs the embedded HTTP server for the camera, with one handler per URL path. It keeps an ongoing
 * notification showing the server URL and answers UDP discovery packets. onCreate loads settings,
 * binds the UDP datagram service, registers broadcast receivers, resolves the network address and
 * starts the server. resetHttpServer re-resolves the address and restarts the server and UDP
 * manager only when the IP changed. The camera accessors return controllers from the registered
 * activity only while it is marked ready. onDestroy undoes each setup step, including restoring
 * the saved Wi-Fi sleep policy.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity;
import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.LayoutIds;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.AudioRecorderController;
import com.LorraLix.BLIPCamera.Base.audio.CameraController;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewCallbackController;
import com.LorraLix.BLIPCamera.Base.capability.BlipConfigFile;
import com.LorraLix.BLIPCamera.Base.capability.CameraCapabilityReader;
import com.LorraLix.BLIPCamera.Base.http.AudioPageHandler;
import com.LorraLix.BLIPCamera.Base.http.AudioStreamHandler;
import com.LorraLix.BLIPCamera.Base.http.CameraControlHandler;
import com.LorraLix.BLIPCamera.Base.http.CameraPageHandler;
import com.LorraLix.BLIPCamera.Base.http.CameraToggleHandler;
import com.LorraLix.BLIPCamera.Base.http.IndexPageHandler;
import com.LorraLix.BLIPCamera.Base.http.JpegSnapshotHandler;
import com.LorraLix.BLIPCamera.Base.http.JpegStreamHandler;
import com.LorraLix.BLIPCamera.Base.http.MjpegPageHandler;
import com.LorraLix.BLIPCamera.Base.http.MultipartStreamHandler;
import com.LorraLix.BLIPCamera.Base.http.PingHandler;
import com.LorraLix.BLIPCamera.Base.http.RefreshPageHandler;
import com.LorraLix.BLIPCamera.Base.http.StatusHandler;
import com.LorraLix.BLIPCamera.Base.http.WavStreamHandler;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.util.AndroidVersion;
import com.LorraLix.util.IpInfo;
import com.LorraLix.util.NetworkUtils;
import com.LorraLix.log.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.protocol.HttpContext;

public class HttpServerService	extends BaseHttpService
								implements DatagramCallback {
	AppSettings					settings				= null;
	DuplexUDPDatagramService	duplexUdpService		= null;
	private UdpDatagramManager	udpManager				= null;
	/**
	 * Cached network address. It is read by the handlers' construction, the notification text and
	 * the discovery replies.
	 */
	IpInfo						ipInfo					= null;
	private ServiceActionReceiver	actionReceiver		= null;
	private ConnectivityChangeReceiver	connectivityReceiver= null;
	IPCameraActivity			cameraActivity			= null;
	/**
	 * True only after setIpCameraReady(true) while an activity is registered. Registering a null
	 * activity clears it.
	 */
	boolean						ipCameraReady			= false;
	private boolean				notificationShown		= false;
	/**
	 * -1 means the policy was never changed, so onDestroy leaves it alone.
	 */
	private int 				previousWifiSleepPolicy = -1;

	//---------------------------
	// Bound Service connection
	//---------------------------
	private ServiceConnection connection = new BoundServiceConnection(this);

	//
	// Register Http Request Patterns
	//
	private void registerHttpRequestPatterns(boolean doRegister, IpInfo ipInfo) {
		// When unregistering, ipInfo is never read, so null is accepted. Registering needs a
		// non-null ipInfo. The three audio paths are registered only if audio is enabled at the
		// moment of the call, and always unregistered.
		LogHelper.logDebug(false, this, "RegisterHttpRequestPatterns");
		
		if (doRegister == false)
			unregisterHandler("/ping");
		else
			registerHandler("/ping", new PingHandler(this, settings, ipInfo.mac));

		if (doRegister == false)
			unregisterHandler("/camerainfo");
		else
			registerHandler("/camerainfo", new StatusHandler(this, settings));

		if (doRegister == false)
			unregisterHandler("/control");
		else
			registerHandler("/control", new CameraControlHandler(this, settings));

		if (doRegister == false)
			unregisterHandler("/mjpeg");
		else
			registerHandler("/mjpeg", new MultipartStreamHandler(this, settings));
	
		if (doRegister == false)
			unregisterHandler("/jpeg-stream");
		else
			registerHandler("/jpeg-stream", new JpegStreamHandler(this, settings));
	
		if (doRegister == false)
			unregisterHandler("/camera.jpg");
		else
			registerHandler("/camera.jpg", new JpegSnapshotHandler(this, settings));

		if (settings.isAudioEnabled() || doRegister == false) {
			if (doRegister == false)
				unregisterHandler("/audio.wav");
			else
				registerHandler("/audio.wav", new WavStreamHandler(this, settings));

			if (doRegister == false)
				unregisterHandler("/pcm-stream");
			else
				registerHandler("/pcm-stream", new AudioStreamHandler(this, settings));

			if (doRegister == false)
				unregisterHandler("/audio.html");
			else
				registerHandler("/audio.html",
						new AudioPageHandler(this, settings, ipInfo.ip, settings.getPort()));
		}
	
		if (doRegister == false)
			unregisterHandler("/jpeg-browser.html");
		else
			registerHandler("/jpeg-browser.html", 
					new CameraPageHandler(this, settings, ipInfo.ip, settings.getPort()));

		if (doRegister == false)
			unregisterHandler("/mjpeg-browser.html");
		else
			registerHandler("/mjpeg-browser.html", 
					new MjpegPageHandler(this, settings, ipInfo.ip, settings.getPort()));

		if (doRegister == false)
			unregisterHandler("/camera.html");
		else
			registerHandler("/camera.html", 
					new RefreshPageHandler(this, settings, ipInfo.ip, settings.getPort()));

		if (doRegister == false)
			unregisterHandler("/");
		else
			registerHandler("/", 
					new IndexPageHandler(this, settings, ipInfo.ip, settings.getPort()));

		if (doRegister == false)
			unregisterHandler("/ipcamera");
		else
			registerHandler("/ipcamera",
					new CameraToggleHandler(this, settings, ipInfo.ip, settings.getPort()));
	}
	
	final synchronized IpInfo getIpInfo(boolean newInstance) {
		LogHelper.logDebug(false, this, "getIPAddrInfo");

		// A cached null is retried on the next call, because a null ipInfo also forces a fresh
		// lookup. Wi-Fi-only mode reads just the Wi-Fi interface; otherwise getIpAndMac gets the
		// Wi-Fi-first preference.
		if (newInstance || ipInfo == null) {
			if (settings.isWiFiOnly()) {
				ipInfo = NetworkUtils.getWifiInfo(this);
			} else {
				ipInfo = NetworkUtils.getIpAndMac(this, settings.isWiFiFirst());
			}
		}

		return ipInfo;
	}

	@SuppressLint("NewApi")
	final void showNotification(boolean show) {
		LogHelper.logDebug(false, this, "showNotification: show=" + show);

		// A hide request while nothing is shown returns before touching the NotificationManager.
		if ( !notificationShown && !show )
			return;

		NotificationManager notificationMgr = (NotificationManager)
				getSystemService(NOTIFICATION_SERVICE);
		
		if (notificationMgr == null)
			return;
		
		// Cancel uses the same tag and id 1 as notify below, so it removes exactly the
		// notification this method posts.
		if (show == false) {
			// Cancel notification in place
	        notificationMgr.cancel("BL-IPCamera", 1);
		} else {
			String notificationMsg = null;

			// Without a resolved address, the text falls back to the no-network message instead of
			// a URL.
			if (ipInfo == null || ipInfo.ip == null) {
				notificationMsg = getString(StringResIds.NoNetworkIsAvailable);
			} else {
				notificationMsg = IPCameraActivity.buildHttpUrl(ipInfo.ip, settings.getPort());
			}

			Notification notification = null;

			// Below API 11, the legacy constructor is used and a tap broadcasts NOTIFICATION. From
			// 11 on, a custom layout is used: a tap broadcasts START_CAMERA and the exit icon
			// broadcasts CLOSE_APP. onCreate registers the receiver for all of these actions.
			if (AndroidVersion.getSdkVersion() < 11) {
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
					new Intent("HttpServerService.action.NOTIFICATION"), 0);

				notification = new Notification(
					DrawableRes.ic_btn_camera,
					getString(StringResIds.app_name), System.currentTimeMillis());
				notification.setLatestEventInfo(this,
					getString(StringResIds.app_name), notificationMsg,
					pendingIntent);
				notification.flags |= (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);
			} else {
				PendingIntent launchIntent = PendingIntent.getBroadcast(this, 0,
					new Intent("HttpServerService.action.START_CAMERA"), 0);
				// Both intents use request code 0, but their actions differ, so Android treats
				// them as separate PendingIntents.
				PendingIntent closeAppIntent = PendingIntent.getBroadcast(this, 0,
					new Intent("HttpServerService.action.CLOSE_APP"), 0);
				RemoteViews remoteViews = new RemoteViews(getPackageName(),
						LayoutIds.custom_notification);

				remoteViews.setImageViewResource(IdResources.IDIV_ITEM_ICON,
					DrawableRes.ic_launcher);	
				remoteViews.setViewVisibility(IdResources.IDIV_ITEM_ICON, View.VISIBLE);
				remoteViews.setTextViewText(IdResources.IDTV_ITEM_TITLE,
					getString(StringResIds.app_name));
				remoteViews.setTextViewText(IdResources.IDTV_ITEM_SHORTCUT,
						notificationMsg);
				remoteViews.setViewVisibility(IdResources.IDTV_ITEM_SHORTCUT, View.VISIBLE);

				remoteViews.setImageViewResource(IdResources.IDIV_ITEM_RIGHT,
					DrawableRes.ic_action_exit);
				remoteViews.setViewVisibility(IdResources.IDIV_ITEM_RIGHT, View.VISIBLE);
				remoteViews.setOnClickPendingIntent(IdResources.IDIV_ITEM_RIGHT, closeAppIntent);

				Notification.Builder builder = 
						new Notification.Builder(this).
							setContentIntent(launchIntent).
							setContentTitle(getString(StringResIds.app_name)).
							setContentText(notificationMsg).
							setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableRes.ic_launcher)).
							setSmallIcon(DrawableRes.ic_btn_camera).
							setOngoing(true).
							setContent(remoteViews);
				
				// Builder.build() exists only from API 16, so older versions use
				// getNotification().
				if (AndroidVersion.getSdkVersion() < 16)
					notification = builder.getNotification();
				else
					notification = builder.build();
			}

			notificationMgr.notify("BL-IPCamera", 1, notification);
		}

		// State is recorded only when a manager was available. An early return above leaves
		// notificationShown unchanged.
		notificationShown = show;
	}

	final void createBroadcastUdpManager() {
		LogHelper.logDebug(false, this, "createBroadcastDuplexUDPDatagramCtrl");

		// Needs both the bound UDP service and a resolvable address; otherwise no manager is
		// created.
		if (duplexUdpService == null || getIpInfo() == null) {
			return;
		}

		// A null address is passed, and the port matches the one that discovery replies are sent
		// to in onPacketReceived.
		udpManager = duplexUdpService.createManager(null, 48562);

		if (udpManager != null)
			udpManager.start(this);
    }

    final void destroyBroadcastUdpManager() {
		LogHelper.logDebug(false, this, "destroyBroadcastDuplexUDPDatagramCtrl");
		
		// Calling this when no manager exists, or after the service reference is gone, does
		// nothing.
		if (duplexUdpService == null || udpManager == null)
			return;

		udpManager.stop();
        udpManager = null;
    }

	public void registerActivity(IPCameraActivity activity) {
		LogHelper.logDebug(false, this, "registerIPCameraActivity");
		
		cameraActivity = activity;
		if (activity == null)
			ipCameraReady = false;
	}

	@Override
	public void onSendComplete(UdpDatagramManager ctrl) {
		LogHelper.logDebug(false, this, "onDuplexUDPSendingFinished");
	}

	@Override
	public void onPacketReceived(UdpDatagramManager ctrl, InetAddress socketAddress, byte[] data, int len) {
		LogHelper.logDebug(false, this, "onDuplexUDPReceived");

		// Packets that arrive after destroyBroadcastUdpManager cleared the manager are ignored.
		if (udpManager == null)
			return;
			
		// A reply is sent only when the packet parses to a non-empty list and an address is known.
		// The reply carries the device name, IP, port and MAC back to the sender on port 48562.
		List serverList = BlipConfigFile.parseConfig(data, len);
			
		if (serverList != null) {
			if (serverList.size() > 0) {
				IpInfo ipInfo = getIpInfo();
	    		
				if (ipInfo != null) {
					byte[] configBS = BlipConfigFile.serializeConfig(settings.getDeviceName(),
						ipInfo.ip, settings.getPort(), ipInfo.mac);
	    			
					udpManager.sendPacket(true, configBS, socketAddress, 48562);
				} // if (ipInfo != null)
			} // if (serverList.size > 0)
		} // if (serverList != null)
	}

	@Override
	protected void onConnectionEnded(HttpContext httpContext) {
		LogHelper.logDebug(false, this, "clientConnectionClosed");
		
	   	// Closes the client stream kept in the context under "HttpInputStream". An IOException is
	   	// printed, not rethrown.
	   	InputStream is = (InputStream) httpContext
				.getAttribute("HttpInputStream");
	
		if (is != null) {
			try {
				LogHelper.logDebug(false, this, "close client inputStream: start");
				is.close();
				LogHelper.logDebug(false, this, "close client inputStream: stop");
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	public void setIpCameraReady(boolean ready) {
		LogHelper.logDebug(false, this, "ipCameraIsReady");
		
		// true is accepted only while an activity is registered; false is always accepted.
		if (cameraActivity != null || ready == false)
			ipCameraReady = ready;
	}

	@Override
	protected int getSocketTimeout() {
		return 10000;
	}

	@Override
	protected int getBufferSize() {
		return 10240;
	}

	@Override
	protected String getServerName() {
		return "BL-IPCamera HTTP Server";
	}

	public synchronized IpInfo getIpInfo() {
		LogHelper.logDebug(false, this, "getIPAddrInfo");
		
		// Returns the cached address and looks it up only when none is cached.
		return getIpInfo(false);
	}

	public void startHttpServer() {
		LogHelper.logDebug(false, this, "startHttpServer");
		
		//
		// Start up http server...
		//
		if (ipInfo != null) {
			// With no address the server is not started, but the notification is still refreshed
			// and shows the no-network text.
			try {				
				//
				// Register http service request patterns to Http server
				//
				registerHttpRequestPatterns(true, ipInfo);
				startHttpServer(InetAddress.getByName(ipInfo.ip),
						settings.getPort());
			} catch (UnknownHostException uhe) {
				uhe.printStackTrace();
			}
		}

		// The notification stays visible only when the keep-running setting is on; otherwise it is
		// hidden.
		showNotification(settings.isKeepRunning());
	}

	public void stopServer() {
		LogHelper.logDebug(false, this, "startHttpServer");

        // Unregistering never reads ipInfo, so null is passed.
        registerHttpRequestPatterns(false, null);
		stopHttpServer();

        // With keep-running on, the notification stays up after the server stops and shows the
        // current ipInfo.
        showNotification(settings.isKeepRunning());
	}

	public boolean isIPCameraReady() {
		LogHelper.logDebug(false, this, "isIPCameraReady");
		return ipCameraReady;
	}

	public void resetHttpServer() {
		LogHelper.logDebug(false, this, "resetHttpServer");

		IpInfo oldIpInfo = ipInfo;

		ipInfo = getIpInfo(true);

		if ((oldIpInfo == null && ipInfo == null)
				|| (oldIpInfo != null && ipInfo != null && oldIpInfo.ip
						.equals(ipInfo.ip))) {
			showNotification(settings.isKeepRunning());
			return;
		}

		// The old address is put back so teardown, including stopServer's notification refresh,
		// sees the address the server was started with.
		ipInfo = oldIpInfo;

		stopServer();
		
		if (duplexUdpService != null)
			destroyBroadcastUdpManager();

		// The address is resolved again here, after teardown, and startHttpServer registers
		// handlers with it.
		ipInfo = getIpInfo(true);
		startHttpServer();
		
		if (duplexUdpService != null)
			createBroadcastUdpManager();
	}

	public CameraCapabilityReader getDeviceCameraInfo() {
		LogHelper.logDebug(false, this, "getDeviceCameraInfo");

		// Each controller accessor returns null unless an activity is registered and has been
		// marked ready.
		return (cameraActivity != null && isIPCameraReady()) ? cameraActivity
				.getDeviceCameraInfo() : null;
	}

	public CameraController getCameraController() {
		LogHelper.logDebug(false, this, "getCameraController");

		return (cameraActivity != null && isIPCameraReady()) ? cameraActivity
				.getCameraController() : null;
	}

	public com.LorraLix.BLIPCamera.Base.http.CameraController getHttpCameraController() {
		LogHelper.logDebug(false, this, "getCameraController");

		return (cameraActivity != null && isIPCameraReady()) ? cameraActivity
				.getHttpCameraController() : null;
	}

	public CameraPreviewCallbackController getPreviewCallbackController() {
		LogHelper.logDebug(false, this, "getCameraController");

		return (cameraActivity != null && isIPCameraReady()) ? cameraActivity
				.getCameraPreviewCallbackController() : null;
	}

	public AudioRecorderController getAudioRecorderController() {
		LogHelper.logDebug(false, this, "getCameraController");

		return (cameraActivity != null && isIPCameraReady()) ? cameraActivity
				.getAudioRecorderController() : null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		// Settings must exist before getIpInfo and startHttpServer, which both read them.
		settings = new AppSettings(this);

		// Bind to duplex udp service so that we can use its facility to handle task...
		bindService(new Intent(this, DuplexUDPDatagramService.class), connection,
				Context.BIND_AUTO_CREATE);
		
		// Register broadcasts that we are interested...
		actionReceiver = new ServiceActionReceiver(this, this);
		// Register Start/Stop Camera Action broadcast receiver...
		if (actionReceiver != null) {
			List actionList = new ArrayList();
					
			actionList.add("HttpServerService.action.START_CAMERA");
			actionList.add("HttpServerService.action.STOP_CAMERA");
			actionList.add("HttpServerService.action.CLOSE_APP");
			actionList.add("HttpServerService.action.NOTIFICATION");
			// These four actions match the broadcasts built by showNotification, plus STOP_CAMERA.
			actionReceiver.register(this, actionList);
		}
		
		// ipInfo is still null here, so this performs a fresh lookup.
		ipInfo = getIpInfo();
		
		startHttpServer();

		// Register Broadcasts that we're listening
		connectivityReceiver = new ConnectivityChangeReceiver(this);
		connectivityReceiver.register(this);
			
		if (settings.isKeepRunning()) {
			// While keep-running is on, Wi-Fi is kept awake and the previous policy is saved for
			// onDestroy to restore.
			previousWifiSleepPolicy = NetworkUtils.getWifiSleepPolicy(this);
			NetworkUtils.setWifiSleepPolicy(this, Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Stop Http Server...
		stopServer();
		// stopServer may re-show the notification when keep-running is on, so it is hidden
		// explicitly afterwards.
		showNotification(false);

		// Unregister Start/Stop Camera Action Receiver
		if (actionReceiver != null) {
			actionReceiver.unregister(this);
		}
		
		// Does nothing if the UDP service was never bound or no manager was created.
		destroyBroadcastUdpManager();

		// Unbind duplex udp service connection
        try {
        	// unbindService throws IllegalArgumentException when the connection is not bound; the
        	// exception is printed and teardown continues.
        	unbindService(connection);
        } catch (IllegalArgumentException iae) {
        iae.printStackTrace();
        }

		// Unregister Broadcasts we're listening
		if (connectivityReceiver != null) {
			connectivityReceiver.unregister(this);
		}
		
		// Restores the sleep policy only if onCreate changed it.
		if (previousWifiSleepPolicy != -1) {
			NetworkUtils.setWifiSleepPolicy(this, previousWifiSleepPolicy);
		}
	}
}
