/*
 * Runs the camera list activity under Robolectric against a camera host on loopback, with the HTTP
 * client service bound and, where no host runs, the UDP datagram service. The tests cover UDP
 * discovery and merging replies by MAC, the manual add dialog and its login retry, starting a
 * camera that is not ready, connection failures and cancelling the wait, and the row menu with
 * saving on close. Dialogs are found as the latest one shown after idling the main looper, and a
 * viewer launch is detected by draining the activity's started intents. tearDown releases the
 * list, the services and the camera in that order.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLIPCamera.CameraHost;
import com.LorraLix.BLIPCamera.TestSupport;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.Service.DuplexUDPDatagramService;
import com.LorraLix.BLIPCamera.Base.Service.HttpClientService;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.BLIPCamera.Base.settings.ServerInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The camera list: saved and discovered cameras, adding one by hand, connecting, the row menu. */
@RunWith(RobolectricTestRunner.class)
public class ServerProfileListActivityTest {
	private CameraHost host;
	/**
	 * Wildcard type because it holds the datagram service controller; set only by the failure
	 * test, which starts no camera host.
	 */
	private ServiceController<?> udp;
	private ServiceController<HttpClientService> http;
	private ActivityController<ServerProfileListActivity> list;

	/**
	 * The list is left first so it stops using the services before they are destroyed.
	 */
	@After
	public void tearDown() {
		if (list != null) {
			list.pause().stop().destroy();
		}
		if (http != null) {
			http.destroy();
		}
		if (udp != null) {
			udp.destroy();
		}
		if (host != null) {
			host.stop();
		}
	}

	/** Discovery: the datagram of a Refresh, delivered to the camera as the broadcast would, is answered into the row of that MAC. */
	@Test
	public void discoveryRepliesAddAndMergeRowsByMac() throws Exception {
		host = CameraHost.start();
		ServerProfileListActivity activity = open();
		// The query sent on open comes back to the list itself, as 127.0.0.1 is also the broadcast
		// address here: a row of this device's own record (port 48562), not saved.
		TestSupport.waitFor(() -> activity.profileAdapter.getCount() == 1, 20000);
		// Port 48562 comes from the list's own record; the row is not saved, so its mark is
		// hidden.
		assertEquals("127.0.0.1:48562", text(row(0), IdResources.IDTV_ITEM_SHORTCUT));
		assertEquals(View.GONE, row(0).findViewById(IdResources.IDIV_ITEM_MARK).getVisibility());

		// A datagram to 127.0.0.1:48562 reaches only the newest socket bound there, never the
		// camera's socket on all addresses: the Refresh datagram is taken there and handed to the
		// camera, as a broadcast on a LAN hands it to every camera.
		DatagramPacket query = new DatagramPacket(new byte[1024], 1024);
		try (DatagramSocket lan = new DatagramSocket(null)) {
			lan.setReuseAddress(true);
			// A 20 s receive limit makes a lost datagram fail the test instead of hanging it.
			lan.setSoTimeout(20000);
			lan.bind(new InetSocketAddress(InetAddress.getByName(TestSupport.LOOPBACK), 48562));
			activity.findViewById(IdResources.IDIV_REFRESH).performClick();
			// The socket is bound before the click, so the Refresh datagram cannot be sent before
			// anyone listens.
			lan.receive(query);
		}
		// Handed straight to the camera's datagram service with the sender's address, so its reply
		// goes back to the list.
		host.server.get().onPacketReceived(null, query.getAddress(), query.getData(), query.getLength());

		// The reply lands in the same row, now showing the camera's HTTP port, instead of adding a
		// second row.
		TestSupport.waitFor(() -> text(row(0), IdResources.IDTV_ITEM_SHORTCUT).equals("127.0.0.1:" + host.port), 20000);
		assertEquals(1, activity.profileAdapter.getCount());
		assertEquals(new AppSettings(activity).getDeviceName(), text(row(0), IdResources.IDTV_ITEM_TITLE));
	}

