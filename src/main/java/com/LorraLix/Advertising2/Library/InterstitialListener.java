/*
 * Turns interstitial load events into one AdCallback result per event, showing the ad as soon as
 * it loads.
 */
package com.LorraLix.Advertising2.Library;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialListener extends AdListener
{
  private final InterstitialAd interstitialAd;
  private final AdCallback callback;

  InterstitialListener(final InterstitialAd interstitialAd, final AdCallback callback) {
    super();
    this.interstitialAd = interstitialAd;
    this.callback = callback;
  }

  @Override
  public void onAdFailedToLoad(final int errorCode) {
    if (callback != null) {
      callback.onResult(false, errorCode);
    }
  }

  @Override
  public void onAdLoaded() {
    // Error code 0 covers both an ad that reported loaded but isn't, and an ad that was shown, so
    // only isAdShown tells them apart. show() runs before the callback.
    if (!interstitialAd.isLoaded()) {
      if (callback != null) {
        callback.onResult(false, 0);
      }
    } else {
      interstitialAd.show();

      if (callback != null) {
        callback.onResult(true, 0);
      }
    }
  }
}
