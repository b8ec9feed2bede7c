package com.zaldanex;

import android.graphics.Bitmap;

/**
 * A Runnable for a SlowPowerUp class.
 * When executed, it runs in the background, while the game is running.
 * It decreases the ADD_TO_VX_RATIO and GAME_VX_RATIO constants for a SlowPowerUp duration (5 seconds)
 */
public class SlowPowerUpRunnable extends PowerUpRunnable implements Runnable {
//------------------------------------------------------------------------- CONSTRUCTOR
    public SlowPowerUpRunnable(GameView game, Bitmap smallBitmap) {
        // The slow effect lasts 5000 ms.
        super(game, smallBitmap, 5000L);
    }

//------------------------------------------------------------------------- METHODS
    @Override
    public void run() {
        // Set the game to be slow
        // Adds the PowerUp to the list, and picture will be drawn on the screen
        synchronized (game) {
            // Set under the game's lock so the drawing code sees the flag and the list entry
            // change together.
            game.slow = true;
            game.powerUps.add(this);
        }

        // Game will slow down and restore to the same speed after the PowerUp duration
        Constants.ADD_TO_VX_RATIO /= 2;
        Constants.GAME_VX_RATIO /= 2;
        Constants.VX_TO_MOVE_BACKGROUND = 1;
        Constants.ADD_TO_COIN_ROTATION = 1;
        // Blocks this executor thread for the full duration before restoring.
        super.wasteTime(); // waiting

        synchronized (game) {
            // Restoring old speed
            Constants.ADD_TO_VX_RATIO *= 2;
            Constants.GAME_VX_RATIO *= 2;
            Constants.VX_TO_MOVE_BACKGROUND = 2;
            Constants.ADD_TO_COIN_ROTATION = 2;

            // Removing the PowerUp from the PowerUps list (so it will not be painted again)
            game.powerUps.remove(this);

            // Game is no longer slow, and spawnStuff may spawn another slow power-up or a crazy saw
            game.slow = false;
            game.spawnedSlow = false;
        }

    }

}
