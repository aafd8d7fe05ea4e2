/*
 * Builds the start page and, unlike the other page handlers, never answers 403: after checkAuth it
 * always returns a 200 no-cache HTML page. When the camera is not ready, the body offers only a
 * link to /ipcamera?cmd=start. Otherwise it may offer a stop link, then a list of browser pages
 * and a list of raw stream URLs. The about block written through AboutDialog closes the page.
 * Visible text is read from string resources through this.context, the inherited field, not the
 * HttpContext parameter of handle.
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.about.AppConfig;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.CustomView.dialog.AboutDialog;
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

public class IndexPageHandler extends HtmlPageHandler implements HttpRequestHandler
{
	private HttpServerService service = null;

	public IndexPageHandler(HttpServerService parent, AppSettings config, String host, int port)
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
			response.setStatusCode(HttpStatus.SC_OK);
			response.addHeader("Content-Type", "text/html");
			response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
			response.addHeader("Cache-Control", "private");
			response.addHeader("Pragma", "no-cache");
			response.addHeader("Expires", "-1");

			String headerTitle = getHeaderTitle();
			// Used only as the visible text of the raw URL links below; their hrefs stay relative.
			String baseUrl = getBaseUrl();
			HtmlWriter writer = new HtmlWriter();
			String entityString = null;

			writer.startDocument();
			writer.startHead();

			writeMeta(writer);
			writeTitle(writer, headerTitle);

			writer.endHead();
			writer.startBody();
			writeHeading(writer, headerTitle);

			// A null service is treated as ready and gets the full page.
			if((service != null) && (service.isIPCameraReady() == false))
				writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.CameraNotReadyIfYouWantStart)).append(" ").toString(), null, "/ipcamera?cmd=start", this.context.getString(StringResIds.ClickHere), false);
			else
			{
				// The stop link appears only while the keep-running setting is on.
				if(config.isKeepRunning() == true)
					writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.IfYouWantStopCamera)).append(" ").toString(), null, "/ipcamera?cmd=stop", this.context.getString(StringResIds.ClickHere), false);

				writeSubheading(writer, this.context.getString(StringResIds.BrowserFeatures));
				writer.openTag("ul");

				String htmlFile = "/jpeg-browser.html";

				// Items placed inside a ul pass true as the last argument; the lone start and stop
				// items pass false.
				writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.BrowserNonSupportMJPEG)).append(" ").toString(), null, htmlFile, this.context.getString(StringResIds.ClickHere), true);

				String firefoxOrOtherBrowser = "/mjpeg-browser.html";

				writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.BrowserSupportMJPEG)).append(" ").toString(), null, firefoxOrOtherBrowser, this.context.getString(StringResIds.ClickHere), true);

				writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.CapturePictureFromCamera)).append(" ").toString(), null, "/camera.html", this.context.getString(StringResIds.ClickHere), true);
				writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.ListenCameraAudio)).append(" ").toString(), null, "/audio.html", this.context.getString(StringResIds.ClickHere), true);
				writer.closeTag();

				writeSubheading(writer, this.context.getString(StringResIds.URLLink));
				writer.openTag("ul");
				// If getBaseUrl returned B, the link shows B followed by /mjpeg while its href is
				// just /mjpeg.
				writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.MotionJPEG)).append(" ").toString(), null, "/mjpeg", (new StringBuilder()).append(baseUrl).append("/mjpeg").toString(), true);
				writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.CapturePicture)).append(" ").toString(), null, "/camera.jpg", (new StringBuilder()).append(baseUrl).append("/camera.jpg").toString(), true);
				writeListItem(writer, (new StringBuilder()).append(this.context.getString(StringResIds.CameraAudio)).append(" ").toString(), null, "/audio.wav", (new StringBuilder()).append(baseUrl).append("/audio.wav").toString(), true);
				writer.closeTag();

				AboutDialog.addWebsite(this.context, writer, AppConfig.getAppName(this.context), "http://blog.example/ip-camera.html", "#339933");
				AboutDialog.addMailbox(this.context, writer, AppConfig.getAppName(this.context), "support@mail.example", "#339933");
				AboutDialog.addCopyright(this.context, writer, "Example Author & Example Software", "#339933");
			}

			writer.endBody();
			writer.endDocument();

			entityString = writer.getHtml();
			response.setEntity(new StringEntity(entityString, HTTP.UTF_8));
		}
	}
}
