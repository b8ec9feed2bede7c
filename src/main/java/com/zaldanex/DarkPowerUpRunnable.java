package com.zaldanex;

import android.graphics.Bitmap;

public class DarkPowerUpRunnable extends PowerUpRunnable implements Runnable {

	public DarkPowerUpRunnable(GameView game, Bitmap smallBitmap) {
		// The effect lasts 5000 ms.
		super(game, smallBitmap, 5000);
	}

	@Override
	public void run() {
		synchronized(game) {
			game.powerUps.add(this);
		}

		wasteTime();

		synchronized(game) {
			game.powerUps.remove(this);
			// Another dark runnable still running keeps the screen dark.
			if(!thereAreMore()) game.dark = false;
		}
	}

	private boolean thereAreMore() {
		for(PowerUpRunnable pr : game.powerUps) {
			if(pr instanceof DarkPowerUpRunnable)
				return true;
		}
		return false;
	}
}
