// Stand-in for Google Mobile Ads' AdListener (no ad SDK is served here): only the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
