/*
 * Receives a response together with the caller's request id and extra data object.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import org.apache.http.HttpResponse;

public interface HttpResponseCallback
{
	void onResponse (int requestId, HttpResponse response, Object data);
}
