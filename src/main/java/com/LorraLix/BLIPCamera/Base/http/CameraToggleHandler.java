/*
 * Starts or stops the camera from a browser: after checkAuth it reads the first cmd query
 * parameter, broadcasts a start or stop intent action, and returns an HTML page that tells the
 * user to wait and sends them back to the server root after five seconds. Any other cmd value, a
 * missing one or a malformed URI gets a 400 from the BadRequest string resource.
 */
package com.LorraLix.BLIPCamera.Base.http;

import android.content.Context;
import android.content.Intent;

import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.html.HtmlWriter;
import com.LorraLix.log.LogHelper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class CameraToggleHandler extends HtmlPageHandler implements HttpRequestHandler {
    public CameraToggleHandler(Context ctx, AppSettings config, String host, int port) {
        super(ctx, config, host, port);
    }

    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        LogHelper.logDebug(false, this, "**** handle *****");

        if (!checkAuth(request, response, context))
            return;

        // 0 means no usable command, 1 start, 2 stop.
        int cmdid = 0;
        try {
            URI uri = new URI(request.getRequestLine().getUri());

            List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    NameValuePair pair = params.get(i);
                    if ("cmd".equals(pair.getName())) {
                        String s = pair.getValue();
                        // Matching here is exact and case-sensitive, unlike CameraControlHandler,
                        // so "Start" gives 400.
                        if ("start".equals(s)) {
                            cmdid = 1;
                        } else if ("stop".equals(s)) {
                            cmdid = 2;
                        }
                        // only the first "cmd" parameter counts
                        break;
                    }
                }
            }
        } catch (URISyntaxException e) {
            // A malformed URI leaves cmdid at 0 and so ends in the 400 branch below.
            e.printStackTrace();
        }

        if (cmdid == 0) {
            sendErrorResource(response, HttpStatus.SC_BAD_REQUEST, StringResIds.BadRequest);
        } else {
            Intent intent = new Intent(cmdid == 1 ? "HttpServerService.action.START_CAMERA" : "HttpServerService.action.STOP_CAMERA");
            // sendBroadcast returns before any receiver runs, so this page is sent before the
            // camera has changed state, which is why it asks the user to wait.
            this.context.sendBroadcast(intent);

            response.setStatusCode(HttpStatus.SC_OK);

            // Prevent caching
            response.addHeader("Content-Type", "text/html");
            response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
            response.addHeader("Cache-Control", "private");
            response.addHeader("Pragma", "no-cache");
            response.addHeader("Expires", "-1");

            String title = getHeaderTitle();

            HtmlWriter s = new HtmlWriter();

            s.startDocument();
            s.startHead();

            writeMeta(s);
            writeTitle(s, title);

            int returnDelay = 5000;

            s.openTag("script");
            s.writeText("setTimeout(function() {location.replace( \"" + new StringBuilder("http://").append(host).append(port == 80 ? "" : ":" + String.valueOf(port)).toString() + "\" )}, " + String.valueOf(returnDelay) + ");");
            s.closeTag(); // </script>

            s.endHead();
            s.startBody();

            writeHeading(s, title);
            writeSubheading(s, this.context.getString(cmdid == 1 ? StringResIds.PleaseWaitAMomentForStartingCamera : StringResIds.PleaseWaitAMomentForStoppingCamera));

            s.endBody();
            s.endDocument();

            response.setEntity(new StringEntity(s.getHtml(), "UTF-8"));
        }
    }
}
