/*
 * Runs the camera server through CameraHost and calls its HTTP paths with Http. Http makes each
 * request on another thread while the main looper runs and, when given a JPEG, keeps feeding it as
 * camera frames. The tests cover the ping and camera info XML, control commands and their error
 * codes, and the snapshot, MJPEG and length-prefixed JPEG streams. They also cover the audio
 * paths, the HTML pages, the refusals before a camera is open and Basic authentication. Each test
 * stores its host so the After method stops it even when an assertion fails midway.
 */
package com.LorraLix.BLIPCamera.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.LorraLix.BLIPCamera.CameraHost;
import com.LorraLix.BLIPCamera.TestSupport;
import com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity;
import com.LorraLix.BLIPCamera.Base.audio.CameraSettings;
import com.LorraLix.BLIPCamera.Base.http.CameraXmlCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

/** The camera server's paths, served while the camera screen runs. */
@RunWith(RobolectricTestRunner.class)
public class CameraServerTest {
	/**
	 * Stays null when a test fails before starting a host, which is why stop checks for it.
	 */
	private CameraHost host;

	@After
	public void stop() {
		if (host != null) {
			host.stop();
		}
	}

	@Test
	public void pingAndCameraInfoDescribeTheCamera() throws Exception {
		// The device name holds the XML special characters <, & and ", so the round trip through
		// /ping checks they come back intact.
		TestSupport.prefs().edit().putString("DeviceName_Key", "Cam <1> & \"2\"").commit();
		host = CameraHost.start();

		Document ping = Http.get(host, "/ping").xml();
		assertEquals("Cam <1> & \"2\"", CameraXmlCodec.getDeviceName(ping));
		assertEquals(TestSupport.MAC, CameraXmlCodec.getMacAddress(ping));
		assertEquals("true", CameraXmlCodec.getElementText(ping, "IPCameraReady"));

		Document info = Http.get(host, "/camerainfo").xml();
		assertEquals(2, CameraXmlCodec.parseCameraInfoList(info).size());
		assertTrue(CameraXmlCodec.isAudioEnabled(info));
		assertFalse(CameraXmlCodec.isKeepRunningEnabled(info));
		CameraSettings status = CameraXmlCodec.parseCameraStatus(info);
		assertEquals(640, status.getPreviewWidth());
		assertEquals("auto", status.getFocusMode());
	}

	@Test
	public void controlAppliesEachCommandToTheCamera() throws Exception {
		host = CameraHost.start();

		// Each command must answer with Result Succ, and the camera parameters are then read back
		// to see that each one took effect.
		assertSucceeds("/control?cmd=Zoom&params=1");
		assertSucceeds("/control?cmd=FlashMode&params=torch");
		assertSucceeds("/control?cmd=FocusMode&params=infinity");
		assertSucceeds("/control?cmd=Exposure&params=2");
		assertSucceeds("/control?cmd=PreviewSize&params=320x240");
		Camera.Parameters parameters = host.camera().getParameters();
		assertEquals(1, parameters.getZoom());
		assertEquals("torch", parameters.getFlashMode());
		assertEquals("infinity", parameters.getFocusMode());
		assertEquals(2, parameters.getExposureCompensation());
		assertEquals(320, parameters.getPreviewSize().width);
		CameraSettings status = CameraXmlCodec.parseCameraStatus(Http.get(host, "/camerainfo").xml());
		assertEquals("torch", status.getFlashMode());
		assertEquals(2, status.getExposureCompensation()); // the viewer keeps exposure here
		assertEquals(1, status.getZoom()); // and zoom here

		// refused: the current value comes back
		Http refused = Http.get(host, "/control?cmd=Zoom&params=9");
		// An out-of-range zoom of 9 answers 420 and reports the current zoom, which is the 1 set
		// above.
		assertEquals(420, refused.code);
		assertEquals("1", CameraXmlCodec.getElementText(refused.xml(), "Zoom"));
		for (String value : new String[] {"Zoom&params=x", "Exposure&params=x", "PreviewSize&params=axb"}) {
			// Values of a known command that cannot be parsed also give 420.
			assertEquals(value, 420, Http.get(host, "/control?cmd=" + value).code); // unparsable
		}
		// A missing cmd and an unknown command both give 400, unlike the 420 for a bad value of a
		// known command.
		assertEquals(400, Http.get(host, "/control").code);
		assertEquals(400, Http.get(host, "/control?cmd=Tilt&params=1").code);

		Http switched = Http.get(host, "/control?cmd=SwitchCamera");
		assertEquals(200, switched.code);
		// After the switch, the reply's CameraId names camera 1.
		assertEquals("1", switched.xml().getElementsByTagName("CameraId").item(0).getTextContent());
	}

