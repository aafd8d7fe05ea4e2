/*
 * Serves a page with one snapshot of /camera.jpg, the server time the page was built and a Refresh
 * button. After auth it answers 403 when a service exists and reports the camera is not ready;
 * otherwise it writes a no-cache page. Pressing the button reloads the whole page, so each press
 * brings a new timestamp and a new request for the image.
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.html.HtmlWriter;
import com.LorraLix.log.LogHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.HttpException;

public class RefreshPageHandler extends HtmlPageHandler implements HttpRequestHandler
{
	private HttpServerService service = null;

	public RefreshPageHandler(HttpServerService parent, AppSettings config, String host, int port)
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

				// A new formatter is made per request and uses the default time zone: a four-digit
				// year, two-digit month and day, then 24-hour time with seconds.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date currentTime = new Date();
				String dateString = formatter.format(currentTime);

				writer.openTag("pre");
				writer.openTag("input");
				writer.addAttribute("type", "button");
				// history.go(0) reloads the current page.
				writer.addAttribute("onClick", "history.go(0)");
				writer.addAttribute("value", this.context.getString(StringResIds.Refresh));
				// This closeTag ends the input; the next one ends the pre that wraps it.
				writer.closeTag();
				writer.closeTag();

				writer.openTag("li");
				// The time reflects when this page was generated, not when the image is captured.
				writer.writeText(dateString);
				writer.closeTag();

				writeImage(writer, "/camera.jpg", headerTitle);

				writer.endBody();
				writer.endDocument();

				entityString = writer.getHtml();
				response.setEntity(new StringEntity(entityString, HTTP.UTF_8));
			}
		}
	}
}
