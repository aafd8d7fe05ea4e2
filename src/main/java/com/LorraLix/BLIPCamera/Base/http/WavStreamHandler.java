/*
 * Streams live audio as a WAV response once checkAuth accepts the request. It fetches the recorder
 * from the server for each request. It answers 403 with the CameraNotReady message when there is
 * no recorder. Otherwise it sends 200 with caching disabled and a body read from a RawFrameStream
 * wrapped around the recorder.
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.AudioRecorderController;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.BLIPCamera.Base.stream.RawFrameStream;
import com.LorraLix.log.LogHelper;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.HttpException;
import java.io.IOException;

public class WavStreamHandler extends BaseHttpHandler implements HttpRequestHandler{

    private AudioRecorderController audioSource = null;
    private HttpServerService server = null;
    public WavStreamHandler(HttpServerService server, AppSettings settings) {
        super(server, settings);
        this.server = server;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {

        LogHelper.logDebug(false, this, "**** handle *****");
        if (checkAuth(request, response, context))
        {
            if (server != null){
                // audioSource is a field, so if server were null it would keep the recorder from
                // an earlier request instead of being cleared.
                audioSource = server.getAudioRecorderController();
            }
            if (audioSource == null)
                sendErrorResource(response, HttpStatus.SC_FORBIDDEN, StringResIds.CameraNotReady);
            else {
                response.setStatusCode(HttpStatus.SC_OK);
                response.addHeader("Content-Type", "audio/x-wav");
                // addHeader appends rather than replaces, so the response carries two separate
                // Cache-Control headers.
                response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
                response.addHeader("Cache-Control", "private");
                response.addHeader("Pragma", "no-cache");
                response.addHeader("Expires", "-1");

                RawFrameStream rawStream = new RawFrameStream(audioSource);
                // A length of -1 marks the body as having unknown length, so it is streamed for as
                // long as the RawFrameStream produces data.
                InputStreamEntity streamBody = new InputStreamEntity(rawStream,	-1L);
                // The stream is stored in the context under "HttpInputStream" so that other code
                // sharing this HttpContext can reach it.
                context.setAttribute("HttpInputStream", rawStream);
                response.setEntity(streamBody);
            }
        }
    }
}
