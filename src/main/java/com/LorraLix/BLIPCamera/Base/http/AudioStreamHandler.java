/*
 * Streams live audio from the service's AudioRecorderController as an HTTP body of unknown length.
 * Each authorized request fetches the controller from the service and answers 403 if there is
 * none. Otherwise it describes the sample format in the Content-Type and in custom headers. It
 * then wraps the controller in a TimestampedStream that becomes the response entity. The same
 * stream object is put in the HttpContext under "HttpInputStream" so code holding the context can
 * reach it.
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.AudioRecorderController;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.BLIPCamera.Base.stream.TimestampedStream;
import com.LorraLix.log.LogHelper;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.HttpException;
import java.io.IOException;

public class AudioStreamHandler extends BaseHttpHandler implements HttpRequestHandler
{
	private HttpServerService service = null;
	/**
	 * Fetched again on each request only when the service is non-null; otherwise it keeps the
	 * value from an earlier request.
	 */
	private AudioRecorderController audioSource = null;

	public AudioStreamHandler(HttpServerService parent, AppSettings config)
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
				audioSource = service.getAudioRecorderController();

			if(audioSource == null)
				sendErrorResource(response, HttpStatus.SC_FORBIDDEN, StringResIds.CameraNotReady);
			else
			{
				response.setStatusCode(HttpStatus.SC_OK);
				// The format parameters come from the controller; with 16 bits per sample at 44100
				// Hz the value reads audio/x-wav;codec=pcm;bit=16;rate=44100.
				response.addHeader("Content-Type", "audio/x-wav;codec=pcm;bit=" + String.valueOf(audioSource.getBitsPerSample()) + ";rate=" + String.valueOf(audioSource.getSampleRate()));
				response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
				response.addHeader("Cache-Control", "private");
				response.addHeader("Pragma", "no-cache");
				response.addHeader("Expires", "-1");

				response.addHeader("BLIPCamera-SampleRate", String.valueOf(audioSource.getSampleRate()));
				response.addHeader("BLIPCamera-ChannelNumbers", String.valueOf(audioSource.getChannelCount()));
				// Despite the header name, the value sent is bits per sample, taken from
				// getBitsPerSample.
				response.addHeader("BLIPCamera-BitsPerSecond", String.valueOf(audioSource.getBitsPerSample()));
				response.addHeader("BLIPCamera-MinBufferSize", String.valueOf(audioSource.getBufferSize()));

				TimestampedStream audioObject = new TimestampedStream(audioSource);
				// A length of -1 tells HttpCore the length is unknown, so the body is sent until
				// the stream ends.
				InputStreamEntity body = new InputStreamEntity(audioObject, -1);
				context.setAttribute("HttpInputStream", audioObject);
				response.setEntity(body);
			}
		}
	}
}
