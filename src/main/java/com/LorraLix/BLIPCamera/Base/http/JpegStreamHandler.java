/*
 * Serves camera frames as a continuing image/jpeg body. Each authorized request fetches the
 * preview-callback controller from the service and answers 403 if none is available. Otherwise it
 * wraps the controller in a RateLimitedFrameStream paced by the framerate setting and returns that
 * as an entity of unknown length. The stream is also stored in the HttpContext under
 * "HttpInputStream".
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewCallbackController;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.BLIPCamera.Base.stream.RateLimitedFrameStream;
import com.LorraLix.log.LogHelper;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.HttpException;
import java.io.IOException;

public class JpegStreamHandler extends BaseHttpHandler implements HttpRequestHandler
{
	private HttpServerService service = null;
	/**
	 * Fetched again only when the service is non-null; otherwise the value from an earlier request
	 * remains.
	 */
	private CameraPreviewCallbackController camera = null;

	public JpegStreamHandler(HttpServerService parent, AppSettings config)
	{
		super(parent, config);

		service = parent;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException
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
				response.setStatusCode(HttpStatus.SC_OK);
				response.addHeader("Content-Type", "image/jpeg");
				response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
				response.addHeader("Cache-Control", "private");
				response.addHeader("Pragma", "no-cache");
				response.addHeader("Expires", "-1");

				// Each request builds its own stream object over the shared controller, with the
				// framerate read from settings at request time.
				RateLimitedFrameStream videoObject = new RateLimitedFrameStream(camera, config.getFramerate());
				// -1 marks the length unknown, so the response runs until the stream ends.
				InputStreamEntity body = new InputStreamEntity(videoObject, -1);
				context.setAttribute("HttpInputStream", videoObject);
				response.setEntity(body);
			}
		}
	}
}
