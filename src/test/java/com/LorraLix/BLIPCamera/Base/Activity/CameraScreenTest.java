/*
 * Each test starts the camera screen through CameraHost, with Camera shadowed by DeviceCamera so
 * parameter reads return copies and only what the screen applies reaches the camera. Footer
 * actions are driven through tap, popup items through pick and sliders through slide, and applied
 * reads back what the camera actually holds. start must run before any of these helpers, since
 * they use the host and screen it sets. tearDown turns copying off again and stops the host, so
 * each test begins from live parameters.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.LorraLix.BLIPCamera.CameraHost;
import com.LorraLix.BLIPCamera.TestSupport;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewFrameListener;
import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.receiver.CloseAllActivitiesReceiver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The camera screen: opening, the footer actions and their popups, the bars, Back and leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreenTest.DeviceCamera.class)
public class CameraScreenTest {
	/**
	 * Footer action view ids; tap looks each up in the footer bar first and otherwise as an item
	 * of the More menu.
	 */
	private static final int SWITCH = 40961, RESOLUTION = 40962, ZOOM = 40963, FLASH = 40964, FOCUS = 40965,
			EXPOSURE = 40966, BLACK = 40967, ORIENTATION = 40972, MORE = 40973;
	private CameraHost host;
	private IPCameraActivity screen;

	@After
	public void tearDown() {
		// copies is static and shared with the shadow, so it is reset here before the next test's
		// setup edits the live parameters.
		DeviceCamera.copies = false;
		if (host != null) {
			host.stop();
		}
	}

	private void start() throws Exception {
		start(p -> {
		});
	}

	/** Starts the screen as Start does, camera 0 first set up by the given parameters. */
	private void start(Consumer<Camera.Parameters> setup) throws Exception {
		// Camera 0 is opened and released while copies is still off, so setup edits the live
		// parameters and they become the camera's starting state; copying starts only afterwards,
		// before the screen opens the camera.
		host = CameraHost.prepare();
		Camera camera = Camera.open(0);
		setup.accept(camera.getParameters());
		camera.release();
		DeviceCamera.copies = true;
		host.open(new Intent(TestSupport.context(), IPCameraActivity.class).putExtra("ResetHttpServer", true));
		screen = host.screen.get();
	}

	/**
	 * A camera whose getParameters gives a copy, as a device's does (Robolectric's gives the live
	 * object): only what the screen hands over with setParameters reaches the camera.
	 */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		static boolean copies;
		/** The focus mode the camera had when autofocus was last asked for. */
		static String autoFocusMode;

		@Implementation
		@Override
		protected Camera.Parameters getParameters() {
			Camera.Parameters live = super.getParameters();
			if (!copies) {
				return live;
			}
			// Camera.Parameters has no public constructor, hence the reflective call with a null
			// Camera; flatten and unflatten then carry every key and value across.
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
					ClassParameter.from(Camera.class, null));
			copy.unflatten(live.flatten());
			return copy;
		}

		@Implementation
		@Override
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// super.getParameters reads the live object even while copies is on, so the mode
			// recorded is the one really set on the camera.
			autoFocusMode = super.getParameters().getFocusMode();
			super.autoFocus(callback);
		}
	}

	/** A value the screen has set on its camera. */
	private String applied(String key) {
		// Values come back as parameter strings, e.g. preview-size as "320x240" and zoom as "2".
		return host.camera().getParameters().get(key);
	}

	/** Taps a footer action: in the bar, or through More when it is not there. */
	private void tap(int actionId) {
		View bar = screen.findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER);
		View action = bar.findViewById(actionId);
		if (action != null) {
			action.performClick();
		} else {
			// The More popup's menu is not exposed, so it is read from footerBar's moreOptionsMenu
			// field by reflection.
			bar.findViewById(MORE).performClick();
			pick((PopupMenu) ReflectionHelpers.getField(screen.footerBar, "moreOptionsMenu"), actionId);
		}
	}

	/** Chooses an item of an open popup menu as a tap on it would. */
	private static void pick(PopupMenu menu, int itemId) {
		assertNotNull(menu);
		// performIdentifierAction returns false when no item has that id, so a missing item fails
		// the test instead of passing quietly.
		assertTrue(menu.getMenu().performIdentifierAction(itemId, 0));
	}

	/** Moves the open slider's bar, whose progress counts from the slider's minimum. */
	private String slide(int progress) {
		View content = screen.sliderPopup.getPopupWindow().getContentView();
		((SeekBar) content.findViewById(IdResources.IDSB_LEVEL)).setProgress(progress);
		return ((TextView) content.findViewById(IdResources.IDTV_LEVEL)).getText().toString();
	}

	@Test
	public void opensWithStoredSettingsPreviewsAndServes() throws Exception {
		TestSupport.prefs().edit().putInt("Camera0-Width", 320).putInt("Camera0-Height", 240)
				.putString("Camera0-FocusMode", "infinity").putString("Framerate_Key", "30").commit();
		// The camera starts with an fps range of 15000,15000, yet with Framerate_Key 30 the screen
		// applies 10000,30000, so the stored framerate replaces the camera's own range.
		start(p -> p.setPreviewFpsRange(15000, 15000));
		// started, then bound (Robolectric lists a bound service as started too)
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
				.filter(i -> i.getComponent().getClassName().equals(HttpServerService.class.getName())).count());
		assertTrue(shadowOf(host.camera()).isPreviewing());
		assertEquals("320x240", applied("preview-size"));
		assertEquals("infinity", applied("focus-mode"));
		assertEquals("10000,30000", applied("preview-fps-range"));
		TextView url = (TextView) screen.findViewById(IdResources.IDTV_IP_ADDR);
		TestSupport.waitFor(() -> url.getText().length() > 0, 5000);
		assertEquals("http://127.0.0.1:" + host.port, url.getText().toString());
		assertEquals("320x240", ((TextView) screen.findViewById(IdResources.IDTV_RESOLUTION)).getText().toString());
		ViewGroup bar = (ViewGroup) screen.findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER);
		// Four actions fit in the bar and More is the fifth and last child.
		assertEquals(5, bar.getChildCount());
		assertEquals(MORE, bar.getChildAt(4).getId());
	}

	/** A frame the camera gives while listeners still take the last one is dropped at once. */
	@Test
	public void frameDuringDeliveryIsDroppedWithoutBlockingTheCamera() throws Exception {
		start();
		// delivering shows the first frame has reached the listener; done holds that listener
		// inside onFrame until the test releases it.
		CountDownLatch delivering = new CountDownLatch(1), done = new CountDownLatch(1);
		screen.getCameraPreviewCallbackController().addPreviewCallback(new CameraPreviewFrameListener() {
			public int getType() {
				return 0;
			}

			public void onFrame(byte[] data, int width, int height, int format, long timestamp) {
				delivering.countDown();
				try {
					done.await();
				} catch (InterruptedException e) {
				}
			}

			public void onStop() {
			}
		});
		byte[] jpeg = TestSupport.jpeg(8, 8);
		host.frame(jpeg);
		assertTrue(delivering.await(5, TimeUnit.SECONDS));
		// The second frame comes from another thread; if that call is still running after 2 s, the
		// camera thread would have been held by the busy listener.
		Thread camera = new Thread(() -> host.frame(jpeg));
		camera.start();
		camera.join(2000);
		boolean blocked = camera.isAlive();
		// done is released before the assertion so the held delivery ends even when the test
		// fails.
		done.countDown();
		assertFalse(blocked);
	}

	@Test
	public void withoutCameraToastsAndCloses() throws Exception {
		host = CameraHost.prepare();
		// With no camera info left there is no camera to open, so setup takes the failure path
		// that toasts and finishes.
		ShadowCamera.clearCameraInfo();
		host.screen = Robolectric.buildActivity(IPCameraActivity.class).setup();
		TestSupport.waitFor(() -> host.screen.get().isFinishing(), 5000);
		assertEquals(TestSupport.context().getString(StringResIds.FailToOpenCamera), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchesCameraAndBack() throws Exception {
		start();
		View bar = screen.findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER);
		tap(SWITCH);
		// The switch completes asynchronously; the wait ends only once the id is 1 and ZOOM is
		// gone from the bar.
		TestSupport.waitFor(() -> screen.cameraPreview.getCameraId() == 1 && bar.findViewById(ZOOM) == null, 5000);
		assertTrue(shadowOf(host.camera()).isPreviewing());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// 640 stored under Camera1-Width shows the screen saved the size it picked for the new
		// camera.
		assertEquals(640, TestSupport.prefs().getInt("Camera1-Width", 0));
		tap(SWITCH);
		TestSupport.waitFor(() -> screen.cameraPreview.getCameraId() == 0 && bar.findViewById(ZOOM) != null, 5000);
		assertTrue(shadowOf(host.camera()).isPreviewing());
	}

	@Test
	public void opensAt640x480ThenResolutionMenuSetsAndStoresSize() throws Exception {
		start(p -> p.setPreviewSize(320, 240));
		// Although setup put the camera at 320x240, the screen applies 640x480.
		assertEquals("640x480", applied("preview-size"));
		tap(RESOLUTION);
		// Two sizes are offered as ids 45120 and 45121; 45121 is checked for the current 640x480,
		// and picking 45120 selects list position 0, which is 320x240.
		assertEquals(2, screen.footerPopupMenu.getMenu().size());
		assertTrue(screen.footerPopupMenu.getMenu().findItem(45121).isChecked());
		pick(screen.footerPopupMenu, 45120);
		// The popup's dismiss listener has already cleared footerPopupMenu once the item was
		// picked.
		assertNull(screen.footerPopupMenu);
		assertEquals("320x240", applied("preview-size"));
		assertEquals(320, TestSupport.prefs().getInt("Camera0-Width", 0));
		TestSupport.waitFor(() -> "320x240".equals(
				((TextView) screen.findViewById(IdResources.IDTV_RESOLUTION)).getText().toString()), 5000);
	}

	@Test
	public void zoomSliderShowsTitleRangeAndLevelAtTheContentsHeight() throws Exception {
		start(p -> p.setZoom(1));
		tap(ZOOM);
		PopupWindow popup = screen.sliderPopup.getPopupWindow();
		View content = popup.getContentView();
		// Zoom runs from 1.0x to 2.0x and index 1 reads 1.5x, so each zoom index adds 0.5x.
		String[] texts = { "Zoom", "2.0x", "1.0x", "1.5x" };
		int[] ids = { IdResources.IDTV_TITLE, IdResources.IDTV_MAX, IdResources.IDTV_MIN, IdResources.IDTV_LEVEL };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], ((TextView) content.findViewById(ids[i])).getText().toString());
		}
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The popup's height must match the content's own measured height.
		assertEquals(content.getMeasuredHeight(), popup.getHeight());
	}

	@Test
	public void zoomAndExposureSlidersSetTheCameraAndReopen() throws Exception {
		start();
		tap(ZOOM);
		// Zoom progress 2 shows 2.0x and sets zoom 2, since zoom progress starts at 0.
		assertEquals("2.0x", slide(2));
		assertEquals("2", applied("zoom"));
		screen.sliderPopup.dismiss();
		// Dismissing clears sliderPopup, so the next tap opens a new slider.
		assertNull(screen.sliderPopup);
		tap(EXPOSURE);
		// Progress counts from the minimum, so progress 4 giving compensation -2 means the minimum
		// is -6, and -2 shown as -1.0 means each step is 0.5.
		assertEquals("-1.0", slide(4));
		assertEquals("-2", applied("exposure-compensation"));
		screen.sliderPopup.dismiss();
		tap(ZOOM);
		// After the exposure slider, a reopened zoom slider still drives the camera: progress 1
		// sets zoom 1, shown as 1.5x.
		assertEquals("1.5x", slide(1));
		assertEquals("1", applied("zoom"));
	}

	@Test
	public void flashTogglesTorch() throws Exception {
		start(p -> p.setFlashMode("off"));
		ImageView action = (ImageView) screen.findViewById(FLASH);
		tap(FLASH);
		assertEquals("torch", applied("flash-mode"));
		// The description updates later than the parameter, so it is waited for: after switching
		// to torch it reads the Off string, and after switching off it reads the Torch string.
		TestSupport.waitFor(() -> screen.getString(StringResIds.FlashModeOff).equals(action.getContentDescription()), 5000);
		tap(FLASH);
		assertEquals("off", applied("flash-mode"));
		TestSupport.waitFor(() -> screen.getString(StringResIds.FlashModeTorch).equals(action.getContentDescription()), 5000);
	}

	@Test
	public void focusMenuSetsAndStoresMode() throws Exception {
		start();
		tap(FOCUS);
		// 45185 is checked at start; 45184 sets and stores infinity, and choosing 45185 again
		// leads to an autofocus call made while the camera's mode is auto.
		assertTrue(screen.footerPopupMenu.getMenu().findItem(45185).isChecked());
		pick(screen.footerPopupMenu, 45184);
		assertEquals("infinity", applied("focus-mode"));
		assertEquals("infinity", TestSupport.prefs().getString("Camera0-FocusMode", null));
		assertNull(screen.footerPopupMenu);
		tap(FOCUS);
		pick(screen.footerPopupMenu, 45185);
		assertEquals("auto", DeviceCamera.autoFocusMode);
	}

	/** The accelerometer is listened to while the screen shows, not after it pauses. */
	@Test
	public void accelerometerListenerFollowsPauseAndResume() throws Exception {
		SensorManager sensors = (SensorManager) TestSupport.context().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();
		// The camera controller itself is the registered accelerometer listener.
		assertTrue(shadowOf(sensors).hasListener(screen.getCameraController()));
		host.screen.pause();
		assertFalse(shadowOf(sensors).hasListener(screen.getCameraController()));
		host.screen.resume();
		// After resume the surface is created again, and the listener is checked only once the
		// server is ready and queued main-thread work has run.
		CameraHost.createSurface(screen);
		TestSupport.waitFor(() -> host.server.get().isIPCameraReady(), 5000);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(sensors).hasListener(screen.getCameraController()));
	}

	@Test
	public void blackScreenCoversUntilTapped() throws Exception {
		start();
		View cover = screen.findViewById(IdResources.IDFRAMELAYOUT_BLACK_CAMERA_PREVIEW);
		tap(BLACK);
		assertEquals(View.VISIBLE, cover.getVisibility());
		// The cover also hides the action bar; tapping the cover brings the bar back, shown later.
		assertFalse(screen.getSupportActionBar().isShowing());
		cover.performClick();
		assertEquals(View.GONE, cover.getVisibility());
		TestSupport.waitFor(() -> screen.getSupportActionBar().isShowing(), 5000);
	}

	@Test
	public void orientationIsAppliedStoredAndRestored() throws Exception {
		start();
		tap(ORIENTATION);
		pick(screen.footerPopupMenu, IdResources.IDACTION_ORIENTATION_LANDSCAPE);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		// Destroying the screen stores orientation as 2; a new screen built without extras reads
		// it back and requests landscape again.
		host.screen.pause().stop().destroy();
		assertEquals(2, TestSupport.prefs().getInt("IPCameraScreenOrientation", 0));
		host.screen = Robolectric.buildActivity(IPCameraActivity.class).setup();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.screen.get().getRequestedOrientation());
	}

	@Test
	public void tapOnPreviewHidesAndShowsBars() throws Exception {
		start();
		View preview = screen.findViewById(IdResources.IDFRAMELAYOUT_SURFACE_VIEW_CONTAINER);
		View bar = screen.findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER);
		preview.performClick();
		assertFalse(screen.getSupportActionBar().isShowing());
		assertEquals(View.INVISIBLE, bar.getVisibility());
		preview.performClick();
		TestSupport.waitFor(() -> screen.getSupportActionBar().isShowing(), 5000);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		start();
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		// Idling 2.1 s lets the first press expire, so the next press counts as a first press
		// again; only the third, right after the second, finishes.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void leavingStopsTheServiceUnlessKeepRunningOrExitAsked() throws Exception {
		TestSupport.prefs().edit().putBoolean("KeepRunning_Key", true).commit();
		start();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// With KeepRunning on, destroying the screen stops no service.
		host.screen.pause().stop().destroy();
		assertNull(app.getNextStoppedService());
		host.open(new Intent(TestSupport.context(), IPCameraActivity.class));
		// The close-all broadcast finishes the screen, and the service is then stopped even though
		// KeepRunning is still on.
		TestSupport.context().sendBroadcast(new Intent(CloseAllActivitiesReceiver.getAction(TestSupport.context())));
		TestSupport.waitFor(() -> host.screen.get().isFinishing(), 5000);
		host.screen.pause().stop().destroy();
		assertEquals(HttpServerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		TestSupport.prefs().edit().putBoolean("KeepRunning_Key", false).commit();
		// With KeepRunning off, a plain destroy stops HttpServerService too.
		host.open(new Intent(TestSupport.context(), IPCameraActivity.class));
		host.screen.pause().stop().destroy();
		host.screen = null;
		assertEquals(HttpServerService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void remoteControlReachesTheScreensCamera() throws Exception {
		start();
		// The request waits until the screen has switched its camera on its own thread.
		AtomicReference<String> answer = new AtomicReference<>();
		new Thread(() -> {
			try {
				// An IOException is stored as text, so the wait below ends and the assertion shows
				// it.
				answer.set(TestSupport.body(TestSupport.get(host.port, "/control?cmd=SwitchCamera", null, null)));
			} catch (IOException e) {
				answer.set(e.toString());
			}
		}).start();
		TestSupport.waitFor(() -> answer.get() != null, 10000);
		// answer doubles as the failure message, so the reply body is shown when it lacks
		// CameraStatus.
		assertTrue(answer.get(), answer.get().contains("CameraStatus"));
		assertEquals(1, screen.cameraPreview.getCameraId());
		assertTrue(shadowOf(host.camera()).isPreviewing());
		// params=3 reaches the camera as exposure-compensation 3, a raw value, unlike the slider's
		// progress, which counts from the minimum.
		HttpURLConnection exposure = TestSupport.get(host.port, "/control?cmd=Exposure&params=3", null, null);
		assertEquals(200, exposure.getResponseCode());
		assertEquals("3", applied("exposure-compensation"));
	}
}
