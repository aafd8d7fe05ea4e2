package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewCallbackController;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewFrameListener;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.log.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.HttpException;

/**
 * Serves one JPEG frame per request by registering for a single preview frame and waiting for it.
 */
public class JpegSnapshotHandler extends BaseHttpHandler implements CameraPreviewFrameListener, HttpRequestHandler
{
	private ByteArrayInputStream frameStream = null;
	private Object lock = null;

	private CameraPreviewCallbackController camera= null;

	private HttpServerService service = null;

	public JpegSnapshotHandler(HttpServerService parent, AppSettings config)
	{
		super(parent, config);

		service = parent;
		lock = new Object();
	}

	@Override
	public int getType()
	{
		return 1;
	}

	/**
	 * Runs on the camera's thread. It stores the frame and unregisters, so each registration
	 * captures at most one frame, then wakes the waiting request.
	 */
	@Override
	public void onFrame(byte[] data, int width, int height, int format, long timestamp)
	{
		synchronized(lock)
		{
			frameStream = new ByteArrayInputStream(data);

			camera.removePreviewCallback(this);
			lock.notify();
		}
	}

	/**
	 * Wakes the waiting request with no frame; it then answers 417.
	 */
	@Override
	public void onStop()
	{
		synchronized(lock)
		{
			lock.notify();
		}
	}

	/**
	 * Outcomes: 403 if no camera controller, 200 with the JPEG if a frame arrives, and 417 if the
	 * wait ends without one. Requests are served one at a time, since the one frame field and
	 * registration are shared.
	 */
	@Override
	public synchronized void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException
	{
		LogHelper.logDebug(false, this, "**** handle *****");

		if(checkAuth(request, response, context) == true)
		{
			if(service != null)
				camera = service.getPreviewCallbackController();

			if(camera == null)
				sendErrorResource(response, HttpStatus.SC_FORBIDDEN, StringResIds.CameraNotReady);
			else
			{
				InputStreamEntity entity = null;
				int contentLength = 0;

				// Registration happens before the wait. A frame that arrives first is still picked
				// up once the wait returns.
				camera.addPreviewCallback(this);

				synchronized(lock)
				{
					try
					{
						// Wait up to 5 seconds for the next captured frame
						lock.wait(5000);

						if(frameStream != null)
						{
							response.setStatusCode(HttpStatus.SC_OK);
							response.addHeader("Content-Type", "image/jpeg");
							response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
							response.addHeader("Cache-Control", "private");
							response.addHeader("Pragma", "no-cache");
							response.addHeader("Expires", "-1");

							// The whole frame is already in memory, so available() equals its full
							// byte length.
							contentLength = frameStream.available();
							entity = new InputStreamEntity(frameStream, contentLength);
							context.setAttribute("HttpInputStream", frameStream);
							response.setEntity(entity);
							// Cleared so the next request cannot serve this stale frame.
							frameStream = null;
							return;
						}
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				// Reached on timeout, stop or interrupt; the callback is removed and a frame that
				// came after the wait is dropped, so it is not served to a later request.
				camera.removePreviewCallback(this);
				frameStream = null;
				response.setStatusCode(HttpStatus.SC_EXPECTATION_FAILED);
			}
		}
	}
}
