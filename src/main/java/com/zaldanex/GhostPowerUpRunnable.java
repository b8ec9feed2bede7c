/*
 * Runs one 5000 ms ghost effect, registered in game.powerUps under the game lock. Ghost runnables
 * queue by their order in that list: each one's clock only advances while no earlier ghost
 * runnable is listed, so stacked pickups run back to back. Only the last listed one drives the
 * player's blink and turns ghost off when it is removed.
 */
package com.zaldanex;

import android.graphics.Bitmap;
import android.view.View;

public class GhostPowerUpRunnable extends PowerUpRunnable implements Runnable {

    boolean blinking;
    public GhostPowerUpRunnable(GameView game, Bitmap bitmap) {
        super(game, bitmap, 5000);
    }

    @Override
    public void run() {
        synchronized(game) {
            game.powerUps.add(this);
        }

        game.playerAnimation.ghost();
        wasteTime();

        synchronized(game) {
            game.powerUps.remove(this);
            // This runnable has already been removed, so indexOf(this) is -1 and any remaining
            // ghost runnable counts as after it; ghost stays on while one is left.
            if(!thereAreMoreAfterMe()) {
                game.ghost = false;
                game.playerAnimation.unGhost();
            }
        }
    }

    @Override
    protected void wasteTime() {
        int timeBlinked = 0;
        long oldTime = System.currentTimeMillis();
        timePassed = 0;
        int scoreWhenEnabled = game.score; //create local copy of the score field of the gameview
        while (System.currentTimeMillis() - oldTime <= EffectTime
                && !game.Lost && game.getVisibility() == View.VISIBLE && game.isShown() && (game.score >= scoreWhenEnabled)) {

            if(!game.Paused && !thereAreMoreBeforeMe()) { //effect time only runs while no earlier ghost power-up is active
                timePassed = System.currentTimeMillis() - oldTime;
                timeBlinked++;
                // Blinks only in the last 2500 ms, once every 20 active passes of about 10 ms
                // each, so roughly every 200 ms.
                if (EffectTime - timePassed <= 2500 && timeBlinked % 20 == 0) {
                    blink();
                }
            }
            else
                oldTime = System.currentTimeMillis() - timePassed;

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void blink() {
        if(!thereAreMoreAfterMe()) {
            blinking = true;
            game.playerAnimation.blink();
        }
        super.blink();
    }

    private boolean thereAreMoreAfterMe(){
        // Both helpers lock game again; Java monitors are reentrant, so calling them inside run's
        // synchronized block does not deadlock.
        synchronized (game) {
            for (PowerUpRunnable powerUp : game.powerUps)
                if ((powerUp instanceof GhostPowerUpRunnable) && !powerUp.equals(this) && game.powerUps.indexOf(powerUp) > game.powerUps.indexOf(this))
                    return true;
            return false;
        }
    }

    private boolean thereAreMoreBeforeMe(){
        synchronized (game) {
            for (PowerUpRunnable powerUp : game.powerUps)
                if ((powerUp instanceof GhostPowerUpRunnable) && !powerUp.equals(this) && game.powerUps.indexOf(powerUp) < game.powerUps.indexOf(this))
                    return true;
            return false;
        }
    }
}