	/**
	 * The path is passed as the assertion message so a failure names the command.
	 */
	private void assertSucceeds(String path) throws Exception {
		Http reply = Http.get(host, path);
		assertEquals(path, 200, reply.code);
		assertEquals(path, "Succ", CameraXmlCodec.getElementText(reply.xml(), "Result"));
	}

	@Test
	public void streamsCarryTheCameraFrames() throws Exception {
		host = CameraHost.start();
		byte[] jpeg = TestSupport.jpeg(640, 480);

		// Feeding this frame while the request waits lets the snapshot return exactly these bytes.
		Http snapshot = Http.get(host, "/camera.jpg", null, null, 0, jpeg);
		assertEquals("image/jpeg", snapshot.connection.getContentType());
		assertArrayEquals(jpeg, snapshot.body);

		// The MJPEG stream does not end by itself, so only 200 bytes plus one frame are read:
		// enough for the part headers and one JPEG, after which the connection is dropped.
		Http mjpeg = Http.get(host, "/mjpeg", null, null, 200 + jpeg.length, jpeg);
		assertEquals("multipart/x-mixed-replace;boundary=BLIPCamera", mjpeg.connection.getContentType());
		String part = new String(mjpeg.body, "ISO-8859-1");
		assertTrue(part, part.startsWith("\r\n--BLIPCamera\r\nContent-Type: image/jpeg\r\n"));
		assertTrue(part, part.contains("Content-Length: " + jpeg.length + "\r\n"));
		// The JPEG begins after the blank line that ends the part headers; the +4 skips the CR LF
		// CR LF.
		int start = part.indexOf("\r\n\r\n") + 4;
		assertArrayEquals(jpeg, Arrays.copyOfRange(mjpeg.body, start, start + jpeg.length));

		// Each frame starts with 8 upper-case hex digits of its length and 16 more hex digits, so
		// the JPEG starts at byte 24; a 2500-byte JPEG would begin with 000009C4.
		Http stream = Http.get(host, "/jpeg-stream", null, null, 24 + jpeg.length, jpeg);
		assertEquals(String.format("%08X", jpeg.length), new String(stream.body, 0, 8, "US-ASCII"));
		assertTrue(new String(stream.body, 8, 16, "US-ASCII").matches("[0-9A-F]{16}"));
		assertArrayEquals(jpeg, Arrays.copyOfRange(stream.body, 24, 24 + jpeg.length));
	}

