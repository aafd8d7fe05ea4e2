package com.LorraLix.BLIPCamera.Base.Service;

import java.io.IOException;

import com.LorraLix.log.LogHelper;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * Serves one client connection, request by request, until it closes. It registers the connection
 * in service.connections so stopHttpServer can shut it down.
 */
@SuppressWarnings("deprecation")
class HttpConnectionThread  extends Thread
{
	final BaseHttpService service;

	private final HttpService httpService;

	//Reference to the connection (org.apache.http.impl.DefaultHttpServerConnection) so that when we leave and close this thread, we can also close the connection)
	private final HttpServerConnection connection;


	public HttpConnectionThread(BaseHttpService service, HttpService httpService, HttpServerConnection conn)
	{
		super();
		this.service = service;
		this.httpService = httpService;
		this.connection = conn;

		// Added on the listener thread before the thread starts.
		service.connections.add(conn);
	}

	@Override
	public void run ()
	{
		LogHelper.logDebug(false, this, "Incoming connection thread: run");

		//Create a new context for the current connection (sequence request-response)
		HttpContext context = new BasicHttpContext(null);
		try
		{
			//While we are still connected, just handle the request-response sequence
			while (!Thread.interrupted() && connection.isOpen())
				httpService.handleRequest (connection, context);

			service.onConnectionEnded (context);
		}
		catch (ConnectionClosedException ex)
		{
			LogHelper.logDebug(false, this, "Client closed connection");
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			LogHelper.logDebug(false, this, "Client I/O error: " +ex.getMessage());
			ex.printStackTrace();
		}
		catch (HttpException ex)
		{
			LogHelper.logDebug(false, this, "Client Unrecoverable HTTP protocol violation: " +ex.getMessage());
			ex.printStackTrace();
		}
		finally
		{
			service.onConnectionEnded (context);

			try
			{
				// Closes the socket on every exit path, whether the client closed it or an error
				// occurred.
				connection.shutdown();
			}
			catch (IOException ignore) {
				ignore.printStackTrace();
			}
		}

		// Removed after shutdown so stopHttpServer no longer sees this connection.
		service.connections.remove(connection);
	}
}
