package com.zaldanex;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Steps an ImageView through images stars<start>..stars<end>, playing a sound for each nonzero
 * step.
 */
public class StarsAnimation implements Runnable{
	int start;
	int end;
	// Volatile, so dismissed() on the UI thread is seen by run() on its own thread.
	volatile int current;
	long duration;
	ImageView stars;
	Activity context;
	
	/**
	 * Represents an animated image of different stars filling as time goes by
	 * @param start - the start value for the animation where all stars are empty (0 is suggested to be used)
	 * @param end - the end value of the animation, where all stars are full (3 is suggested to be used)
	 * @param duration - the duration of the total animation in ms
	 * @param stars - the image to be used for the animation , which should be named as follows, stars%d.png where %d
	 * 					ranges from start to (end-1) where "stars0.png" defines the image where all stars are empty 
	 * @param context - the context of the UI
	 */
	public StarsAnimation(int start,int end,long duration,ImageView stars,Activity context) {
		this.start = start;
		this.end = end;
		this.duration = duration;
		current=start;
		this.stars =  stars;
		this.context = context;
	}
	
	public void run() {
		if(end == start)
			return;
		long startTime = System.currentTimeMillis();
		// Sleep per step, e.g. 3000 ms over 0 to 3 stars gives 1000 ms.
		long period=duration / (end - start);
		while (current < end) {
			// Star count follows elapsed time rather than loop passes, so a late wake-up can skip
			// ahead.
			current= (int) (start + ((float) (System.currentTimeMillis() - startTime) / duration) * (end - start));
			final int rid = context.getResources().getIdentifier("stars"+current,"drawable", context.getPackageName());
			//update the stars image only if not first frame, as it is 0 stars, and as we made sure it is loaded
			//no point in loading it again		
			if(current != 0){
				// Views may only change on the UI thread, so the image swap is posted there.
				context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateScreen(rid);
				}
			});
			Constants.soundManager.playStarsSound();
			}
			try {
				Thread.sleep(period);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Updates the UI changing the stars image
	 * @param rid - the resource id to use for the animated image
	 */
	protected void updateScreen(int rid) {
		stars.setImageDrawable(context.getResources().getDrawable(rid));
	}

	public void dismissed() {
		// Makes run() leave its loop at the next check, after the current sleep.
		current=end;
	}

}
