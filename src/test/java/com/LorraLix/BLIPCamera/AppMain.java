package com.LorraLix.BLIPCamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.EditTextPreference;
import android.widget.ListView;

import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity;
import com.LorraLix.BLIPCamera.Base.Service.DuplexUDPDatagramService;
import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host here, Robolectric, as its users start it: the launcher activity from
 * the MAIN/LAUNCHER intent, then the dashboard. With -Dapp.camera=true it goes on as a user would:
 * Camera, (with -Dapp.port=N the Port setting typed in), Start, and the camera screen, whose HTTP
 * server stays up on 127.0.0.1 for -Dapp.seconds (default 600) while the host feeds camera frames,
 * or until the camera screen finishes, as a phone then closes it; UDP discovery stays off.
 * Not a test: its name keeps it out of a plain "mvn test"; run it with
 * mvn -q test -Dtest=AppMain -Dsurefire.failIfNoSpecifiedTests=false -Dapp.camera=true
 */
@RunWith(RobolectricTestRunner.class)
public class AppMain {
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		TestSupport.useLoopbackNetwork();
		TestSupport.addCameras();
		Intent launch = TestSupport.context().getPackageManager()
				.getLaunchIntentForPackage(TestSupport.context().getPackageName());
		open(launch);
		Activity dashboard = open(nextStarted()).get();
		System.out.println("App started: " + dashboard.getLocalClassName() + " is open");
		if (!Boolean.getBoolean("app.camera")) {
			closeAll();
			return;
		}
		dashboard.findViewById(IdResources.IDBTN_CAMERA).performClick();
		Activity settings = open(nextStarted()).get();
		String port = System.getProperty("app.port");
		if (port != null) {
			typePort((android.preference.PreferenceActivity) settings, port);
		}
		settings.findViewById(IdResources.IDBTN_POSITIVE).performClick();
		Intent cameraIntent = nextStarted();
		// Android creates the service on the screen's startService; Robolectric needs it bindable.
		// UDP discovery stays off: its socket would listen on every address of the machine.
		Application app = (Application) TestSupport.context();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, DuplexUDPDatagramService.class));
		CameraHost host = new CameraHost();
		host.server = CameraHost.bindable(HttpServerService.class);
		host.screen = (ActivityController<IPCameraActivity>) open(cameraIntent);
		CameraHost.createSurface(host.screen.get());
		TestSupport.waitFor(() -> host.server.get().isIPCameraReady(), 10000);
		String url = "http://" + TestSupport.LOOPBACK + ":" + new AppSettings(app).getPort() + "/";
		System.out.println("Camera server: " + url + " (pages, /camera.jpg, /mjpeg, /jpeg-stream, /ping)");
		long end = System.currentTimeMillis() + 1000L * Long.getLong("app.seconds", 600);
		Camera.Size size = host.camera().getParameters().getPreviewSize();
		for (int n = 0; System.currentTimeMillis() < end && !host.screen.get().isFinishing(); n++) {
			host.frame(frame(size.width, size.height, n));
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		closeAll();
		host.server.destroy();
		System.out.println("Camera server stopped");
	}

	/** The activity Android would start for the intent, created and shown; the one below pauses. */
	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> below = screens.peek();
		if (below != null) {
			below.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		if (below != null) {
			below.stop();
			if (below.get().isFinishing()) {
				screens.pop().destroy();
			}
		}
		screens.push(controller);
		return controller;
	}

	private static Intent nextStarted() {
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf((Application) TestSupport.context()).getNextStartedActivity();
		if (intent == null) {
			throw new IllegalStateException("no screen was started");
		}
		return intent;
	}

	/** Taps the Port setting, types the port and confirms, as a user would. */
	private static void typePort(android.preference.PreferenceActivity settings, String port) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof EditTextPreference && "Port_Key".equals(((EditTextPreference) item).getKey())) {
				list.performItemClick(null, i, i);
				((EditTextPreference) item).getEditText().setText(port);
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
			}
		}
	}

	private void closeAll() {
		while (!screens.isEmpty()) {
			ActivityController<? extends Activity> controller = screens.pop();
			controller.pause().stop().destroy();
		}
	}

	/** A JPEG camera frame: a bar moving across a grey picture, so streams show motion. */
	private static byte[] frame(int width, int height, int n) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.ORANGE);
		g.fillRect((n * 8) % width, 0, width / 10, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
