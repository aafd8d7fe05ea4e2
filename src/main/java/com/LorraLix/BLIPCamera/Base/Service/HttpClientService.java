/*
 * Sends HTTP GET requests to one configured camera server, each request on its own daemon thread,
 * and passes every response to all registered callbacks. setServerInfo supplies the address and
 * credentials that startRequest hands to each task's configure, so it has to be called before
 * commands are sent. executeCommand maps numeric ids to fixed paths, and sendControlCommand posts
 * to /control under id 5. Both cancel any in-flight request with the same id first, so a new
 * request replaces the previous one. The requests list is guarded by the service's own monitor and
 * listeners by its own lock; both lists are created in onCreate.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.LorraLix.BLIPCamera.Base.http2.HttpCallbackTask;
import com.LorraLix.BLIPCamera.Base.http2.HttpGetTask;
import com.LorraLix.BLIPCamera.Base.http2.HttpResultListener;
import com.LorraLix.log.LogHelper;

public class HttpClientService	extends Service
								implements HttpResultListener {
	
	private final IBinder binder = new HttpClientBinder(this);
	private String	ipAddress	= null;
	private int		port		= 0;
	private String	userName	= null;
	private String  password	= null;
	/**
	 * Raw lists: listeners holds HttpResponseCallback objects and requests holds HttpCallbackTask
	 * objects. Both stay null until onCreate runs.
	 */
	private ArrayList	listeners	= null;
	private ArrayList	requests	= null;

	private boolean startRequest(int cmdId, String path,
			ArrayList<NameValuePair> params, Object userObj) {
		LogHelper.logDebug(false, this, "doHttpRequest: cmdId=" + cmdId);

		HttpGetTask task = new HttpGetTask(cmdId, this);
		
		if (task == null)
			return false;
		
		task.setTag(userObj);
		// When configure fails, the task is neither tracked nor started, and the caller gets
		// false.
		if (task.configure(ipAddress, port, userName, password, path, params) == false)
			return false;
		
		// The task is added before start(), so onResult, which removes it, cannot run before it is
		// in the list and leave a stale entry behind.
		synchronized (this) {
			requests.add(task);
		}
		
		task.setDaemon(true);
		task.start();
		return true;
	}

	private void cancelRequestById(int cmdId) {
		LogHelper.logDebug(false, this, "cancelHttpRequest: cmdId=" + cmdId);

		HttpCallbackTask pickTask = null;
		synchronized (this) {
			// The search runs from the end and stops at the first hit, so only the most recently
			// added task with this id is removed.
			for (int i = requests.size() - 1; i >= 0; i--) {
				HttpCallbackTask task = (HttpCallbackTask) requests.get(i);
				if (task != null && task.getRequestId() == cmdId) {
					requests.remove(i);
					pickTask = task;
					break;
				}
			}
		}

		// The blocking abort happens after the lock is released, so other threads can still add
		// and remove requests while this call waits.
		if (pickTask != null) {
			LogHelper.logDebug(false, this, "cancelHttpRequest: found => cmdId=" + cmdId);

			pickTask.abortAndWaitIndefinitely();

			LogHelper.logDebug(false, this, "cancelHttpRequest: finish to cancel => cmdId="
					+ cmdId);
		}
	}
	
	public void cancelControlRequest() {
		// 5 is the request id of control commands
		cancelRequestById(5);
	}

	public void cancelRequest(int cmdId) {
		cancelRequestById(cmdId);
	}

	public void addListener(HttpResponseCallback callback) {
		if (callback != null) {
			synchronized (listeners) {
				// Registering the same callback twice has no effect.
				if (listeners.contains(callback) == false)
					listeners.add(callback);
			}
		}
	}

	@Override
	public void onResult(HttpCallbackTask task, int requestId, HttpResponse res) {
		LogHelper.logDebug(false, this, "onHttpCodeClientResponse: cmdId=" + requestId);
		
		// A copy is walked, since listeners change on other threads while a callback runs.
		Object[] callbacks;
		synchronized (listeners) {
			callbacks = listeners.toArray();
		}
		for (int i = 0; i < callbacks.length; i++) {
			HttpResponseCallback callback = (HttpResponseCallback) callbacks[i];

			if (callback != null)
				callback.onResponse(requestId, res, task.getTag());
		}

		// If cancelRequestById already removed this task, the remove finds nothing and changes
		// nothing.
		synchronized (this) {
			if (requests != null)
				requests.remove(task);
		}
	}

	public void setServerInfo(String ipAddr, int port, String account, String password) {
		LogHelper.logDebug(false, this, "setServerInfo: ipAddr=" + ipAddr + ", port=" + port);

		this.ipAddress = ipAddr;
		this.port = port;
		this.userName = account;
		this.password = password;
	}

	public boolean executeCommand(int cmdId, Object userData) {
		boolean ret = false;
		
		// Ids 0 to 4, 6 and 7 are accepted here. Id 5 is reserved for sendControlCommand. Any
		// other id returns false without cancelling anything.
		switch (cmdId) {	
		case 1:
		case 2:
		case 3:
		case 4:
		case 0:
		case 6:
		case 7:
			cancelRequestById(cmdId);

			switch (cmdId) {	
			case 0:
				ret = startRequest(cmdId, "/ping", null, userData);
				break;
			
			case 1:
				ret = startRequest(cmdId, "/camerainfo", null, userData);
				break;
				
			case 2:
				ret = startRequest(cmdId, "/mjpeg", null, userData);
				break;
			
			case 3:
				ret = startRequest(cmdId, "/jpeg-stream", null, userData);
				break;
				
			case 4:
				ret = startRequest(cmdId, "/pcm-stream", null, userData);
				break;
				
			case 6:
			case 7: {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// Both ids use /ipcamera: id 6 sends cmd=start and id 7 sends cmd=stop.
				params.add(new BasicNameValuePair("cmd", cmdId == 6 ? "start" : "stop"));
				ret = startRequest(cmdId, "/ipcamera", params, userData);
				}
				break;
				
			default:
				break;
			}
			break;
			
		default:
			break;
		}
		
		return ret;
	}

	public boolean sendControlCommand(String cmd) {
		return sendControlCommand(cmd, null);
	}

	public boolean sendControlCommand(String cmd, String params) {
		return sendControlCommand(cmd, params, null);
	}
	
	public boolean sendControlCommand(String cmd, String params, Object userData) {
		boolean ret = false;
		
		// A null or empty cmd returns false and leaves any running control request untouched.
		if (cmd != null && cmd.length() > 0) {
			cancelControlRequest();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			nameValuePairs.add(new BasicNameValuePair("cmd", cmd));
			// For example, ("zoom", "2") sends the pairs cmd=zoom and params=2, while ("zoom", "")
			// sends only cmd=zoom.
			if (params != null && params.length() > 0)
				nameValuePairs.add(new BasicNameValuePair("params", params));
			ret = startRequest(5, "/control",	nameValuePairs, userData);
		}

		return ret;
	}

	public void removeListener(HttpResponseCallback callback) {
		if (callback != null) {
			synchronized (listeners) {
				if (listeners.contains(callback) == true)
					listeners.remove(callback);
			}
		}
	}
	
	public boolean startCommand(int cmd) {
		return executeCommand(cmd, null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogHelper.logDebug(false, this, "onBind");
		
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		LogHelper.logDebug(false, this, "onCreate");
		listeners	= new ArrayList();
		requests	= new ArrayList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		LogHelper.logDebug(false, this, "onDestroy");
		
		synchronized(listeners) {			
			listeners.clear();
		 }

		synchronized(this) {
			Iterator<HttpCallbackTask> it = requests.iterator();
	        
			while (it.hasNext()) {
				HttpCallbackTask task = it.next();
	        	
	        	// Unlike cancelRequestById, tasks here are aborted without waiting, so onDestroy
	        	// does not block on running requests.
	        	task.abort();
	        }
	        requests.clear();
	   	}
	}
}
