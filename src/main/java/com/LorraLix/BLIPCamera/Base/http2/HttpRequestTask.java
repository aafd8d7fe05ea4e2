/*
 * Runs one HTTP/1.1 exchange on its own thread over a fresh socket. configure stores the host,
 * port, Basic auth header and the URL built by the subclass; run then connects, passes the
 * subclass's request through the standard request interceptors and hands the response to
 * onResponse. A caught I/O or protocol error shuts the connection and calls onFailure unless the
 * user aborted. The connection field is shared with the abort path, so onAbortEnd can shut it from
 * another thread.
 */
package com.LorraLix.BLIPCamera.Base.http2;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;
import org.apache.http.protocol.RequestConnControl;
import org.apache.http.protocol.RequestContent;
import org.apache.http.protocol.RequestExpectContinue;
import org.apache.http.protocol.RequestTargetHost;
import org.apache.http.protocol.RequestUserAgent;

import com.LorraLix.log.LogHelper;
import com.LorraLix.thread.AbortableThread;
import com.LorraLix.util.Base64Util;

public abstract class HttpRequestTask extends AbortableThread
{
	private static final ProtocolVersion protocolVersion = HttpVersion.HTTP_1_1; 
	
	private HttpParams						params = null;
	private String							host = null;
	private int								port = 0;
	private String							authorization = null;
	protected String						url = null;
	private DefaultHttpClientConnection		connection = null;
	
	protected abstract int					getConnectTimeout();
	protected abstract int					getSocketTimeout();
	protected abstract int					getBufferSize();
	protected abstract String				buildUrl(String url, ArrayList params);
	protected abstract BasicHttpRequest		createRequest();
	protected abstract void					onResponse(HttpRequest request, HttpResponse response, HttpContext context);
	protected abstract void					onFailure();

	public HttpRequestTask()
	{
		// The timeout and buffer getters are called here, inside the base constructor, before any
		// subclass field is assigned, so overrides must return constants rather than read instance
		// state.
		params = new BasicHttpParams();
		
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, getConnectTimeout());
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, getSocketTimeout());
		params.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, getBufferSize());
		params.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false);
		params.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true);
		
		HttpProtocolParams.setVersion(params, protocolVersion);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUserAgent(params, "HttpComponents/1.1");
		HttpProtocolParams.setUseExpectContinue(params, true);
	}
	
	/**
	 * Returns false and changes nothing unless the port is in 1..65534 and path is non-empty.
	 * It must succeed before the thread starts, since run reads host, port and url.
	 */
	public boolean configure(String iphost, int ipport, String usrname, String passwd, String path, ArrayList qparams)
	{
		boolean bRet = false;
		
		if (	(iphost != null) && (iphost.length() >= 0) &&
				(ipport > 0) && (ipport < 65535) && 
				(path != null) && (path.length() > 0) )
		{
			this.host = iphost;
			this.port = ipport;
			// run adds this header only when the value is non-null.
			this.authorization = Base64Util.buildBasicAuthHeader(usrname, passwd, false);
			// Calls the subclass's buildUrl, so for HttpGetTask the path "/a" with the pair x=1
			// yields "/a?x=1".
			this.url = buildUrl(path, qparams);
			
			bRet = true;
		}
		
		return bRet;
	}

	@Override
	public void onAbortStart() {
		
	}

	@Override
	public void onAbortEnd() {
		
		// Shutting the socket from the aborting thread makes a blocking write or read in run fail
		// with an IOException; run then skips onFailure when isUserAborted reports true.
		this.closeConnection(true);
	}
	
	@Override
	public void onBeforeWait() {
		
	}

	@Override
	public void onAfterWait() {
		
	}
	
	@Override
	public void run()
	{
		super.run();
		
		BasicHttpProcessor httpProcessor = new BasicHttpProcessor();

		httpProcessor.addInterceptor(new RequestContent());
		httpProcessor.addInterceptor(new RequestTargetHost());
		httpProcessor.addInterceptor(new RequestConnControl());
		httpProcessor.addInterceptor(new RequestUserAgent());
		httpProcessor.addInterceptor(new RequestExpectContinue());

		HttpContext httpContext = new BasicHttpContext(null);
		HttpHost httpHost = new HttpHost(this.host, this.port);

		// Stored in the field before the exchange so that an abort arriving during execute finds
		// it and can shut it down.
		this.connection = new DefaultHttpClientConnection();
		
		httpContext.setAttribute(ExecutionContext.HTTP_CONNECTION, this.connection);
		httpContext.setAttribute(ExecutionContext.HTTP_TARGET_HOST, httpHost);

		try {
			
			Socket socket = new Socket();
			// The connect timeout is applied here explicitly, because params only governs the
			// socket after bind, through read timeout, buffer size and TCP_NODELAY.
			socket.connect(new InetSocketAddress(host, port), getConnectTimeout());
			connection.bind(socket, params);
			
			BasicHttpRequest httpRequest = createRequest();
			LogHelper.logDebug(false, this, "Request URI: " + httpRequest.getRequestLine().getUri());
			
			httpRequest.setParams(params);
			if (authorization != null) {
				httpRequest.addHeader("Authorization", authorization);
			}

			HttpRequestExecutor httpExecutor = new HttpRequestExecutor();

			// The interceptors add Host, Connection and User-Agent headers, plus length and Expect
			// headers for requests that carry a body.
			httpExecutor.preProcess(httpRequest, httpProcessor, httpContext);
			
			HttpResponse httpResponse = httpExecutor.execute(httpRequest, 
					this.connection, httpContext);
			
			httpResponse.setParams(params);
			httpExecutor.postProcess(httpResponse, httpProcessor, httpContext);
		
			LogHelper.logDebug(false, this, "Response: " + httpResponse.getStatusLine());

			// The response body still streams from the bound connection, so a listener must read
			// it within this call; closeConnection(false) runs right after it returns.
			onResponse(httpRequest, httpResponse, httpContext);
			
			this.closeConnection(false);
			
			return;
		}
		catch (UnknownHostException ex)
		{
			ex.printStackTrace();
		}
		catch (IllegalStateException ex)
		{
			ex.printStackTrace();
		}
		catch (HttpException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		
		// Reached only after a caught exception; shutdown drops the socket without flushing, since
		// the exchange has already broken.
		this.closeConnection(true);
		
		if (!isUserAborted())
		{
			onFailure();
		}
	}
	
	private void closeConnection(boolean shutdown)
	{
		LogHelper.logDebug(false, this, "closeRequestConnection - start");
		
		try {
			if (connection != null)
			{
				// shutdown closes the socket at once, while close flushes pending output first; an
				// IOException from either is only printed.
				if (shutdown)
					connection.shutdown();
				else
					connection.close();
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		
		LogHelper.logDebug(false, this, "closeRequestConnection - stop");
	}
}
