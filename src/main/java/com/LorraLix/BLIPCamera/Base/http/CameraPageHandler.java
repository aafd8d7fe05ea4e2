/*
 * Serves a page that shows /camera.jpg and keeps refreshing it in the browser. After auth and the
 * readiness check (403 when a service reports the camera is not ready), the head carries a small
 * script. The image's onload handler calls loadImage, which waits 500 ms and then calls reloadImg
 * to point the image at a fresh URL. That new load fires onload again, so the page polls in a
 * loop. An audio player follows when audio is enabled.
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

public class CameraPageHandler extends HtmlPageHandler implements HttpRequestHandler
{
	private HttpServerService service = null;

	public CameraPageHandler(HttpServerService parent, AppSettings config, String host, int port)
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

				writer.openTag("script");
				// reloadImg acts only once the image has finished loading. It drops any query
				// string and appends ?time= with the current milliseconds, so the browser cannot
				// reuse a cached copy; /camera.jpg?time=1000 becomes /camera.jpg?time= followed by
				// the new clock value.
				writer.writeText("function reloadImg(id) {var obj = document.getElementById(id);if ( obj.complete ) {var src = obj.src;var pos = src.indexOf('?');if (pos >= 0) {src = src.substr(0, pos);}var date = new Date();obj.src = src + '?time=' + date.getTime();}}function loadImage() {setTimeout(function() {reloadImg( 'cameraImage' );}, 500);}");
				writer.closeTag();

				writer.endHead();
				writer.startBody();
				writeHeading(writer, headerTitle);

				writer.openTag("img");
				writer.addAttribute("src", "/camera.jpg");

				if(headerTitle != null)
					writer.addAttribute("alt", headerTitle);

				// The script finds the image by this id, so the two strings must stay equal.
				writer.addAttribute("id", "cameraImage");

				// Each finished load schedules the next, giving one refresh about every 500 ms
				// plus fetch time; a failed load fires no onload, which ends the loop.
				writer.addAttribute("onload", "loadImage()");
				writer.closeTag();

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
