package com.zaldanex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XP bar animation for the main activity
 * Color of the bar shifts from red towards green as the bar fills up
 * 
 */
public class XpBarAnimation implements Runnable{

	int start;
	int end;
	long duration;
	
	int current;
	
	int xpForNextLvl;
	ProgressBar xpBar;
	TextView xpText;
	Activity context;
	
	/**
	 * @param start
	 * @param end
	 * @param duration in milliseconds
	 * @param xpForNextLvl
	 * @param xpBar
	 * @param xpText
	 * @param context
	 */
	public XpBarAnimation(int start, int end, long duration,int xpForNextLvl , ProgressBar xpBar, TextView xpText,Activity context){
		this.start = start;
		this.end = end;
		this.duration =duration;
		current = start;
		this.xpForNextLvl = xpForNextLvl;
		this.xpBar = xpBar;
		this.xpText = xpText;
		this.context= context;
	}
	
	public void run(){
		
		// Returning here when end equals start keeps the division by end - start below from
		// dividing by zero. If end is below start, the loop is never entered.
		if(end== start)
			return;
		
		long startTime = System.currentTimeMillis();
		
		final int max = xpBar.getMax();
		// Sleep per tick spreads the span over the duration, e.g. 1000 ms over 200 XP sleeps 5 ms.
		// A duration shorter than the span gives 0.
		long step = duration / (end - start);


		while(current < end){
			// Progress comes from elapsed time, not from counting ticks, e.g. 500 of 1000 ms from
			// 0 to 200 gives 100.
			current = (int) (start + ((float) (System.currentTimeMillis() - startTime) / duration) * (end- start));
			
			if(current < max){
				// Example: current 50 of max 100 gives percent 127, so red is 128 and green is
				// 190. Green is full from two thirds of max.
				final int percent = Math.min(255*current/max, 255);
				final int green = (int)Math.min(percent*1.5, 255);
				
				// The color is computed before this clamp to Constants.xp.
				if(current> Constants.xp)
					current = Constants.xp;
				// The UI runnable shows this tick's clamped value, not a later recompute.
				final int shown = current;
				
				// Views are only touched on the UI thread.
				context.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						xpBar.setProgress(shown);
						xpBar.getProgressDrawable().setColorFilter(Color.argb(200, 255-percent, green, 0), PorterDuff.Mode.DARKEN);
						xpText.setText(shown+ " / " + xpForNextLvl + " XP");
						xpText.invalidate();
					}});
			}

			
			try {
				Thread.sleep(step);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}


	}
}
