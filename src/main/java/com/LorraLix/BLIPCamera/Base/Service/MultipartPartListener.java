/*
 * Gets each part's headers, as name-value pairs, and its body bytes.
 */
package com.LorraLix.BLIPCamera.Base.Service;

import java.util.ArrayList;

public interface MultipartPartListener
{
	void onPartReceived (int id, ArrayList headers, byte []data);
}
