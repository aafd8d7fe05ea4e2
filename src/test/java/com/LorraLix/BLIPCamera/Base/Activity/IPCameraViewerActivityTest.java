/*
 * Runs the viewer activity under Robolectric against a real camera server that CameraHost starts
 * on loopback, with HttpClientService bound, so every check goes through actual HTTP streams. Each
 * test stores a ServerInfo through AppSettings, builds the activity, gives its preview a surface,
 * and then pushes frames or calls onActionClick with a footer action before checking views, camera
 * parameters, preferences, toasts or broadcasts. Streaming runs off the main looper, so results
 * are awaited with TestSupport.waitFor and a 20000 ms limit. The fields keep every controller so
 * tearDown can undo them: audio listener, screen, client service, then camera. A last test feeds
 * the stream parsers canned responses.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.AudioTrack;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.LorraLix.BLIPCamera.CameraHost;
import com.LorraLix.BLIPCamera.TestSupport;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.Service.HttpClientService;
import com.LorraLix.BLIPCamera.Base.Service.MultipartParser;
import com.LorraLix.BLIPCamera.Base.Service.StreamParser;
import com.LorraLix.BLIPCamera.Base.audio.CameraSettingsController;
import com.LorraLix.BLIPCamera.Base.popup.SliderInfo;
import com.LorraLix.BLIPCamera.Base.preview.JpegPreviewView;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.BLIPCamera.Base.settings.ServerInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The viewer screen against this app's own camera server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class IPCameraViewerActivityTest {
	// footer actions of the camera screens
	private static final int STOP = 40960, SWITCH = 40961, RESOLUTION = 40962, ZOOM = 40963, FLASH = 40964,
			FOCUS = 40965, EXPOSURE = 40966, PICTURE = 40968, VOLUME = 40969, FIT = 40970, ROTATION = 40971,
			ORIENTATION = 40972;

	/**
	 * Camera server for the test; stays null when a test never starts one, which tearDown checks
	 * before stopping it.
	 */
	private CameraHost host;
	/**
	 * Created on the first launch and reused, so a test that closes and reopens the viewer keeps
	 * one client service binding.
	 */
	private ServiceController<HttpClientService> http;
	/**
	 * Controller of the open viewer; close() sets it to null, so the close() in tearDown does
	 * nothing when the test already left the screen.
	 */
	private ActivityController<IPCameraViewerActivity> viewer;
	/**
	 * Kept so tearDown can take this listener off ShadowAudioTrack's listeners after the test that
	 * adds it.
	 */
	private ShadowAudioTrack.OnAudioDataWrittenListener audio;

	/** The media scanner reports each scan as done, as Android's does once the file is indexed. */
	@Implements(MediaScannerConnection.class)
	public static class ScannerShadow {
		/**
		 * Stands in for the static scanFile and reports only paths[0], so a call with several
		 * paths gets one callback, and a null callback would throw here.
		 */
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
				MediaScannerConnection.OnScanCompletedListener callback) {
			// The Uri is built from the same path, so the viewer's completion handler sees the
			// file it asked to scan.
			callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
		}
	}

	/**
	 * Order matters: the screen is left while the client service and camera still run, then the
	 * service goes, then the camera stops.
	 */
	@After
	public void tearDown() {
		if (audio != null) {
			ShadowAudioTrack.removeAudioDataListener(audio);
		}
		// Gives the viewer's surface its surfaceDestroyed before pause, stop and destroy, as
		// close() does in the tests.
		close();
		if (http != null) {
			http.destroy();
		}
		if (host != null) {
			host.stop();
		}
	}

	/** /camerainfo fills the status and footer, /jpeg-stream frames show, Picture saves the last frame and says so. */
	@Test
	@Config(shadows = ScannerShadow.class)
	public void showsStatusAndFramesAndSavesAPicture() throws Exception {
		// The camera's own login keys; open() reads the same keys, so the viewer logs in with
		// exactly these values.
		TestSupport.prefs().edit().putString("UserName_Key", "admin").putString("Password_Key", "secret").commit();
		host = CameraHost.start();
		IPCameraViewerActivity activity = open();
		// The status line shows the device name that /camerainfo reports, read here through
		// AppSettings for comparison.
		String name = new AppSettings(activity).getDeviceName();
		assertEquals(name, text(activity, IdResources.IDTV_IP_ADDR));
		ViewGroup footer = (ViewGroup) activity.findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER);
		assertNotNull(footer.findViewById(SWITCH));
		// STOP only appears with KeepRunning_Key set, which this test leaves unset.
		assertNull(footer.findViewById(STOP)); // the camera does not keep running

		// A 64x48 frame; show() returns only once the viewer holds these exact bytes.
		byte[] frame = TestSupport.jpeg(64, 48);
		show(activity, frame);
		TestSupport.waitFor(() -> text(activity, IdResources.IDTV_TIMESTAMP).length() > 0, 20000);
		// The timestamp must read as four-digit year, month and day separated by slashes, a space,
		// then hours, minutes and seconds.
		assertTrue(text(activity, IdResources.IDTV_TIMESTAMP).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// 640x480 is the camera's reported preview size, not the 64x48 size of the frame just
		// shown.
		assertEquals("640x480", text(activity, IdResources.IDTV_RESOLUTION));

		// The camera screen goes away for a moment, which ends its streams: the viewer waits 1 s,
		// then opens the stream again.
		host.screen.pause();
		// Runs main-looper work for 500 ms of wall time in 20 ms steps, because the paused
		// Robolectric clock does not advance on its own and stream threads post their results
		// there.
		for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper(); // the clock stands still
		}
		host.screen.resume();
		// The resumed camera screen needs a fresh surface before it can produce frames again.
		CameraHost.createSurface(host.screen.get());
		// A different frame (48x64), so show() cannot pass on the old one; it proves the viewer
		// reopened the stream.
		frame = TestSupport.jpeg(48, 64);
		show(activity, frame);
		// A dropped stream must not finish the viewer.
		assertFalse(activity.isFinishing());

		activity.onActionClick(null, PICTURE);
		// Runs the posted save and the toast that follows the scan callback.
		ShadowLooper.idleMainLooper();
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		// Exactly one file proves one save and no leftovers in the public Pictures folder.
		assertEquals(1, saved.length);
		// Device name, underscore, eight digits, underscore, six digits, then .jpg.
		assertTrue(saved[0].getName().matches(name + "_\\d{8}_\\d{6}\\.jpg"));
		// The saved bytes are the last frame shown, the 48x64 one, not the first.
		assertArrayEquals(frame, Files.readAllBytes(saved[0].toPath()));
		assertEquals("Picture saved: " + saved[0].getName(), ShadowToast.getTextOfLatestToast());
	}

	/** Switch camera, resolution, zoom, flash, focus and exposure go to the camera, and its replies show. */
	@Test
	public void remoteControlsSetTheCameraAndItsRepliesShow() throws Exception {
		host = CameraHost.start();
		IPCameraViewerActivity activity = open();
		// The controller holds the values the camera last reported, which each control's wait
		// below polls.
		CameraSettingsController preview = (CameraSettingsController) activity.cameraPreview;
		show(activity, TestSupport.jpeg(64, 48));

		// SWITCH toggles between camera ids 0 and 1; a frame is shown before the second switch so
		// it goes to a running stream.
		activity.onActionClick(null, SWITCH);
		TestSupport.waitFor(() -> preview.getCameraId() == 1, 20000);
		show(activity, TestSupport.jpeg(48, 64));
		activity.onActionClick(null, SWITCH);
		TestSupport.waitFor(() -> preview.getCameraId() == 0, 20000);

		activity.onActionClick(null, RESOLUTION);
		// Matches the first menu title starting with "320", so the label only needs the width
		// prefix.
		pick(activity, "320");
		TestSupport.waitFor(() -> text(activity, IdResources.IDTV_RESOLUTION).equals("320x240"), 20000);
		// parameters() reads the host camera itself, proving the change reached the device and not
		// only the label.
		assertEquals(320, parameters().getPreviewSize().width);

		activity.onActionClick(null, ZOOM);
		slide(activity, 2);
		TestSupport.waitFor(() -> preview.getZoom() == 2, 20000);
		assertEquals(2, parameters().getZoom());

		String flash = preview.getFlashMode();
		activity.onActionClick(null, FLASH);
		// Flash toggles between "off" and "torch", so the expected mode is derived from the
		// current one: starting at "off" expects "torch", anything else expects "off".
		String expected = "off".equals(flash) ? "torch" : "off";
		TestSupport.waitFor(() -> expected.equals(preview.getFlashMode()), 20000);
		assertEquals(expected, parameters().getFlashMode());

		activity.onActionClick(null, FOCUS);
		pick(activity, "Infinity");
		// The menu title "Infinity" must map to the lower-case parameter value "infinity".
		TestSupport.waitFor(() -> "infinity".equals(preview.getFocusMode()), 20000);
		assertEquals("infinity", parameters().getFocusMode());

		activity.onActionClick(null, EXPOSURE);
		slide(activity, 1);
		TestSupport.waitFor(() -> preview.getExposureCompensation() == 1, 20000);
		assertEquals(1, parameters().getExposureCompensation());
		// Zoom is still 2 after the exposure change, so a later setting does not reset an earlier
		// one.
		assertEquals(2, parameters().getZoom());
	}

	/** Volume toggles /pcm-stream; fit, rotation and orientation apply; all four are stored on leaving and come back. */
	@Test
	public void volumeFitRotationAndOrientationApplyAndAreStored() throws Exception {
		// Totals the bytes written to any AudioTrack, so playback is seen without touching the
		// viewer's player.
		AtomicLong played = new AtomicLong();
		audio = (track, data, format) -> played.addAndGet(data.length);
		ShadowAudioTrack.addAudioDataListener(audio);
		host = CameraHost.start();
		IPCameraViewerActivity activity = open();
		// Audio plays as soon as the viewer opens, before any action.
		TestSupport.waitFor(() -> played.get() > 0, 20000);
		activity.onActionClick(null, VOLUME);
		// 500 ms lets writes already in flight finish; then a further second with an unchanged
		// total shows playback stopped after VOLUME.
		Thread.sleep(500);
		long stopped = played.get();
		Thread.sleep(1000);
		assertEquals(stopped, played.get());

		activity.onActionClick(null, FIT);
		activity.onActionClick(null, ROTATION);
		pick(activity, "90");
		activity.onActionClick(null, ORIENTATION);
		// The landscape entry is chosen by its id, not by title as pick() does.
		activity.footerPopupMenu.getMenu().performIdentifierAction(IdResources.IDACTION_ORIENTATION_LANDSCAPE, 0);
		JpegPreviewView view = view(activity);
		assertEquals(90, view.getImageRotation());
		// stretch is private to JpegPreviewView, so it is read by reflection; true means FIT took
		// effect.
		assertTrue(ReflectionHelpers.<Boolean>getField(view, "stretch"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		// The viewer stores these settings on leaving, so they are checked only after close().
		close();
		SharedPreferences prefs = TestSupport.prefs();
		assertFalse(prefs.getBoolean("ViewerVolumeEnabled", true));
		assertTrue(prefs.getBoolean("ViewerFullScreenEnabled", false));
		assertEquals(90, prefs.getInt("ViewerRotation", 0));
		// 2 is the value the viewer stores for the landscape choice.
		assertEquals(2, prefs.getInt("ViewerScreenOrientation", 0));

		// Reopening reads the stored values back into the new screen.
		activity = open();
		view = view(activity);
		// Rotation is applied after the new screen starts, so the wait reads it from viewer.get(),
		// the current activity.
		TestSupport.waitFor(() -> view(viewer.get()).getImageRotation() == 90, 20000);
		assertTrue(ReflectionHelpers.<Boolean>getField(view, "stretch"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	/** A device track that refuses to play is released, not left behind by a dead thread. */
	@Test
	public void audioTrackThatCannotPlayIsReleased() throws Exception {
		// Makes AudioTrack.play throw IllegalStateException in the shadow.
		ShadowAudioTrack.enableIllegalStateOnPlay(true);
		host = CameraHost.start();
		IPCameraViewerActivity activity = open();
		// audioPlayer is set once audio starts; the wait avoids reading it while still null.
		TestSupport.waitFor(() -> ReflectionHelpers.getField(activity, "audioPlayer") != null, 20000);
		Thread play = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "audioPlayer"), "playThread");
		// Waits up to 5 s for the play thread to end after play fails.
		play.join(5000);
		// STATE_UNINITIALIZED on the thread's track shows it was released.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, ReflectionHelpers.<AudioTrack>getField(play, "audioTrack").getState());
	}

	/** Stop, offered when the camera keeps running, asks, then stops the camera and leaves. */
	@Test
	public void stopAsksThenStopsTheCameraAndLeaves() throws Exception {
		// With KeepRunning_Key true the footer offers STOP.
		TestSupport.prefs().edit().putBoolean("KeepRunning_Key", true).commit();
		host = CameraHost.start();
		IPCameraViewerActivity activity = open();
		activity.findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER).findViewById(STOP).performClick();
		ShadowLooper.idleMainLooper();
		// The confirmation must appear without the activity finishing yet.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(activity.isFinishing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(activity::isFinishing, 20000);
		Application app = (Application) TestSupport.context();
		// Stopping goes out as a broadcast with this action, found among all broadcasts the
		// application sent.
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "HttpServerService.action.STOP_CAMERA".equals(i.getAction())));
	}

	/** A wrong login is told and the screen stays; no camera at the address is told and the screen closes. */
	@Test
	public void wrongLoginStaysAndNoAnswerCloses() throws Exception {
		TestSupport.prefs().edit().putString("UserName_Key", "admin").putString("Password_Key", "secret").commit();
		host = CameraHost.start();
		// Launching directly stores the wrong password in the ServerInfo the viewer uses, while
		// the camera expects "secret".
		IPCameraViewerActivity activity = launch(host.port, "admin", "wrong");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
		assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Closed first so the second launch is the only viewer.
		close();

		// Cleared so the next assertion can only see a toast from the second launch.
		ShadowToast.reset();
		int closedPort;
		// Port 0 gets a free port; the socket closes when the try ends, so nothing listens there
		// and a connection is refused.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(TestSupport.LOOPBACK))) {
			closedPort = probe.getLocalPort();
		}
		IPCameraViewerActivity lost = launch(closedPort, "admin", "secret");
		// With no camera the viewer finishes by itself.
		TestSupport.waitFor(lost::isFinishing, 20000);
		assertEquals("Cannot connect to the camera.", ShadowToast.getTextOfLatestToast());
	}

	/** Two parts that come in one read both arrive; a page that is no stream ends the stream. */
	@Test
	public void streamParsersTakeSmallPartsAndEndOnABadLength() throws Exception {
		// Each part starts with CRLF, the boundary line, its headers and a blank line;
		// Content-Length 3 matches the three-byte bodies.
		String head = "\r\n--BLIPCamera\r\nContent-Type: image/jpeg\r\nContent-Length: 3\r\n\r\n";
		List<String> parts = new ArrayList<>();
		// Both parts sit in one stream, so the parser must split a single read; the callback
		// records each body as text.
		assertTrue(MultipartParser.parseMultipartResponse(response("multipart/x-mixed-replace;boundary=BLIPCamera",
				head + "abc" + head + "def"), (count, headers, data) -> parts.add(new String(data)), 0));
		assertEquals(Arrays.asList("abc", "def"), parts);
		// a web server that is no camera
		assertTrue(StreamParser.parseStream(response("text/html", "<html><body>Welcome</body></html>"), null, 1));
	}

	/**
	 * Length -1 leaves the entity's length unknown, as for a live stream; the body bytes use the
	 * platform charset.
	 */
	private static HttpResponse response(String type, String body) {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.addHeader("Content-Type", type);
		response.setEntity(new InputStreamEntity(new ByteArrayInputStream(body.getBytes()), -1));
		return response;
	}

	/** Opens the viewer on the camera, with the camera's own login, up to its picture. */
	private IPCameraViewerActivity open() throws Exception {
		// Reads the camera's own login keys, null when unset, so the viewer sends what the camera
		// expects.
		launch(host.port, TestSupport.prefs().getString("UserName_Key", null), TestSupport.prefs().getString("Password_Key", null));
		// The viewer's preview needs a surface before frames can be drawn on it.
		CameraHost.createSurface(viewer.get());
		return viewer.get();
	}

	/** Stores the camera as the list does before it opens the viewer, then opens the viewer. */
	private IPCameraViewerActivity launch(int port, String user, String password) throws Exception {
		ServerInfo info = new ServerInfo();
		info.setIpAddress(TestSupport.LOOPBACK);
		info.setPort(port);
		info.setUserName(user);
		info.setPassword(password);
		AppSettings settings = new AppSettings(TestSupport.context());
		settings.setServerInfo(info);
		settings.commit();
		// Bound only once per test; a second launch reuses the same service.
		if (http == null) {
			http = CameraHost.bindable(HttpClientService.class);
		}
		// setup runs create, start and resume, so the viewer starts connecting at once.
		viewer = Robolectric.buildActivity(IPCameraViewerActivity.class).setup();
		return viewer.get();
	}

	/** Leaves the screen: its surface goes first, as Android destroys it when the screen stops. */
	private void close() {
		if (viewer == null) {
			return;
		}
		ViewGroup container = (ViewGroup) viewer.get().findViewById(IdResources.IDFRAMELAYOUT_SURFACE_VIEW_CONTAINER);
		// The container may still be empty if the preview was never added; then there is no
		// surface to destroy.
		if (container.getChildCount() > 0) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) container.getChildAt(0)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				// Every registered callback gets surfaceDestroyed with the fake holder, so the
				// preview drops its surface before onPause runs.
				callback.surfaceDestroyed(holder);
			}
		}
		viewer.pause().stop().destroy();
		viewer = null;
	}

	/**
	 * Sends the frame again on each check because the viewer may not be connected yet when it is
	 * first sent; passes once the raw JPEG matches byte for byte.
	 */
	private void show(IPCameraViewerActivity activity, byte[] frame) throws Exception {
		TestSupport.waitFor(() -> {
			host.frame(frame);
			return Arrays.equals(frame, view(activity).getJpegRawData());
		}, 20000);
	}

	private static JpegPreviewView view(IPCameraViewerActivity activity) {
		return (JpegPreviewView) ((CameraSettingsController) activity.cameraPreview).getSurfaceView();
	}

	private Camera.Parameters parameters() {
		// Parameters of the camera the host drives, not values reported back to the viewer.
		return host.camera().getParameters();
	}

	/**
	 * Takes the first popup item whose title starts with the prefix and runs it, or fails with
	 * AssertionError when none matches.
	 */
	private static void pick(IPCameraViewerActivity activity, String title) {
		Menu menu = activity.footerPopupMenu.getMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().startsWith(title)) {
				menu.performIdentifierAction(item.getItemId(), 0);
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	/**
	 * SeekBar progress starts at 0 for the slider's minimum, so the level is shifted by it: with a
	 * minimum of -2, level 1 sets progress 3.
	 */
	private static void slide(IPCameraViewerActivity activity, int level) {
		View slider = ReflectionHelpers.getField(activity.sliderPopup, "sliderView");
		SliderInfo info = ReflectionHelpers.getField(activity.sliderPopup, "sliderInfo");
		((SeekBar) slider.findViewById(IdResources.IDSB_LEVEL)).setProgress(level - info.getMin());
		// Dismissing ends the slider; the test then waits for the camera to report the new value.
		activity.sliderPopup.dismiss();
	}

	private static String text(IPCameraViewerActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