	/** Add manually with a wrong password, then the right one: 401 asks again, 200 saves the camera and opens the viewer. */
	@Test
	public void manualAddConnectsWithCredentialsAndAsksAgainOn401() throws Exception {
		TestSupport.prefs().edit().putString("UserName_Key", "admin").putString("Password_Key", "secret").commit();
		host = CameraHost.start();
		ServerProfileListActivity activity = open();

		AlertDialog add = manual(activity, "127.0.0.1", host.port);
		// An empty port must disable the positive button.
		type(add, IdResources.IDET_SERVER_PORT, "");
		assertFalse(add.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		type(add, IdResources.IDET_SERVER_PORT, host.port);
		type(add, IdResources.IDET_USER_NAME, "admin");
		type(add, IdResources.IDET_PASSWORD, "wrong");
		// The show-password box switches the field's variation to normal text.
		add.findViewById(IdResources.IDCHKBTN_SHOW_PASSWORD).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_NORMAL,
				((EditText) add.findViewById(IdResources.IDET_PASSWORD)).getInputType() & InputType.TYPE_MASK_VARIATION);
		click(add, DialogInterface.BUTTON_POSITIVE);

		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
		assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
		// A 401 opens a new dialog prefilled with what was typed, not the same one.
		AlertDialog again = latest();
		assertNotSame(add, again);
		assertEquals("admin", text(again.findViewById(IdResources.IDET_USER_NAME)));
		assertEquals("wrong", text(again.findViewById(IdResources.IDET_PASSWORD)));
		type(again, IdResources.IDET_PASSWORD, "secret");
		click(again, DialogInterface.BUTTON_POSITIVE);

		assertViewerOpens(activity);
		ServerInfo stored = new AppSettings(activity).getServerInfo();
		assertEquals(host.port, stored.getPort());
		assertEquals("admin", stored.getUserName());
		assertEquals("secret", stored.getPassword());
		// The MAC saved with the camera comes from the camera's reply.
		assertEquals(TestSupport.MAC, stored.getMacAddress());
	}

