/*
 * Handles camera control requests: after checkAuth it fetches the camera status and controller
 * from the service, turns the GET query parameters cmd and params into a CommandRequest, and
 * dispatches it by command code to a handler that calls the controller and writes an XML answer
 * through CameraXmlCodec. parseCommand and commandName hold the same code table (1 SwitchCamera to
 * 6 Exposure) and must change together. A handler that returns false makes dispatch replace the
 * 200 status with 420. All dispatch and handler methods are static synchronized, so commands from
 * every instance and thread run one at a time.
 */
package com.LorraLix.BLIPCamera.Base.http;

import com.LorraLix.BLIPCamera.Base.Service.HttpServerService;
import com.LorraLix.BLIPCamera.Base.audio.CameraStatus;
import com.LorraLix.BLIPCamera.Base.capability.Resolution;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.log.LogHelper;
import com.LorraLix.xml.XmlBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

public class CameraControlHandler extends BaseHttpHandler implements HttpRequestHandler {
    /**
     * Refreshed from the service at the start of each handle call and copied into that request's
     * CommandRequest; if either is still null, handle throws MethodNotSupportedException.
     */
    private CameraStatus camera = null;
    private CameraController controller = null;
    private HttpServerService service = null;
    
    public CameraControlHandler(HttpServerService service, AppSettings config) {
        super(service, config);

        this.service = service;
    }
    
    /**
     * Matching ignores case; an unknown name, or a null value, gives 0, which handle answers with
     * 400.
     */
    private int parseCommand(String strCommand) {
        if ("SwitchCamera".equalsIgnoreCase(strCommand))
        	return 1;
        else if ("PreviewSize".equalsIgnoreCase(strCommand))
        	return 2;
        else if ("Zoom".equalsIgnoreCase(strCommand))
        	return 3;
        else if ("FlashMode".equalsIgnoreCase(strCommand))
        	return 4;
        else if ("FocusMode".equalsIgnoreCase(strCommand))
        	return 5;
        else if ("Exposure".equalsIgnoreCase(strCommand))
        	return 6;
        
        return 0;
    }
    
