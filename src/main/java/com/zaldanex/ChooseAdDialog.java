/*
 * Dialog offering diamonds for watching an ad: a video option paying 30 and another paying 15.
 * Choosing one loads an interstitial for the matching ad unit and shows a spinner. The ad is shown
 * as soon as it loads; on failure the spinner is swapped for a failure note. Closing the shown ad
 * dismisses the dialog and then credits Constants.diamonds. Dismissing by the button or by back
 * detaches the pending interstitial's listener, so a late load neither shows the ad nor pays.
 */
package com.zaldanex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ChooseAdDialog extends Dialog implements android.view.View.OnClickListener {

	public Activity context;
	ProgressBar progressBar;
	TextView failed;
	InterstitialAd interstitial;

	public ChooseAdDialog(Activity a) {
		// Full-screen translucent theme with no title bar.
		super(a, android.R.style.Theme_Translucent_NoTitleBar);
		context = a;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_ad_dialog);
		Button videoButton = (Button) findViewById(R.id.video);
		Button adButton = (Button) findViewById(R.id.ad);
		videoButton.setOnClickListener(this);
		adButton.setOnClickListener(this);
		// The amounts shown here match those credited in onAdClosed: 30 for video, 15 otherwise.
		videoButton.setText(videoButton.getText() + String.valueOf(30) + " diamonds)");
		adButton.setText(adButton.getText() + String.valueOf(15) + " diamonds)");
		findViewById(R.id.dismiss).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.s1);
		failed = (TextView) findViewById(R.id.failed);
		
		videoButton.setTypeface(Constants.typeface);
		adButton.setTypeface(Constants.typeface);
		failed.setTypeface(Constants.typeface);
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setTypeface(Constants.typeface);
		// The spinner and the failure note stay hidden until a load is started.
		failed.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video:
			loadAd(true);
			break;
		case R.id.ad:
			loadAd(false);
			break;
		case R.id.dismiss:
			dismissThisDialog();
			break;
		default:
			break;
		}
	}

	public void dismissThisDialog() {
		// The replacement listener does nothing on load, so the pending ad is never shown.
		if (interstitial != null)
			interstitial.setAdListener(new AdListener (){
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}
			});
		super.dismiss();
	}
	
	/**
	 * Routes the back key through dismissThisDialog, so a pending ad is detached there too.
	 */
	public void onBackPressed() {
		dismissThisDialog();
	};

	private void loadAd (final boolean video) {
		failed.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// Each request builds a new interstitial, which replaces any earlier one held by the
		// dialog; the earlier one is detached first, so it neither shows nor pays once it loads.
		if (interstitial != null)
			interstitial.setAdListener(new AdListener() {});
		interstitial = new InterstitialAd(context);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
	    // The banner and the interstitial use the same ad unit, chosen by the video flag.
	    final AdView mAdView = new AdView(context);
	    mAdView.setAdSize(AdSize.BANNER);
	    if (video) {
	    	mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
	     	interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
	    }
	    else {
	    	mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
	    	interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
	    }
	    // Set an AdListener for the interstitial ad.
	    interstitial.setAdListener(new AdListener() {
			
	    	@Override
	        public void onAdClosed() {
	            // The dialog is dismissed first, which swaps out this listener; the reward still
	            // applies because this call is already running.
	            dismissThisDialog();
	            // Add the rewards
	            Constants.diamonds += video ? 30 : 15;
	            return;
	        }
	    	
	    	@Override
	    	public void onAdFailedToLoad(int errorCode) {
	    		// On failure the dialog stays open, so the player can try again or dismiss it.
	    		failed.setVisibility(View.VISIBLE);
	    		progressBar.setVisibility(View.INVISIBLE);
	    	}


			@Override
	        public void onAdLoaded() {
	           showAd();
	        }
	    });
	    
	    // Create an ad request.
	    final AdRequest adRequest = new AdRequest.Builder().build();
	    
	    ll.addView(mAdView);
	    // Both loads are posted to the UI thread, as is the show in showAd.
	    context.runOnUiThread(new Runnable (){
			@Override
			public void run() {
				mAdView.loadAd(adRequest);
		    	interstitial.loadAd(adRequest);
			}
	    });
	}
	
	private void showAd () {
		context.runOnUiThread(new Runnable () {
			@Override
			public void run() {
				interstitial.show();
			}
		});
		
	}
	
	
}
