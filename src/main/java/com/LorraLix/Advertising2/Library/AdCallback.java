/*
 * Reports how an ad request ended: whether an ad was shown, and an error code.
 */
package com.LorraLix.Advertising2.Library;

public interface AdCallback
{
	public void onResult(boolean isAdShown, int errorCode);
}
