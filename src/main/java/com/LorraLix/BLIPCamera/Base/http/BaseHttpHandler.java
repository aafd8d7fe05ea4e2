/*
 * Common base for the embedded HTTP handlers: it holds the Context and AppSettings, precomputes
 * the Basic auth header value from the configured user name and password, and offers error and
 * authentication helpers. Subclasses call checkAuth first in their handle method and stop when it
 * returns false, because by then the 401 response is fully written. sendErrorResource and
 * sendError write a no-cache HTML error body with a chosen status code.
 */
package com.LorraLix.BLIPCamera.Base.http;

import android.content.Context;

import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.log.LogHelper;
import com.LorraLix.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

public class BaseHttpHandler {
    protected Context context = null;
    protected AppSettings config = null;
    /**
     * Built once in the constructor, so credential changes made in AppSettings later are not seen
     * by this handler; null means no authentication is enforced.
     */
    protected String authBase64 = null;

    public BaseHttpHandler(Context context, AppSettings config) {
        this.context = context;

        this.config = config;

        authBase64 = Base64Util.buildBasicAuthHeader(this.config.getUserName(), this.config.getPassword(), false);
    }

    /**
     * A resource id of zero or below sends nothing and leaves the response untouched, so the
     * caller's status stays as it was.
     */
    protected void sendErrorResource(HttpResponse response, int statusCode, int strId) {
        if (strId > 0)
            sendError(response, statusCode, context.getString(strId));
    }

    /**
     * Does nothing when the response or the text is null; otherwise sets the status and writes the
     * text as a UTF-8 HTML body.
     */
    protected void sendError(HttpResponse response, int statusCode, String strHtml) {
        if ((response != null) && (strHtml != null)) {
            response.setStatusCode(statusCode);

            // Prevent caching
            response.addHeader("Content-Type", "text/html");
            response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
            response.addHeader("Cache-Control", "private");
            response.addHeader("Pragma", "no-cache");
            response.addHeader("Expires", "-1");

            try {
                // If the encoding fails, only the stack trace is printed and the status and
                // headers already set stay in place without a body.
                response.setEntity(new StringEntity(strHtml, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the method before credentials, so an unsupported method throws even when
     * authentication is off; GET, HEAD and POST pass in any letter case, as the method is
     * upper-cased first.
     */
    protected boolean checkAuth(HttpRequest request, HttpResponse response, HttpContext context) throws MethodNotSupportedException, UnsupportedEncodingException {
        String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);

        if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST"))
            throw new MethodNotSupportedException(method + " method not supported");

        if (authBase64 != null) {
            Header[] headers = request.getHeaders("Authorization");

            if (headers != null && headers.length > 0) {
                LogHelper.logDebug(false, this, "mAuthBase64 = \"***\"");
                LogHelper.logDebug(false, this, "headers[0].getValue() = \"***\"");
            }

            // Only the first Authorization header is compared, and it must equal the stored value
            // exactly; a missing header fails the same way as a wrong one.
            if (headers == null || headers.length == 0 || authBase64.compareTo(headers[0].getValue()) != 0) {
                String title = new StringBuilder(String.valueOf(config.getDeviceName())).append(" - ").append(this.context.getString(StringResIds.app_name)).toString();

                response.setStatusCode(HttpStatus.SC_UNAUTHORIZED);

                // Prevent caching
                response.addHeader("Content-Type", "text/html");
                response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
                response.addHeader("Cache-Control", "private");
                response.addHeader("Pragma", "no-cache");
                response.addHeader("Expires", "-1");

                // cause popup auth dialog to appear
                response.addHeader("WWW-Authenticate", String.format("Basic realm=\"%s\"", title));

                String strHtml = "<html><title>" + title + "</title><body><h1>401 Unauthorized<h1></body></html>";

                response.setEntity(new StringEntity(strHtml, "UTF-8"));

                LogHelper.logDebug(false, this, "verifyAuth: fail");

                // The 401 status, headers and body are already set, so callers must return without
                // writing anything else.
                return false;
            }

            LogHelper.logDebug(false, this, "verifyAuth: succ");
        }

        // Reached both when the header matched and when authBase64 is null.
        return true;
    }
}
