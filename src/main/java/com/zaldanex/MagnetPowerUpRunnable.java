package com.zaldanex;

import android.graphics.Bitmap;
import android.view.View;

public class MagnetPowerUpRunnable extends PowerUpRunnable implements Runnable {

	public MagnetPowerUpRunnable(GameView game, Bitmap smallBitmap) {
		// The effect lasts 10000 ms.
		super(game, smallBitmap, 10000);

	}
	
	// Keeps the magnet on for the effect time, then turns it off if no other magnet is active.
	@Override
	public void run() {
		synchronized(game){
			game.powerUps.add(this);
		}

		game.magnet = true;
		
		wasteTime();
		    
		synchronized(game){
			game.powerUps.remove(this);
			// The flag is cleared only when no other magnet runnable remains, so overlapping
			// magnets keep it on.
			if(!thereAreMore()) game.magnet = false;
		}
		
	}
	
	// Waste time but also blink the powerUp...
	@Override
	protected void wasteTime() {
		
		long startTime = System.currentTimeMillis();
		timePassed = 0;
		int count = 0;
		int startScore = game.score;
		// The loop ends early on a loss, when the view is hidden, or when the score drops below
		// its starting value.
		while(System.currentTimeMillis() - startTime <= EffectTime && !game.Lost && game.getVisibility()==View.VISIBLE && 
				game.isShown() && game.score >= startScore) {
			// While paused, or while an earlier magnet is active, startTime moves forward so
			// elapsed time freezes. Stacked magnets therefore run one after another.
			if (game.Paused || thereAreMoreBeforeMe())
				startTime = System.currentTimeMillis() - timePassed;
			else{
				timePassed = (System.currentTimeMillis() - startTime);
				count++;
				// With 10 ms sleeps, a blink happens about every 200 ms.
				if(EffectTime - timePassed <= 2500 && count % 20 == 0){ // blink the power up during the last 2.5 seconds
					blink();
				}
			}
		
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
		
	// Checks whether any magnet power up is still in the list.
	private boolean thereAreMore() {
		synchronized(game){
			for(PowerUpRunnable pr : game.powerUps){
				if(pr instanceof MagnetPowerUpRunnable){
					return true;
				}
			}
			return false;
		}
	}
	
	// Checks whether another magnet power up was added to the list before this one.
	private boolean thereAreMoreBeforeMe() {
		synchronized(game){
			for(PowerUpRunnable pr : game.powerUps){
				if(pr instanceof MagnetPowerUpRunnable && !pr.equals(this) && 
						game.powerUps.indexOf(pr) < game.powerUps.indexOf(this)){
					return true;
				}
			}
			return false;
		}
	}

}
