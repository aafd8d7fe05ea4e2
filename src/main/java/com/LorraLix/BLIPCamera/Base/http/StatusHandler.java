/*
 * Reports the device and camera state as XML: after checkAuth it takes the camera capability
 * reader and current camera status from the service and the audio flag from AppSettings, then
 * writes the device name, camera info list, keep-running flag, audio flag and camera status, in
 * that order, through CameraXmlCodec. When either camera source is missing it answers 403 with the
 * CameraNotReady string resource.
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.audio.CameraStatus;
import com.LorraLix.BLIPCamera.Base.capability.CameraCapabilityReader;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.log.LogHelper;
import com.LorraLix.xml.XmlBuilder;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class StatusHandler extends BaseHttpHandler implements HttpRequestHandler {
    /**
     * Reassigned only when the service is not null, so with a null service they keep the values
     * from an earlier request, or null before the first one.
     */
    private CameraCapabilityReader camera = null;
    private CameraStatus cameraState = null;
    private boolean audioEnabled = false;
    private HttpServerService service = null;

    public StatusHandler(HttpServerService service, AppSettings config) {
        super(service, config);

        this.service = service;
    }

    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        LogHelper.logDebug(false, this, "**** handle *****");

        if (!checkAuth(request, response, context))
            return;

        if (service != null) {
            camera = service.getDeviceCameraInfo();
            cameraState = service.getCameraController();
            // audioEnabled carries the audio setting and is written as the audio flag below.
            audioEnabled = config.isAudioEnabled();
        }
        // Both sources are needed; either one being null ends in the 403 branch.
        if (camera != null && cameraState != null) {
            response.setStatusCode(HttpStatus.SC_OK);

            // Prevent caching
            response.addHeader("Content-Type", "text/plain");
            response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
            response.addHeader("Cache-Control", "private");
            response.addHeader("Pragma", "no-cache");
            
            // The write order below fixes the element order in the report.
            XmlBuilder sb = CameraXmlCodec.createWriter();

            CameraXmlCodec.writeDeviceName(sb, config.getDeviceName());
            CameraXmlCodec.writeCameraInfoList(sb, camera);
            CameraXmlCodec.writeKeepRunningEnabled(sb, config.isKeepRunning());
            CameraXmlCodec.writeAudioEnabled(sb, audioEnabled);
            CameraXmlCodec.writeCameraStatus(sb, cameraState);
            
            String report = CameraXmlCodec.finishWriter(sb);

            response.setEntity(new StringEntity(report, "UTF-8"));
        } else {
            sendErrorResource(response, HttpStatus.SC_FORBIDDEN, StringResIds.CameraNotReady);
        }
    }

}
