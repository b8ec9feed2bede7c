package com.zaldanex;

import android.graphics.Bitmap;

public class DoublePowerUpRunnable extends PowerUpRunnable implements Runnable {

    public DoublePowerUpRunnable(GameView game, Bitmap bitmap) {
        super(game, bitmap, 10000);
    }

    @Override
    public void run() {
        synchronized(game) {
            game.powerUps.add(this);
            // The score texts are parsed as plain integers. Doubling stacks, so two active
            // power-ups turn 10 into 40. Each one halves once when it expires, under the same
            // lock, which brings the value back to 10.
            Constants.COIN_SCORE_UP_TEXT = String.valueOf(Integer.parseInt(Constants.COIN_SCORE_UP_TEXT) * 2);
            Constants.DIAMOND_SCORE_UP_TEXT = String.valueOf(Integer.parseInt(Constants.DIAMOND_SCORE_UP_TEXT) * 2);
            Constants.SUPER_DIAMOND_SCORE_UP_TEXT = String.valueOf(Integer.parseInt(Constants.SUPER_DIAMOND_SCORE_UP_TEXT) * 2);
        }

        super.wasteTime();

        synchronized(game){
            Constants.COIN_SCORE_UP_TEXT = String.valueOf(Integer.parseInt(Constants.COIN_SCORE_UP_TEXT) / 2);
            Constants.DIAMOND_SCORE_UP_TEXT = String.valueOf(Integer.parseInt(Constants.DIAMOND_SCORE_UP_TEXT) / 2);
            Constants.SUPER_DIAMOND_SCORE_UP_TEXT = String.valueOf(Integer.parseInt(Constants.SUPER_DIAMOND_SCORE_UP_TEXT) / 2);
            game.powerUps.remove(this);
        }
    }
}
