/*
 * Serves a page that embeds the /mjpeg stream as an image. After auth it answers 403 when a
 * service exists and reports the camera is not ready. Otherwise it writes a no-cache page in this
 * order: a link to /jpeg-browser.html for browsers where the video does not show, then the image,
 * then an audio player when audio is enabled.
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.html.HtmlWriter;
import com.LorraLix.log.LogHelper;

import java.io.IOException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.HttpException;

public class MjpegPageHandler extends HtmlPageHandler implements HttpRequestHandler
{
	private HttpServerService service = null;

	public MjpegPageHandler(HttpServerService parent, AppSettings config, String host, int port)
	{
		super(parent, config, host, port);

		service = parent;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException
	{
		LogHelper.logDebug(false, this, "**** handle *****");

		if(checkAuth(request, response, context) == true)
		{
			// A null service skips the readiness check, so the page is served.
			if((service != null) && (service.isIPCameraReady() == false))
				sendErrorResource(response, HttpStatus.SC_FORBIDDEN, StringResIds.CameraNotReady);
			else
			{
				response.setStatusCode(HttpStatus.SC_OK);
				response.addHeader("Content-Type", "text/html");
				response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
				response.addHeader("Cache-Control", "private");
				response.addHeader("Pragma", "no-cache");
				response.addHeader("Expires", "-1");

				String headerTitle = getHeaderTitle();
				HtmlWriter writer = new HtmlWriter();
				String entityString = null;

				writer.startDocument();
				writer.startHead();

				writeMeta(writer);
				writeTitle(writer, headerTitle);

				writer.endHead();
				writer.startBody();
				writeHeading(writer, headerTitle);

				String htmlFile = "/jpeg-browser.html";

				// Placed before the image so the fallback link is visible even when the browser
				// cannot render the stream.
				writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.CameraVideoInvisible)).append(" ").toString(), null, htmlFile, this.context.getString(StringResIds.ClickHere), false);
				writeImage(writer, "/mjpeg", headerTitle);

				// With audio disabled the page has only the link and the image.
				if(config.isAudioEnabled() == true)
				{
					writer.writeEmptyTag("br");
					writeVideo(writer, "/audio.wav", false, false, false, "audio/x-wav");
				}

				writer.endBody();
				writer.endDocument();

				entityString = writer.getHtml();
				response.setEntity(new StringEntity(entityString, HTTP.UTF_8));
			}
		}
	}
}
