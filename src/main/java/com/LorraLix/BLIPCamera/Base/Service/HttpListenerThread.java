/*
 * Accepts TCP connections for a BaseHttpService and starts one daemon worker per connection. The
 * constructor binds the server socket and builds an HttpService from date, server, content and
 * connection-control response interceptors, the shared handler registry and the shared parameters.
 * startListener then runs the accept loop on this thread. stopListener closes the socket, which
 * makes the blocked accept throw and ends the loop, and then waits for the thread to finish.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.LorraLix.log.LogHelper;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

@SuppressWarnings("deprecation")
class HttpListenerThread extends Thread
{
	final BaseHttpService service;

	private final ServerSocket serverSocket;
	private final HttpService httpService;

	public HttpListenerThread(BaseHttpService service, InetAddress bindaddr, int port, HttpParams httpParams, HttpRequestHandlerRegistry handlerRegistry) throws IOException
	{
		super();
		this.service = service;

		// Backlog 0 selects the default queue length, and a null bindaddr listens on all local
		// addresses. A bind failure throws here, and startHttpServer turns it into false.
		// SO_REUSEADDR only counts when set before the bind.
		serverSocket = new ServerSocket ();
		try
		{
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(bindaddr, port), 0);
		}
		catch (IOException e)
		{
			// The unbound socket is closed before rethrowing, so a failed construction does not
			// hold the port or a descriptor open.
			serverSocket.close();
			throw e;
		}

		BasicHttpProcessor httpProc = new BasicHttpProcessor();
		httpProc.addInterceptor(new ResponseDate());
		httpProc.addInterceptor(new ResponseServer());
		httpProc.addInterceptor(new ResponseContent());
		httpProc.addInterceptor(new ResponseConnControl());

		// DefaultConnectionReuseStrategy keeps a connection open after a keep-alive response. That
		// is why a worker can serve several requests on one connection.
		httpService = new HttpService (httpProc, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
		httpService.setHandlerResolver(handlerRegistry);
		httpService.setParams(httpParams);
	}

	public void startListener ()
	{
		LogHelper.logDebug(false, this, "startListener");

		// A daemon thread does not keep the JVM alive on its own.
		setDaemon(true);
		this.start();
	}

	public void stopListener ()
	{
		LogHelper.logDebug(false, this, "stopListener");

		try
		{
			if (serverSocket != null) serverSocket.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			// Waits for run to return once accept has failed on the closed socket.
			join ();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void run ()
	{
		LogHelper.logDebug(false, this, "Listening: " +serverSocket.getInetAddress() +":" +serverSocket.getLocalPort());

		// The loop ends when stopListener closes the socket and accept throws. A failure of one
		// connection ends only that connection.
		while(!Thread.interrupted())
		{
			try
			{
				Socket socket = serverSocket.accept();

				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				LogHelper.logDebug(false, this, "Incoming connection from " +socket.getInetAddress());
				try
				{
					// Binding applies the shared parameters to the accepted socket, including the
					// socket timeout, the buffer size and TCP_NODELAY.
					conn.bind(socket, httpService.getParams());
				}
				catch (IOException e)
				{
					// The raw socket is closed here. The outer catch then logs the error, and the
					// loop keeps accepting.
					socket.close();
					throw e;
				}

				// Initialize the thread "worker" that is started for each incoming connection session
				Thread t = new HttpConnectionThread (service, httpService, conn);
				t.setDaemon(true);
				t.start();
			}
			catch (InterruptedIOException ex)
			{
				// An interrupted I/O ends listening for good.
				ex.printStackTrace();
				break;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				LogHelper.logDebug(false, this, "I/O error initialising connection thread: " +e.getMessage());
				// Other errors end the loop only when the server socket is closed, as after
				// stopListener. A single failed connection is logged, and accepting continues.
				if (serverSocket.isClosed()) break;
			}
		}
	}
}
