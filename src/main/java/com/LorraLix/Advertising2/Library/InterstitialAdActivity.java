/*
 * Shows a full-screen interstitial for the ad unit id passed in the "AdUnitId" intent extra. The
 * activity acts as its own AdCallback and closes itself as soon as the loader reports any result,
 * shown or failed, whatever the error code.
 */
package com.LorraLix.Advertising2.Library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class InterstitialAdActivity extends Activity implements AdCallback
{
	@Override
	public void onResult(boolean isAdShown, int errorCode)
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before setContentView, so this comes ahead of the
		// blank content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    boolean isArgValid = false;
	    
	    Intent intent = getIntent();
	    if (intent != null) {
	    	String adUnitId = intent.getStringExtra("AdUnitId");
	    	if (adUnitId != null && adUnitId.length() > 0) {
	    		isArgValid = true;
	    		setContentView(new View(this));
	    		InterstitialAdLoader.loadInterstitial(this, adUnitId, this);
	    	}
	    }
	    
	    // A missing intent, a missing extra or an empty id finishes the activity at once, without
	    // any ad request.
	    if (!isArgValid) {
	    	finish();
	    }
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
