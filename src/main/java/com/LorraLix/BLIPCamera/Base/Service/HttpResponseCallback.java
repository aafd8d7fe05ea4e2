package com.LorraLix.BLIPCamera.Base.Service;

import org.apache.http.HttpResponse;

public interface HttpResponseCallback
{
	void onResponse (int statusCode, HttpResponse response, Object data);
}