	/** Two snapshots asked at once each get a frame. */
	@Test
	public void concurrentSnapshotsBothGetAFrame() throws Exception {
		host = CameraHost.start();
		byte[] jpeg = TestSupport.jpeg(640, 480);
		List<FutureTask<Integer>> requests = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			requests.add(new FutureTask<>(() -> TestSupport.get(host.port, "/camera.jpg", null, null).getResponseCode()));
			new Thread(requests.get(i)).start();
		}
		// The pause lets both requests reach the server before any frame is fed, so both wait for
		// the same next frame.
		Thread.sleep(500); // both wait for the next frame
		TestSupport.waitFor(() -> {
			// A frame is fed on every poll until both requests finish.
			host.frame(jpeg);
			return requests.get(0).isDone() && requests.get(1).isDone();
		}, 15000);
		assertEquals(200, (int) requests.get(0).get());
		assertEquals(200, (int) requests.get(1).get());
	}

	@Test
	public void snapshotFailsWithoutAFrame() throws Exception {
		host = CameraHost.start();
		long begin = System.currentTimeMillis();
		assertEquals(417, Http.get(host, "/camera.jpg").code);
		// No frame is ever fed, so the 417 comes only after at least five seconds of waiting.
		assertTrue(System.currentTimeMillis() - begin >= 5000);
	}

	@Test
	public void audioPathsServeTheMicrophone() throws Exception {
		host = CameraHost.start();

		// Only the 44-byte WAV header is read; bytes 24 and 25 are the low half of the
		// little-endian sample rate, 8000 here.
		Http wav = Http.get(host, "/audio.wav", null, null, 44, null);
		assertEquals("audio/x-wav", wav.connection.getContentType());
		assertEquals("RIFF", new String(wav.body, 0, 4, "US-ASCII"));
		assertEquals("WAVE", new String(wav.body, 8, 4, "US-ASCII"));
		assertEquals(8000, (wav.body[24] & 0xff) | (wav.body[25] & 0xff) << 8);

		// The first 24 bytes of the PCM stream are read and must all be upper-case hex digits.
		Http pcm = Http.get(host, "/pcm-stream", null, null, 24, null);
		assertEquals("audio/x-wav;codec=pcm;bit=16;rate=8000", pcm.connection.getContentType());
		assertEquals("1", pcm.connection.getHeaderField("BLIPCamera-ChannelNumbers"));
		assertTrue(new String(pcm.body, "US-ASCII").matches("[0-9A-F]{24}"));

		assertTrue(Http.get(host, "/audio.html").text().contains("src=\"/audio.wav\""));
	}

	@Test
	public void pagesLinkTheStreamsAndIpcameraStopsTheCamera() throws Exception {
		host = CameraHost.start();

		String index = Http.get(host, "/").text();
		for (String link : new String[] {"/jpeg-browser.html", "/mjpeg-browser.html", "/camera.html", "/audio.html"}) {
			assertTrue(link, index.contains("href=\"" + link + "\""));
		}
		// The index page shows the MJPEG address with the host's actual port.
		assertTrue(index.contains("http://127.0.0.1:" + host.port + "/mjpeg"));
		assertTrue(Http.get(host, "/jpeg-browser.html").text().contains("<img src=\"/camera.jpg\""));
		assertTrue(Http.get(host, "/mjpeg-browser.html").text().contains("<img src=\"/mjpeg\""));
		assertTrue(Http.get(host, "/camera.html").text().contains("<img src=\"/camera.jpg\""));

		// An unknown ipcamera command gives 400, while stop answers 200 and then the camera screen
		// finishes.
		assertEquals(400, Http.get(host, "/ipcamera?cmd=pause").code);
		assertEquals(200, Http.get(host, "/ipcamera?cmd=stop").code);
		TestSupport.waitFor(() -> host.screen.get().isFinishing(), 5000);
	}

	@Test
	public void cameraPathsRefuseWhileNoCameraIsReady() throws Exception {
		host = CameraHost.prepare();
		// Even with the server's ready flag forced on, ping must report false and the camera paths
		// must refuse until a camera screen is opened through the host.
		host.server.get().setIpCameraReady(true);

		assertEquals("false", CameraXmlCodec.getElementText(Http.get(host, "/ping").xml(), "IPCameraReady"));
		assertTrue(Http.get(host, "/").text().contains("href=\"/ipcamera?cmd=start\""));
		for (String path : new String[] {"/camerainfo", "/mjpeg", "/jpeg-stream", "/camera.jpg", "/audio.wav",
				"/pcm-stream", "/audio.html", "/jpeg-browser.html", "/mjpeg-browser.html", "/camera.html"}) {
			assertEquals(path, 403, Http.get(host, path).code);
		}
		// Control refuses with 501 rather than the 403 of the other camera paths.
		assertEquals(501, Http.get(host, "/control?cmd=Zoom&params=1").code);

		// the start link opens the camera screen, after which the camera is served
		assertEquals(200, Http.get(host, "/ipcamera?cmd=start").code);
		// The start link answers 200 and starts IPCameraActivity; the test opens that intent
		// itself through the host, after which camerainfo is served.
		Intent started = shadowOf((Application) TestSupport.context()).getNextStartedActivity();
		assertEquals(IPCameraActivity.class.getName(), started.getComponent().getClassName());
		host.open(started);
		assertEquals(200, Http.get(host, "/camerainfo").code);
	}

	@Test
	public void basicAuthGuardsEveryPath() throws Exception {
		// Once a user name and password are stored, every path needs Basic auth, and the realm is
		// built from the device name.
		TestSupport.prefs().edit().putString("DeviceName_Key", "Cam").putString("UserName_Key", "admin")
				.putString("Password_Key", "secret").commit();
		host = CameraHost.prepare();

		Http none = Http.get(host, "/ping");
		assertEquals(401, none.code);
		assertEquals("Basic realm=\"Cam - BLIP Camera\"", none.connection.getHeaderField("WWW-Authenticate"));
		// A wrong password is refused on a streaming path as well.
		assertEquals(401, Http.get(host, "/mjpeg", "admin", "wrong", 0, null).code);
		assertEquals(200, Http.get(host, "/ping", "admin", "secret", 0, null).code);
	}
}
