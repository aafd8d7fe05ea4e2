/*
 * Issues a GET whose query string is built from the name/value pairs given to configure.
 */
package com.LorraLix.BLIPCamera.Base.http2;

import java.util.ArrayList;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHttpRequest;

public class HttpGetTask extends HttpCallbackTask
{
	public HttpGetTask(int requestId, HttpResultListener listener)
	{
		super(requestId, listener);
	}

	@Override
	protected BasicHttpRequest createRequest() {
		
		return new BasicHttpRequest("GET", this.url);
	}

	@Override
	protected String buildUrl(String url, ArrayList params) {
		
		String args = null;
		
		if (params == null) {
			
		}
		else {
	        String paramString = URLEncodedUtils.format(params, "UTF-8");
	        // URLEncodedUtils form-encodes spaces as '+', so 'a b' becomes 'a+b' and then 'a%20b';
	        // a literal plus is already encoded as %2B and is left unchanged.
	        args = paramString.replace("+", "%20");
		}
		
		return	new StringBuilder()
					.append(url)
					.append((args == null) ? "" : ("?" + args))
					.toString();
	}
}
