/*
 * Runs an embedded HTTP server inside an Android service. onCreate builds the connection
 * parameters from the subclass's abstract getters and creates an empty handler registry.
 * startHttpServer passes both to a listener thread, which accepts sockets and serves each
 * connection on its own worker thread. Handlers can be registered before or after the server
 * starts, because the server uses the same registry object. Worker threads add themselves to the
 * shared connections list and remove themselves from it, and stopHttpServer shuts each listed
 * connection down before stopping the listener. onCreate must run before startHttpServer or
 * registerHandler, since both use fields it creates.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import com.LorraLix.log.LogHelper;

import org.apache.http.HttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;

public abstract class BaseHttpService extends Service
{
	//The listener
	protected HttpListenerThread listener = null;

	//The Http params
	protected HttpParams httpParams = null;

	//Holds all the http handlers for different http requests
	protected HttpRequestHandlerRegistry handlerRegistry = null;

	//Here we save all the "connections" (streams from remote devices) with peers
	protected List connections = null;

	//Hold the service interface
	protected final IBinder binder = new ServiceBinder(this);

	//Get socket timeout
	protected abstract int getSocketTimeout ();

	//Get buffer size
	protected abstract int getBufferSize ();

	//Get Http header "Server" name
	protected abstract String getServerName ();

	//Called when an incoming connection ends
	protected abstract void onConnectionEnded (HttpContext context);

	@Override
	public IBinder onBind (Intent intent)
	{
		LogHelper.logDebug(false, this, "onBind");
		return binder;
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		LogHelper.logDebug(false, this, "onStartCommand: flags=" +flags +", startId=" +startId);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate ()
	{
		super.onCreate();
		LogHelper.logDebug(false, this, "onCreate");

		httpParams = new BasicHttpParams();
		// The abstract getters are read only here, once per service instance. SO_TIMEOUT is the
		// read timeout on each accepted connection. The ResponseServer interceptor writes
		// ORIGIN_SERVER into the Server header of every response.
		httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, getSocketTimeout())
				  .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, getBufferSize())
				  .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
				  .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
				  .setParameter(CoreProtocolPNames.ORIGIN_SERVER, getServerName());
		handlerRegistry = new HttpRequestHandlerRegistry();

		connections = new ArrayList();
	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy();
		LogHelper.logDebug(false, this, "onDestroy");

		stopHttpServer();
	}

	@Override
	public boolean onUnbind (Intent intent)
	{
		LogHelper.logDebug(false, this, "onUnbind");
		return super.onUnbind(intent);
	}

	//Start http service
	public boolean startHttpServer (InetAddress bindaddr, int port)
	{
		LogHelper.logDebug(false, this, "startBaseHttpServer");

		boolean bSuccess = false;

		// Any earlier listener is stopped first, so calling this twice rebinds instead of leaving
		// a second accept loop running. If the constructor throws, listener stays null and the
		// method returns false.
		stopHttpServer();
		try
		{
			listener = new HttpListenerThread(this, bindaddr, port, httpParams, handlerRegistry);
			listener.startListener();

			bSuccess = true;
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return bSuccess;
	}

	//Stop http service
	public void stopHttpServer ()
	{
		LogHelper.logDebug(false, this, "stopBaseHttpServer");

		if (listener != null)
		{
			// Shutting a connection down closes its socket, so the worker blocked in handleRequest
			// fails and exits. Connections are shut down only while a listener exists.
			for (int i = connections.size() - 1; i >= 0; i--)
			{
				HttpServerConnection conn = (HttpServerConnection) connections.get(i);
				if (conn != null)
				{
					try
					{
						conn.shutdown();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			// This blocks until the accept loop has exited, because stopListener joins the
			// listener thread.
			listener.stopListener();
			listener = null;
		}
	}

	//Register handler for http request
	public void registerHandler (String pattern, HttpRequestHandler handler)
	{
		// Uses HttpRequestHandlerRegistry pattern syntax: "*", a "prefix*" or a "*suffix".
		// Registering the same pattern again replaces the earlier handler.
		handlerRegistry.register(pattern, handler);
	}

	//Unregister handler for http request
	public void unregisterHandler (String pattern)
	{
		handlerRegistry.unregister(pattern);
	}
}
