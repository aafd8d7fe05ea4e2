package com.LorraLix.BLIPCamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.Activity.IPCameraActivity;
import com.LorraLix.BLIPCamera.Base.Service.DuplexUDPDatagramService;
import com.LorraLix.BLIPCamera.Base.Service.HttpClientService;
import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera side of the app as Android runs it: its services made bindable (Robolectric creates
 * no service on bindService), the camera screen, its preview surface, and frames from the camera.
 */
public final class CameraHost {
	public ServiceController<DuplexUDPDatagramService> udp;
	public ServiceController<HttpServerService> server;
	public ActivityController<IPCameraActivity> screen;
	public int port;

	/** Lets bindService reach a service of the given class, which is created here. */
	public static <T extends Service> ServiceController<T> bindable(Class<T> serviceClass) {
		Application app = (Application) TestSupport.context();
		ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
				new ComponentName(app, serviceClass), controller.get().onBind(null));
		return controller;
	}

	/** The network, two cameras, the UDP and HTTP services, ready for the camera screen. */
	public static CameraHost prepare() throws Exception {
		CameraHost host = new CameraHost();
		TestSupport.useLoopbackNetwork();
		host.port = TestSupport.usePort();
		TestSupport.addCameras();
		host.udp = bindable(DuplexUDPDatagramService.class);
		host.server = bindable(HttpServerService.class);
		return host;
	}

	/** prepare(), then the camera screen opened as Start opens it, until its preview runs. */
	public static CameraHost start() throws Exception {
		CameraHost host = prepare();
		host.open(new Intent(TestSupport.context(), IPCameraActivity.class).putExtra("ResetHttpServer", true));
		return host;
	}

	/** Opens the camera screen and plays the preview surface's creation, which Android would. */
	public void open(Intent intent) throws Exception {
		screen = Robolectric.buildActivity(IPCameraActivity.class, intent).setup();
		createSurface(screen.get());
		TestSupport.waitFor(() -> server.get().isIPCameraReady(), 5000);
	}

	/** Waits for the screen's preview surface, then tells its callbacks that it was created. */
	public static void createSurface(android.app.Activity activity) throws Exception {
		final ViewGroup container = (ViewGroup) activity.findViewById(IdResources.IDFRAMELAYOUT_SURFACE_VIEW_CONTAINER);
		TestSupport.waitFor(() -> container.getChildCount() > 0, 5000);
		SurfaceView view = (SurfaceView) container.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** The device camera the screen has open. */
	public Camera camera() {
		return ReflectionHelpers.getField(screen.get().getCameraController(), "camera");
	}

	/** One preview frame from the open camera. */
	public void frame(byte[] jpeg) {
		shadowOf(camera()).invokePreviewCallback(jpeg);
	}

	public void stop() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		server.destroy();
		udp.destroy();
	}
}
