package com.zaldanex;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Shrinks the player for 10000 ms (EffectTime), then restores the sizes saved before shrinking.
 */
public class SmallPowerUpRunnable extends PowerUpRunnable implements Runnable{	
    public SmallPowerUpRunnable(GameView game,Bitmap smallBitmap) {
		super(game,smallBitmap, 10000L);
	}

	/**
     * The actual run method that is called after all the timers settings
     * The method is synchronized with the mainThread
     */
    @Override
    public void run(){
    	//save old player constants to restore them later
    	int oldPlayerHeight =game.getPlayerHeight();
    	// Both sizes are read before the shrink so the restore puts back the exact values, not a
    	// rounded-back product.
    	int oldPlayerWidth=game.getPlayerWidth();
		// The list and the shrunken sizes are changed under the game lock, which the class comment
		// says the main thread also holds.
		synchronized (game) {
			game.powerUps.add(this);
			game.up=(int) (game.up * Constants.SMALL_POWER_UP_RATIO);
			game.playerHeight=(int) (game.playerHeight * Constants.SMALL_POWER_UP_RATIO);
			game.playerWidth=(int) (game.playerWidth * Constants.SMALL_POWER_UP_RATIO);
		}
		wasteTime();
		// The sizes are restored under the game lock too.
		synchronized (game) {
			game.up=(int) (game.up / Constants.SMALL_POWER_UP_RATIO);
			// Multiplying and then dividing with int truncation can land one or two below the
			// start; such a result is snapped to the old player height.
			if (game.up == oldPlayerHeight-1  || game.up == oldPlayerHeight-2)
				game.up =oldPlayerHeight;
			game.playerHeight=oldPlayerHeight;
			game.playerWidth=oldPlayerWidth;
			game.small=false;
			game.powerUps.remove(this);
		}
    }

	@Override
	protected void wasteTime() {
		// Ends early if the score drops below its starting value or the view is hidden. Sleeping
		// 10 ms per pass, blinking every 20 frames is about every 200 ms. It starts in the last
		// 2500 ms, after 7500 ms of unpaused time.
		int frame = 0;
	    long startT = System.currentTimeMillis();
	    timePassed = 0;       
	    int oldScore= game.score;
	    // wait for time to run out and that the thread is not lost or paused, so if it is
	    //we advance time with the same pased that was before, which it just means we subtacted
	    //this time from the start time
	    while (System.currentTimeMillis() - startT <= EffectTime
	    		&& game.score >= oldScore
	    		&& game.getVisibility()== View.VISIBLE
	    		&& game.isShown())
	    {
	    	 // Moving startT forward keeps timePassed frozen, so paused or lost time is not
	    	 // counted.
	    	 if(game.Paused || game.Lost)
	    		 startT = System.currentTimeMillis()-timePassed;
	    	 else
	    	 {
	    		 timePassed = System.currentTimeMillis() - startT;
	    		 frame++;
	    		 if ((EffectTime - timePassed <= 2500 && frame%20==0))
	    			 blink();
	    	 }
	    	 try {
					Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    }
	}  
}
