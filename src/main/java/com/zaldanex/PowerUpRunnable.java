/*
 * Times a power-up effect and makes its paint blink near the end. wasteTime blocks its calling
 * thread, checking every 10 ms, until EffectTime milliseconds of unpaused play pass or the game is
 * lost, hidden or its score falls below the value it had at the start.
 */
package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;

public class PowerUpRunnable{

	Bitmap smallBitmap;
	Paint paint;
	/**Time passed since the power up started*/
	long timePassed;
	long EffectTime;
	GameView game;
	
	public PowerUpRunnable(GameView game,Bitmap smallBitmap,long EffectTime){
		this.game = game;
		this.smallBitmap = smallBitmap;
		this.EffectTime = EffectTime;
		paint = new Paint();
	}
	
	protected void wasteTime(){
		long startTime = System.currentTimeMillis();
		timePassed = 0;
		int startScore = game.score,count = 0;
		while(System.currentTimeMillis() - startTime <= EffectTime && !game.Lost && game.getVisibility() == View.VISIBLE && game.isShown() && game.score >= startScore){
			if (game.Paused) {
				// While paused, startTime moves forward so that timePassed stays frozen.
				startTime = System.currentTimeMillis() - timePassed;
			} else {
				timePassed = System.currentTimeMillis() - startTime;
				count++;
				// In the last 2500 ms, every 20th pass, about every 200 ms or more, toggles the
				// alpha.
				if (EffectTime - timePassed <= 2500 && count % 20 == 0) {
					blink();
				}
			}
			try {
				Thread.sleep(10);
				} catch (InterruptedException e) {e.printStackTrace();}
		}
	}

	protected void blink(){
		// A new Paint starts at alpha 255, so this toggles 255, 100, 255.
		paint.setAlpha(355-paint.getAlpha());
	}

}
