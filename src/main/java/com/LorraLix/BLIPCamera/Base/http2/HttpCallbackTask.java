/*
 * Wraps a request task with a caller-chosen id and a listener, and passes the raw response to the
 * listener on success or null on failure. The listener is dropped once an abort starts, so no
 * result arrives after that. Timeouts of 10 s and a 10 KiB buffer are fixed here.
 */
package com.LorraLix.BLIPCamera.Base.http2;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public abstract class HttpCallbackTask extends HttpRequestTask
{
	private int				requestId 		= 0;
	private HttpResultListener	listener 		= null;
	private Object			tag				= null;
	
	public HttpCallbackTask(int requestId, HttpResultListener listener)
	{
		super();
		
		this.requestId = requestId;
		this.listener = listener;
	}
	
	@Override
	public void onAbortStart() {

		// Cleared before the base abort work so that a response or failure finishing at the same
		// time sees null and skips the callback.
		this.listener = null;
		
		super.onAbortStart();
	}
	
	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	@Override
	protected void onResponse(HttpRequest request, HttpResponse response,
			HttpContext context) {
		
		if (this.listener != null)
		{
			this.listener.onResult(this, this.requestId, response);	
		}
	}

	@Override
	protected int getConnectTimeout() {
		return 10000;
	}

	@Override
	protected int getSocketTimeout() {
		return 10000;
	}

	@Override
	protected int getBufferSize() {
		return (10*1024);
	}

	@Override
	protected void onFailure() {
		
		if (this.listener != null)
		{
			this.listener.onResult(this, this.requestId, null);
		}
	}
	
	public int getRequestId()
	{
		return this.requestId;
	}

	public Object getTag()
	{
		return this.tag;
	}
}
