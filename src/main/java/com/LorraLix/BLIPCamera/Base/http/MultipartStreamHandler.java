/*
 * Serves camera frames as a multipart/x-mixed-replace response, where each part replaces the image
 * shown before it. Each authorized request fetches the preview-callback controller and answers 403
 * if it is missing. Otherwise it returns an MjpegStream paced by the framerate setting as an
 * entity of unknown length. The stream is also stored in the HttpContext under "HttpInputStream".
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.CameraPreviewCallbackController;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.BLIPCamera.Base.stream.MjpegStream;
import com.LorraLix.log.LogHelper;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.HttpException;
import java.io.IOException;

public class MultipartStreamHandler extends BaseHttpHandler implements HttpRequestHandler
{
	private HttpServerService service = null;
	private CameraPreviewCallbackController camera = null;

	public MultipartStreamHandler(HttpServerService parent, AppSettings config)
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
				// In this format the declared boundary name separates the parts of the body, so
				// the parts MjpegStream writes must use the same name.
				response.addHeader("Content-Type", "multipart/x-mixed-replace;boundary=BLIPCamera");
				response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
				response.addHeader("Cache-Control", "private");
				response.addHeader("Pragma", "no-cache");
				response.addHeader("Expires", "-1");

				MjpegStream videoObject = new MjpegStream(camera, config.getFramerate());
				// -1 leaves the length unknown, so the body is sent until the stream ends.
				InputStreamEntity body = new InputStreamEntity(videoObject, -1);
				context.setAttribute("HttpInputStream", videoObject);
				response.setEntity(body);
			}
		}
	}
}
