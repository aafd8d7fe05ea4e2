/*
 * Exercises the server service under Robolectric. UDP discovery must answer with the server's
 * name, address, port and MAC. The keep-running notification's content intent, action broadcast
 * and close button are each triggered in turn. Connectivity broadcasts switch Wi-Fi off and on,
 * and the server must stop and then come back. Discovery uses a viewer socket bound and connected
 * to 48562 before the host is prepared, plus a new sender socket for each query.
 */
package com.LorraLix.BLIPCamera.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.LorraLix.BLIPCamera.CameraHost;
import com.LorraLix.BLIPCamera.TestSupport;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity;
import com.LorraLix.BLIPCamera.Base.Activity.NotificationActivity;
import com.LorraLix.BLIPCamera.Base.capability.BlipConfigFile;
import com.LorraLix.BLIPCamera.Base.capability.PresetEntry;

import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The server service itself: discovery, its notification and actions, network changes. */
@RunWith(RobolectricTestRunner.class)
public class ServerServiceTest {
	/**
	 * Stopped after each test so the next one can bind its port and sockets again.
	 */
	private CameraHost host;

	@After
	public void stop() {
		if (host != null) {
			host.stop();
		}
	}

	/**
	 * A viewer's socket on 127.0.0.1:48562, bound before the camera's: connected to the camera's
	 * port, it takes only answers, while a query sent from another port still reaches the camera.
	 */
	private static DatagramSocket viewer() throws Exception {
		InetAddress loopback = InetAddress.getByName(TestSupport.LOOPBACK);
		DatagramSocket viewer = new DatagramSocket(null);
		// Address reuse lets this socket share port 48562 with the camera's socket on the same
		// address.
		viewer.setReuseAddress(true);
		viewer.bind(new InetSocketAddress(loopback, 48562));
		viewer.connect(loopback, 48562);
		// The timeout makes receive fail after five seconds instead of hanging when no answer
		// comes.
		viewer.setSoTimeout(5000);
		return viewer;
	}

	private static PresetEntry discover(DatagramSocket viewer) throws Exception {
		return discover(viewer, "");
	}

	/** Sends a query of one record followed by more text, and reads the one entry answered. */
	private static PresetEntry discover(DatagramSocket viewer, String more) throws Exception {
		// The sender takes an ephemeral port, so the query comes from a port other than 48562.
		try (DatagramSocket sender = new DatagramSocket(0, viewer.getInetAddress())) {
			// The query is a record serialized with the same codec that parses the answer,
			// followed by the extra text.
			byte[] query = (new String(BlipConfigFile.serializeConfig("Viewer", TestSupport.LOOPBACK, 48562,
					TestSupport.MAC), "UTF-8") + more).getBytes("UTF-8");
			sender.send(new DatagramPacket(query, query.length, viewer.getInetAddress(), 48562));
			DatagramPacket reply = new DatagramPacket(new byte[1024], 1024);
			viewer.receive(reply);
			// Exactly one entry is expected in the answer.
			List<PresetEntry> entries = BlipConfigFile.parseConfig(reply.getData(), reply.getLength());
			assertEquals(1, entries.size());
			return entries.get(0);
		} finally {
			// The viewer is closed after every query, so each discovery needs a new viewer.
			viewer.close();
		}
	}

	@Test
	public void discoveryQueryIsAnsweredWithTheServerAddress() throws Exception {
		TestSupport.prefs().edit().putString("DeviceName_Key", "Cam").commit();
		DatagramSocket viewer = viewer();
		host = CameraHost.prepare();
		// Runs the work queued on the main looper before the query is sent.
		ShadowLooper.idleMainLooper();

		PresetEntry entry = discover(viewer);
		assertEquals("Cam", entry.getName());
		assertEquals(TestSupport.LOOPBACK, entry.getValue());
		// The answered entry carries the server's port as its priority and the MAC as its
		// description.
		assertEquals(host.port, entry.getPriority());
		assertEquals(TestSupport.MAC, entry.getDescription());
	}

	/** A record whose priority is no number ends the query; the record before it is answered. */
	@Test
	public void discoveryQueryWithALaterBadRecordIsAnswered() throws Exception {
		DatagramSocket viewer = viewer();
		host = CameraHost.prepare();
		ShadowLooper.idleMainLooper();
		// The extra text is a second record whose last field, x, is no number.
		assertEquals(host.port, discover(viewer, "\"BLIPCAM\"\n\"1.0\"\n\"Old\"\n\"127.0.0.1\"\n\"auto\"\n\"x\"\n").getPriority());
	}

	@Test
	public void keepRunningNotificationStartsTheCameraAndClosesTheApp() throws Exception {
		TestSupport.prefs().edit().putBoolean("KeepRunning_Key", true).commit();
		host = CameraHost.prepare();
		Application app = (Application) TestSupport.context();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the tag and id the service posts it under, and its text
		// must be the server's address.
		Notification notification = shadowOf(manager).getNotification("BL-IPCamera", 1);
		assertEquals("http://127.0.0.1:" + host.port, shadowOf(notification).getContentText());

		// Sending the content intent must start the camera screen and put the service in the
		// foreground.
		notification.contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals(IPCameraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(shadowOf(host.server.get()).getLastForegroundNotification());

		// The notification action broadcast must open NotificationActivity.
		app.sendBroadcast(new Intent("HttpServerService.action.NOTIFICATION"));
		ShadowLooper.idleMainLooper();
		assertEquals(NotificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Inflates the notification's custom view and clicks its right icon, which must stop the
		// service and broadcast the finish-all action.
		notification.contentView.apply(app, new FrameLayout(app)).findViewById(IdResources.IDIV_ITEM_RIGHT).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(host.server.get()).isStoppedBySelf());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> (app.getPackageName() + ".FINISH_ALL_ACTIVITIES_ACTION").equals(i.getAction())));
	}

	@Test
	public void connectivityChangeRestartsTheServerOnTheNewAddress() throws Exception {
		host = CameraHost.start();
		Application app = (Application) TestSupport.context();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		TextView address = (TextView) host.screen.get().findViewById(IdResources.IDTV_IP_ADDR);

		// Wi-Fi off plus a no-connectivity broadcast must clear the shown address and close the
		// listening socket, so the connect below is refused.
		wifi.setWifiEnabled(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		ShadowLooper.idleMainLooper();
		assertEquals("", address.getText().toString());
		try (Socket socket = new Socket(TestSupport.LOOPBACK, host.port)) {
			fail("server still listening");
		} catch (ConnectException expected) {
		}

		// As in the discovery tests, the viewer is bound before the server comes back.
		DatagramSocket viewer = viewer();
		wifi.setWifiEnabled(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// The server must come back on the same port, and the address, HTTP and discovery all
		// answer again.
		assertEquals("http://127.0.0.1:" + host.port, address.getText().toString());
		assertEquals(200, Http.get(host, "/ping").code);
		assertEquals(TestSupport.LOOPBACK, discover(viewer).getValue());
	}
}