	/** A camera that is not ready is started with /ipcamera?cmd=start, and the viewer opens after a wait. */
	@Test
	public void cameraNotReadyIsStartedBeforeTheViewerOpens() throws Exception {
		// prepare() gives a camera that is not ready, unlike start().
		host = CameraHost.prepare();
		ServerProfileListActivity activity = open();
		click(manual(activity, "127.0.0.1", host.port), DialogInterface.BUTTON_POSITIVE);

		Application app = (Application) TestSupport.context();
		TestSupport.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "HttpServerService.action.START_CAMERA".equals(i.getAction())), 20000);
		// Right after the start broadcast the viewer has not opened yet.
		assertFalse(viewerStarted(activity));
		TestSupport.waitFor(() -> {
			// Advances the paused clock by one second per check so the delayed viewer launch can
			// fire.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return viewerStarted(activity);
		}, 20000);
	}

	/** No camera at the address: a toast. A camera that does not answer: Back on the wait dialog drops the request. */
	@Test
	public void failureToastsAndBackCancelsTheWait() throws Exception {
		// No host runs here, so the datagram service is bound by hand for the list to use.
		TestSupport.useLoopbackNetwork();
		udp = CameraHost.bindable(DuplexUDPDatagramService.class);
		ServerProfileListActivity activity = open();
		int closedPort;
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(TestSupport.LOOPBACK))) {
			closedPort = probe.getLocalPort();
		}
		click(manual(activity, "127.0.0.1", closedPort), DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
		assertEquals("Cannot connect to the camera.", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		// Accepts connections but never answers, which keeps the wait dialog up.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName(TestSupport.LOOPBACK))) {
			silent.setSoTimeout(20000);
			click(manual(activity, "127.0.0.1", silent.getLocalPort()), DialogInterface.BUTTON_POSITIVE);
			Dialog wait = ShadowDialog.getLatestDialog();
			assertTrue(wait.isShowing());
			try (Socket request = silent.accept()) {
				request.setSoTimeout(20000);
				// Back on the wait dialog must dismiss it and cancel the request.
				wait.onBackPressed();
				ShadowLooper.idleMainLooper();
				assertFalse(wait.isShowing());
				// Reads until end of stream, which arrives when the cancelled client closes its
				// connection; the 20 s timeout bounds the read.
				while (request.getInputStream().read() >= 0) {
					// the request is read up to the end that the cancelled client makes
				}
			}
			// Gives any late result time to post; a cancelled request must show no toast.
			Thread.sleep(200);
			ShadowLooper.idleMainLooper();
			assertNull(ShadowToast.getTextOfLatestToast());

			// The wait dialog shows again on the next attempt.
			click(manual(activity, "127.0.0.1", silent.getLocalPort()), DialogInterface.BUTTON_POSITIVE);
			Dialog next = ShadowDialog.getLatestDialog();
			// Each attempt must show a fresh wait dialog.
			assertNotSame(wait, next);
			assertTrue(next.isShowing());
			// Cancels the second request too so nothing is left waiting.
			next.onBackPressed();
			ShadowLooper.idleMainLooper();
		}
	}

	/** Saved rows load with their mark; the row menu forgets, edits and connects; only marked rows are saved on close. */
	@Test
	public void rowMenuForgetsEditsConnectsAndOnlyMarkedRowsAreSaved() throws Exception {
		TestSupport.prefs().edit().putString("UserName_Key", "admin").putString("Password_Key", "secret").commit();
		host = CameraHost.start();
		save(0, "Kitchen", host.port, "0A:00:00:00:00:01", "admin", "secret");
		// A second saved camera with no login.
		save(1, "Garage", 8081, "0A:00:00:00:00:02", null, null);
		// save() writes slots only, so the count that makes both slots load is set here.
		TestSupport.prefs().edit().putInt("CameraServerInfoCount", 2).commit();
		ServerProfileListActivity activity = open();

		assertEquals("Kitchen", text(row(0), IdResources.IDTV_ITEM_TITLE));
		assertEquals("127.0.0.1:" + host.port, text(row(0), IdResources.IDTV_ITEM_SHORTCUT));
		assertEquals(View.VISIBLE, row(1).findViewById(IdResources.IDIV_ITEM_MARK).getVisibility());

		AlertDialog menu = longPress(1);
		// A saved row's menu has three items: Connect, Forget, Edit.
		assertEquals(3, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(1); // Forget
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, row(1).findViewById(IdResources.IDIV_ITEM_MARK).getVisibility());
		menu = longPress(1);
		// After Forget the row is unsaved and its menu drops to two items, Edit moving to index 1.
		assertEquals(2, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(1); // Edit, for a row that is not saved
		AlertDialog edit = latest();
		assertEquals("8081", text(edit.findViewById(IdResources.IDET_SERVER_PORT)));
		edit.dismiss();

		shadowOf(longPress(0)).clickOnItem(2); // Edit
		edit = latest();
		assertEquals("127.0.0.1", text(edit.findViewById(IdResources.IDET_SERVER_IP)));
		assertEquals("admin", text(edit.findViewById(IdResources.IDET_USER_NAME)));
		assertEquals("secret", text(edit.findViewById(IdResources.IDET_PASSWORD)));
		edit.dismiss();
		shadowOf(longPress(0)).clickOnItem(0); // Connect, with the saved login
		assertViewerOpens(activity);

		// Closing the list writes the saved rows, so storage is read only after destroy.
		list.pause().stop().destroy();
		list = null;
		AppSettings settings = new AppSettings(activity);
		// Only the first camera stays saved, since the second was forgotten.
		assertEquals(1, settings.getCameraServerInfoCount());
		ServerInfo saved = settings.getCameraServerInfo(0);
		assertEquals(host.port, saved.getPort());
		assertEquals("admin", saved.getUserName());
		assertEquals("secret", saved.getPassword());
	}

	private ServerProfileListActivity open() throws Exception {
		// Binds the client service before the list starts, since the list uses it as soon as it
		// opens.
		http = CameraHost.bindable(HttpClientService.class);
		list = Robolectric.buildActivity(ServerProfileListActivity.class).setup();
		return list.get();
	}

	private static void assertViewerOpens(ServerProfileListActivity activity) throws Exception {
		TestSupport.waitFor(() -> viewerStarted(activity), 20000);
	}

	/**
	 * Drains the started-activity queue and returns true at the first viewer intent; other intents
	 * are consumed, so a later call sees only newer launches.
	 */
	private static boolean viewerStarted(ServerProfileListActivity activity) {
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
			if (started.getComponent().getClassName().equals(IPCameraViewerActivity.class.getName())) {
				return true;
			}
		}
		return false;
	}

	private static AlertDialog manual(ServerProfileListActivity activity, String ip, int port) {
		activity.findViewById(IdResources.IDIV_MANUAL).performClick();
		AlertDialog dialog = latest();
		// The positive button stays disabled until both address and port are filled in.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		type(dialog, IdResources.IDET_SERVER_IP, ip);
		type(dialog, IdResources.IDET_SERVER_PORT, port);
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		return dialog;
	}

	private AlertDialog longPress(int position) {
		ListView view = (ListView) list.get().findViewById(IdResources.IDLV_SERVER_PROFILE);
		// Calls the long-click listener directly with the row view, using the position as the item
		// id.
		view.getOnItemLongClickListener().onItemLongClick(view, row(position), position, position);
		return latest();
	}

	private View row(int position) {
		ListView view = (ListView) list.get().findViewById(IdResources.IDLV_SERVER_PROFILE);
		// Lays out the list's items so getChildAt returns the row at that position.
		shadowOf(view).populateItems();
		return view.getChildAt(position);
	}

	/**
	 * Writes one slot without touching the count, which the caller sets.
	 */
	private static void save(int slot, String name, int port, String mac, String user, String password) {
		ServerInfo info = new ServerInfo();
		info.setName(name);
		info.setIpAddress(TestSupport.LOOPBACK);
		info.setPort(port);
		info.setMacAddress(mac);
		info.setUserName(user);
		info.setPassword(password);
		AppSettings settings = new AppSettings(TestSupport.context());
		settings.setCameraServerInfo(slot, info);
		settings.commit();
	}

	private static AlertDialog latest() {
		// Idles first so a dialog posted to the main looper is shown before it is fetched.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * String.valueOf lets ports be passed as numbers.
	 */
	private static void type(Dialog dialog, int id, Object text) {
		((EditText) dialog.findViewById(id)).setText(String.valueOf(text));
	}

	private static String text(View view, int id) {
		return text(view.findViewById(id));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
