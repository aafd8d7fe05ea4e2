/*
 * Starts loading one new interstitial on each call. The listener is attached before loadAd, shows
 * the ad once it loads and reports to the callback, which may be null.
 */
package com.LorraLix.Advertising2.Library;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdLoader
{
	/**
	 * Requests carry the same test devices as BannerAd: the emulator, then each TestDeviceIds
	 * entry in array order.
	 */
	public static void loadInterstitial(final Context context, final String adUnitId, final AdCallback callback)
	{
	    InterstitialAd interstitialAd;
	    InterstitialListener listener;

	    interstitialAd = new InterstitialAd(context);
	    interstitialAd.setAdUnitId(adUnitId);
	    listener = new InterstitialListener(interstitialAd, callback);
	    interstitialAd.setAdListener(listener);

	    AdRequest.Builder builder = new AdRequest.Builder();
	    builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

	    for (int i = 0; i < TestDeviceIds.testDeviceIds.length; ++i) {
	      builder.addTestDevice(TestDeviceIds.testDeviceIds[i]);
	    }

	    AdRequest adRequest = builder.build();
	    interstitialAd.loadAd(adRequest);
	}
	
}
