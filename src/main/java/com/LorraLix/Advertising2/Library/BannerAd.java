/*
 * Places a banner ad inside a container the caller supplies and lets the caller drive its
 * lifecycle. createBanner builds the ad view and starts loading it, resume and pause pass through
 * to it, and destroy empties and resizes the container and then releases the ad view. After
 * destroy, the instance methods do nothing.
 */
package com.LorraLix.Advertising2.Library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd extends Activity
{
	private AdView adView = null;
	private ViewGroup container = null;
	
	/**
	 * Returns null without touching the container if container or adUnitId is null. Otherwise it
	 * adds the ad view before loading starts, and the request marks the emulator and each
	 * TestDeviceIds entry as test devices.
	 */
	public static BannerAd createBanner(Context context, ViewGroup container, String adUnitId)
	{
		if (container != null && adUnitId != null) {
			BannerAd bannerAd = new BannerAd();
			
			bannerAd.adView = new AdView(context);
			bannerAd.adView.setAdSize(AdSize.SMART_BANNER);
			bannerAd.adView.setAdUnitId(adUnitId);
			container.addView(bannerAd.adView);
	
			AdRequest.Builder builder = new AdRequest.Builder();
			builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
	
			for (int i = 0; i < TestDeviceIds.testDeviceIds.length; ++i) {
			      builder.addTestDevice(TestDeviceIds.testDeviceIds[i]);
			}
			
			AdRequest adRequest = builder.build();
			
			bannerAd.adView.loadAd(adRequest);
			bannerAd.container = container;
			container.setVisibility(View.VISIBLE);
			return bannerAd;
		}
		return null;
	}

	private void detachFromContainer()
	{
		if (container != null) {
			// Removes every child, not only the ad view, then sets width to MATCH_PARENT and
			// height to WRAP_CONTENT.
			container.removeAllViews();
			ViewGroup.LayoutParams lp = container.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			container.setLayoutParams(lp);
			container = null;
		}
	}
	
	public void resume()
	{
		if (adView != null) {
			adView.resume();
		}
	}
	
	public void pause()
	{
		if (adView != null) {
			adView.pause();
		}
	}
	
	public void destroy()
	{
		if (adView != null) {
			detachFromContainer();
			adView.destroy();
			adView = null;
		}
	}
}
