package com.LorraLix.BLIPCamera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's side of the app's runs and tests: a Wi-Fi network on 127.0.0.1, two cameras, JPEG
 * frames, and plain HTTP calls to the app's own server.
 */
public final class TestSupport {
	public static final String LOOPBACK = "127.0.0.1";
	public static final String MAC = "02:00:00:00:00:01";

	private TestSupport() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** The only network the app sees: Wi-Fi on 127.0.0.1, whose broadcast address is itself. */
	public static void useLoopbackNetwork() throws IOException {
		WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		ShadowWifiInfo shadowInfo = shadowOf(info);
		shadowInfo.setInetAddress(InetAddress.getByName(LOOPBACK));
		shadowInfo.setMacAddress(MAC);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xffffffff;
		shadowOf(wifi).setDhcpInfo(dhcp);
		prefs().edit().putBoolean("WiFiOnly_Key", true).commit();
	}

	/** Picks a free port on 127.0.0.1 and stores it as the server's port setting. */
	public static int usePort() throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(LOOPBACK))) {
			port = socket.getLocalPort();
		}
		prefs().edit().putString("Port_Key", String.valueOf(port)).commit();
		return port;
	}

	/**
	 * A back camera and a front camera that both deliver JPEG frames; the back one has a torch,
	 * focus modes and zoom.
	 */
	public static void addCameras() {
		ShadowCamera.clearCameraInfo();
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			info.orientation = id == 0 ? 90 : 270;
			ShadowCamera.addCameraInfo(id, info);
			Camera camera = Camera.open(id);
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewFormat(ImageFormat.JPEG);
			if (id == 0) {
				shadowOf(parameters).setSupportedFlashModes("off", "torch");
				shadowOf(parameters).setSupportedFocusModes("auto", "infinity");
				parameters.set("zoom-supported", "true");
				parameters.set("max-zoom", "2");
				parameters.set("zoom-ratios", "100,150,200");
				parameters.set("zoom", "0");
			}
			camera.release();
		}
	}

	/** A small real JPEG picture. */
	public static byte[] jpeg(int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Runs the main looper's tasks, its clock going on with the real one, until the condition
	 * holds, or fails after the timeout.
	 */
	public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** A GET on the app's server; user and password may be null. */
	public static HttpURLConnection get(int port, String path, String user, String password) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + LOOPBACK + ":" + port + path)
				.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		if (user != null) {
			connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
		}
		return connection;
	}

	public static String body(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
