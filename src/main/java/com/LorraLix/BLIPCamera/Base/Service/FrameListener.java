package com.LorraLix.BLIPCamera.Base.Service;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public interface FrameListener {
	
	/**
	 * Called for each frame extracted from the streaming data of an http response
	 * @param id id given by the caller
	 * @param nameValuePairs response headers starting with "BLIPCamera-"
	 * @param data frame data
	 * @param timestamp frame timestamp
	 */
	public void onFrame(final int id, final ArrayList<NameValuePair> nameValuePairs,
			final byte[] data, final long timestamp);

}