    /**
     * For GET every query pair is read in order, so a repeated cmd or params keeps the last value.
     * For POST the body is only read and logged, leaving command at 0. Any other method gives
     * null.
     */
    private CommandRequest parseRequest(String method, HttpRequest request) {
    	CommandRequest params = new CommandRequest(camera, controller);
        if (method.equals("GET")) {
            try {
            	//get the Uri of the incoming request
                URI uri = new URI(request.getRequestLine().getUri());
                
                //parse the query part of the uri
                List<NameValuePair> query = URLEncodedUtils.parse(uri, "UTF-8");
                if (query != null) {
                	for (int i = 0; i < query.size(); i++) {
                		NameValuePair nvPair = query.get(i);
                		if ("cmd".equals(nvPair.getName()))
                			params.command = parseCommand(nvPair.getValue()); //Get the camera controller mode parameter from the query string
                		else if ("params".equals(nvPair.getName()))
                			params.value = nvPair.getValue(); //Get the parameters from the query string that the camera controller needed
                	}
                }
            } catch (URISyntaxException e) {
                // A malformed URI leaves command at 0, which ends as a 400.
                e.printStackTrace();
            }
        } else if (method.equals("POST")) {
            if (request instanceof HttpEntityEnclosingRequest) {
                HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                try {
                	String content = EntityUtils.toString(entity);
                	LogHelper.logDebug(false, this, "entity = " + content);
                } catch (ParseException e) {
                	e.printStackTrace();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        } else {
        	 params = null;
        }
        
        return params;
    }
    
    /**
     * Reverse of parseCommand; the name becomes the XML element under which sendResult echoes the
     * value, and unknown codes give "Unknown".
     */
    private synchronized static String commandName(int command) {
    	String result = "Unknown";
    	switch (command) {
    		case 1:
    			result = "SwitchCamera";
    			break;
    		case 2:
    			result = "PreviewSize";
    			break;
    		case 3:
    			result = "Zoom";
    			break;
    		case 4:
    			result = "FlashMode";
    			break;
    		case 5:
    			result = "FocusMode";
    			break;
    		case 6:
    			result = "Exposure";
    			break;
    		default:
    			break;
    	}
    	
    	return result;
    }
    
    private synchronized static void dispatch(HttpResponse response, CommandRequest params) {
    	// 200 is set up front so a handler that succeeds needs to set nothing; every failing path,
    	// including a code with no case, falls through to the 420 below.
    	response.setStatusCode(HttpStatus.SC_OK);
    	switch (params.command) {
			case 1:
				if (handleSwitchCamera(response, params))
					return;
				break;
			case 2:
				if (handlePreviewSize(response, params))
					return;
				break;
			case 3:
				if (handleZoom(response, params))
					return;
				break;
			case 4:
				if (handleFlashMode(response, params))
					return;
				break;
			case 5:
				if (handleFocusMode(response, params))
					return;
				break;
			case 6:
				if (handleExposure(response, params))
					return;
				break;
    	}
    	
    	response.setStatusCode(420);
    }
    
    /**
     * Echoes the command and its value and adds a Result element; for cmd=Zoom&params=5 accepted,
     * the body carries Zoom with 5 and Result Succ. Returns the given status, so a failure report
     * still leads dispatch to send 420, now with this body.
     */
    private synchronized static boolean sendResult(boolean status, HttpResponse response, CommandRequest params) {
    	XmlBuilder sb = CameraXmlCodec.createWriter();

    	sb.put(commandName(params.command), params.value);
        sb.put("Result", status ? "Succ" : "Parameters are invalid!");

        String result = CameraXmlCodec.finishWriter(sb);

        try {
            response.setEntity(new StringEntity(result, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            status = false;
        }
    	
        return status;
    }
    
    private synchronized static boolean handleSwitchCamera(HttpResponse response, CommandRequest params) {
    	boolean result = false;
    	// When the controller refuses, sendResult(false) returns false, so the client gets 420
    	// with the failure XML.
    	if (!params.controller.switchCamera())
    		return sendResult(false, response, params);

	    XmlBuilder sb = CameraXmlCodec.createWriter();

	    // A successful switch answers with the full camera status instead of the usual Result
	    // element, so the client learns the new camera's settings.
	    CameraXmlCodec.writeCameraStatus(sb, params.camera);

	    String xml = CameraXmlCodec.finishWriter(sb);

	    try {
	        response.setEntity(new StringEntity(xml, "UTF-8"));
	        result = true;
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
	    }
    
    	return result;
    }
    
    private synchronized static boolean handlePreviewSize(HttpResponse response, CommandRequest params) {
    	boolean result = false;
    	if (params.value != null) {
    		Resolution size;
    		try {
    			// A value that Resolution.parseResolution rejects with NumberFormatException, or
    			// maps to null, returns false with no body, so dispatch sends a bare 420.
    			size = Resolution.parseResolution(params.value);
    		} catch (NumberFormatException e) {
    			return false;
    		}
    		if (size != null) {
    			int width = size.width;
    			int height = size.height;
    			if (params.controller.setPreviewSize(width, height))
    				return sendResult(true, response, params);
    			
    			// On refusal the value is replaced with the current preview size, so the 420 body
    			// tells the client what is actually in use.
    			size = params.camera.getPreviewSize();
    			params.value = Resolution.formatResolution(size.width, size.height);
    			result = sendResult(false, response, params);
    		}
    	}
    	
    	return result;
    }
    
    private synchronized static boolean handleZoom(HttpResponse response, CommandRequest params) {
    	boolean result = false;
    	if (params.value != null) {
    		// A value that is not a decimal integer returns false, which dispatch answers with 420.
    		int zoomLevel;
    		try {
    			zoomLevel = Integer.parseInt(params.value);
    		} catch (NumberFormatException e) {
    			return false;
    		}
    		if (params.controller.setZoom(zoomLevel))
    			return sendResult(true, response, params);
    		
    		// A rejected zoom reports the current level from getZoom instead of the requested
    		// one.
    		params.value = String.valueOf(params.camera.getZoom());
			result = sendResult(false, response, params);
    	}
    	
    	return result;
    }
    
    private synchronized static boolean handleFlashMode(HttpResponse response, CommandRequest params) {
    	boolean result = false;
    	if (params.value != null) {
    		if (params.controller.setFlashMode(params.value))
    			return sendResult(true, response, params);
    		
    		// On refusal the body reports the flash mode currently set rather than the one
    		// requested; the result is still false and so 420.
    		params.value = params.camera.getFlashMode();
			result = sendResult(false, response, params);
    	}
    	
    	return result;
    }
    
    private synchronized static boolean handleFocusMode(HttpResponse response, CommandRequest params) {
    	boolean result = false;
    	if (params.value != null) {
    		if (params.controller.setFocusMode(params.value))
    			return sendResult(true, response, params);
    		
    		// As with flash, a refused focus mode is replaced by the current one in the 420 body.
    		params.value = params.camera.getFocusMode();
			result = sendResult(false, response, params);
    	}
    	
    	return result;
    }
    
    private synchronized static boolean handleExposure(HttpResponse response, CommandRequest params) {
    	boolean result = false;
    	if (params.value != null) {
    		int exposureLevel;
    		try {
    			// A non-integer value returns false with no body, so dispatch sends a bare 420.
    			exposureLevel = Integer.parseInt(params.value);
    		} catch (NumberFormatException e) {
    			return false;
    		}
    		if (params.controller.setExposure(exposureLevel))
    			return sendResult(true, response, params);
    		
    		// A refused level reports the current exposure compensation in the 420 body.
    		params.value = String.valueOf(params.camera.getExposureCompensation());
			result = sendResult(false, response, params);
    	}
    	
    	return result;
    }

    /**
     * Steps run in a fixed order: authentication, refreshing the camera sources, parsing, then
     * dispatch. HEAD passes checkAuth but parseRequest returns null for it, so it ends in
     * MethodNotSupportedException, as does a request arriving while the service has no camera. A
     * command code of 0 gets 400 with no body.
     */
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        LogHelper.logDebug(false, this, "**** handle *****");

        if (!checkAuth(request, response, context))
            return;

        if (service != null) {
        	camera = service.getCameraController();
        	controller = service.getHttpCameraController();
        }

        String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        
        // the parsed command 
        CommandRequest params = parseRequest(method, request);
        
        // normal parsing has failed
        if (params == null)
        	throw new MethodNotSupportedException(method + " method not supported");
        
        // check for a missing adapter
        if (camera == null || controller == null)
        	throw new MethodNotSupportedException(method + " method not supported");
        
        // response to client
        if (params.command == 0)
            response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
        else
        	dispatch(response, params);
        
        // These headers are added after dispatch on every path that gets this far, whether the
        // status is 200, 400 or 420.
        response.addHeader("Content-Type", "text/plain");
        response.addHeader("Cache-Control", "no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0");
        response.addHeader("Cache-Control", "private");
        response.addHeader("Pragma", "no-cache");
    }
}
