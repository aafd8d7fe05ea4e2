/*
 * Answers an authorized status query with an XML text. The writer is created first, the elements
 * are added in a fixed order, and finishWriter turns them into the string sent as a UTF-8 entity
 * with no-cache headers. It needs no camera controller and never answers 403, so it also replies
 * while the camera is not ready.
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.log.LogHelper;
import com.LorraLix.xml.XmlBuilder;

import java.io.IOException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.HttpException;

/**
 * Returns a status built by CameraXmlCodec: the device name, the MAC address
 * and, when a service exists, the ready flag.
 */
public class PingHandler extends BaseHttpHandler implements HttpRequestHandler
{
	/**
	 * Set once at construction and sent unchanged in every reply.
	 */
	private String macAddress = null;

	private HttpServerService service = null;

	public PingHandler(HttpServerService parent, AppSettings config, String macAddress)
	{
		super(parent, config);

		service = parent;
		this.macAddress = macAddress;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException
	{
		LogHelper.logDebug(false, this, "**** handle *****");

		if(checkAuth(request, response, context) == true)
		{
			response.setStatusCode(HttpStatus.SC_OK);
			response.addHeader("Content-Type", "text/plain");
			response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
			response.addHeader("Cache-Control", "private");
			response.addHeader("Pragma", "no-cache");

			String xmlString = null;
			XmlBuilder writer = CameraXmlCodec.createWriter();

			CameraXmlCodec.writeDeviceName(writer, config.getDeviceName());
			CameraXmlCodec.writeMacAddress(writer, macAddress);

			// Without a service the ready element is left out rather than written as false, so
			// readers must cope with its absence.
			if(service != null)
				CameraXmlCodec.writeIpCameraReady(writer, service.isIPCameraReady());

			// All elements must be written before this call, since its result is the text that is
			// sent.
			xmlString = CameraXmlCodec.finishWriter(writer);
			response.setEntity(new StringEntity(xmlString, HTTP.UTF_8));
		}
	}
}
