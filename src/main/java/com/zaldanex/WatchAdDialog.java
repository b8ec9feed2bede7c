package com.zaldanex;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Offers 30 diamonds for watching an interstitial ad; the yes button starts the ad request.
 */
public class WatchAdDialog extends YesNoDialog {
	InterstitialAd interstitial;
	Random random=new Random();
	ProgressBar progressBar;
	TextView failed;

		/**
		 * Creates the dialog to show if the user wants to watch an ad to get 30 diamond,
		 * which is a dialog with a yes/now option and the OnClick for the yes button 
		 * is set to loadAd method of this class, to take the action of requesting an ad
		 * @param activity - the activity to be covered my the dialog
		 * @param msg - the message to be showed
		 */
		public WatchAdDialog(Activity activity, String msg) {
			super(activity, msg);
		}
		
		@Override
	    protected void onCreate(Bundle savedInstanceState) { 

  
			// Must come before setContentView, or Android throws when the feature is requested.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

	        setContentView(R.layout.watch_ad_dialog);
	        super.onCreateForChild();
	        //setting the onClick for the yes option(which cant be done in the parent)
	        super.setAction(new View.OnClickListener() {
	        	 public void onClick(View v) {
	        		 //load the ad
	     			loadAd();
	         }});
	        
	        progressBar = (ProgressBar) findViewById(R.id.s1);
	        failed = (TextView) findViewById(R.id.failed);
	        failed.setTypeface(Constants.typeface);
	        TextView text=(TextView) findViewById(R.id.textView1);
	        text.setTypeface(Constants.typeface);
	        failed.setVisibility(View.INVISIBLE);
	        progressBar.setVisibility(View.INVISIBLE);

	        refresh((Activity) context);
		}
		
		
		@Override
		public void onClick(View v){
			int id = v.getId();
			switch (id){
		     case  R.id.yes:
		    	// action is the loadAd listener set in onCreate.
		    	action.onClick(v);
		    	Constants.soundManager.playAcceptSound();
		    	break;
		     case  R.id.no:
		    	this.dismissThisDialog();
		    	Constants.soundManager.playDeclineSound();
		    	break;
			}
		}
		
		/**
		 * dismisses this dialog and removes listeners that could be watching this dialog
		 * if there is a couple of ads loaded in memory
		 */
		@Override
		public void dismissThisDialog(){
			// Replaces the listener with one that does nothing, so a later close of this ad
			// neither dismisses again nor grants diamonds.
			if(interstitial !=null){
				interstitial.setAdListener(new AdListener(){
				     public void onAdLoaded() {
				     	//otherwise the onclose will be called for the first ad
				     }
				});
			}	
			super.dismiss();
		}
		
		@Override
		 public void onBackPressed() { 
			 this.dismissThisDialog();
			 
		}
		
		
		/**
		 * Requests an ad and shows it once it has loaded
		 */
		private void loadAd() {
			//pick one of two ad unit ids at random
			final boolean adID1 = random.nextBoolean();
			// Each tap builds a new interstitial and clears any earlier failure text. The earlier
			// interstitial is detached first, so it neither shows nor pays once it loads.
			failed.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			
			if (interstitial != null)
				interstitial.setAdListener(new AdListener() {});
			interstitial = new InterstitialAd(context);
	        LinearLayout headerLayout = new LinearLayout(context);
	        headerLayout.setOrientation(LinearLayout.VERTICAL);
			
			AdView mAdView = new AdView(context);
		    mAdView.setAdSize(AdSize.BANNER);
	        
	        if(adID1){
	        	mAdView.setAdUnitId("YOUR_AD_UNIT_ID_1");
	        	interstitial.setAdUnitId("YOUR_AD_UNIT_ID_1");
	        }else{
	        	mAdView.setAdUnitId("YOUR_AD_UNIT_ID_2");
	        	interstitial.setAdUnitId("YOUR_AD_UNIT_ID_2");
	        }
	        
	        
	        // Only closing a shown ad grants the diamonds. A load failure shows the failure text
	        // and hides the progress bar.
	        interstitial.setAdListener(new AdListener() {
	         
	           @Override
	           public void onAdClosed() {
	           	// Dismissing first swaps in the no-op listener before the 30 diamonds are added.
	           	dismissThisDialog();
	        	Constants.diamonds += 30;
	           }
	           
	           @Override
				public void onAdFailedToLoad(int arg0) {
					failed.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}

			      @Override
			      public void onAdLoaded() {
			    	  // The ad is shown as soon as it loads, with no further user action.
			    	  showAd();
			      }
	         });
	        
	        final AdRequest adRequest = new AdRequest.Builder().build();
	        headerLayout.addView(mAdView);
	        ((Activity)context).runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
			        mAdView.loadAd(adRequest);
					interstitial.loadAd(adRequest);
		        }
	        });
		
		}
		
		/**
		 * Displays the ad after is is finished loading
		 */
		private void showAd(){
			((Activity)context).runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	interstitial.show();
		        	//make sure that the ad will be shown only if the user watchesad rather than
		        	//showing it if he exists the dialog when he has a request
		        	confirmed=true;
		        }
			});
		}
		
		
		/**
		 * Refreshes the dialog and sets up the onClick buttons, sizes etc..
		 * set the calling activity
		 */
		@Override
		protected void refresh(Activity context){
			super.refresh(context);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
	           // Starts from the current window attributes so only the size changes.
	           WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	           params.copyFrom(getWindow().getAttributes());

	           DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	           context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	           params.width   = mDisplayMetrics.widthPixels;
	           params.height  = mDisplayMetrics.heightPixels;
	           
	           // 80% of screen width and 50% of height, e.g. 1080x1920 gives 864x960.
	           params.width=(int) (params.width * 0.8);
	           params.height=(int) (params.height * 0.5);
	           
	           getWindow().setAttributes(params);
		}
		

}
