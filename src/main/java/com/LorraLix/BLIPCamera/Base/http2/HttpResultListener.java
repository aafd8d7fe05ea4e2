package com.LorraLix.BLIPCamera.Base.http2;

import org.apache.http.HttpResponse;

/**
 * onResult is called on the request thread, not on the thread that started the task.
 */
public interface HttpResultListener
{	
	//httpResponse - null if connection failed
	abstract void onResult(HttpCallbackTask callbackTask, int requestId, HttpResponse httpResponse);
}
