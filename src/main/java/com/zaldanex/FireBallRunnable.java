package com.zaldanex;

import android.graphics.RectF;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Moves the fireball across the screen until it hits an obstacle or leaves the screen
 */
public class FireBallRunnable implements Runnable {

    GameView game;
    FireBall fireball;
    RectF hitObstacle;
    /**
     * One Timer thread is shared by all fireballs, so their removal tasks run one after another.
     */
    private static Timer timer = new Timer();
    /**
     * A TimerTask can be scheduled only once. The hit flag ensures the schedule call below is
     * reached at most once per runnable.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            synchronized (game.weapons) {
                game.weapons.remove(fireball);
            }
        }
    };

    public FireBallRunnable(GameView game, FireBall fireball) {
        this.game = game;
        this.fireball = fireball;
    }

    @Override
    public void run() {
        //quickly check if it has already hit something (that is, from which the ball starts at)
        checkIfHit();

        // A fireball that starts past the right edge never moves, and the loop exits on its first
        // pass.
        boolean destroyed = fireball.left > game.screen.right;

        float VxRatio = Constants.FIREBALL_VX_TO_GAME_VX_RATIO;
        // Vx is sampled once. If GameVx was still 0 here, it is taken again inside the loop.
        float Vx = game.GameVx * VxRatio;
        boolean hit = false;
        while (!game.fireballAnimation.diedCompletely()) { //after a hit it keeps moving slowly until its dying animation ends
            if (destroyed || game.Lost)
                break;

            if (!game.Paused) {
                fireball.move(Vx);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(!hit){//once it has hit something, stop looking for obstacles

                    if (Vx == 0.f)
                        Vx = game.GameVx * Constants.FIREBALL_VX_TO_GAME_VX_RATIO;

                    hit = checkIfHit();

                    destroyed = fireball.left > game.screen.right;

                    if(hit) {
                        Constants.soundManager.playFireBallHitSound();
                        synchronized (game) {
                            game.removeObstacle(hitObstacle);
                            fireball.die();
                            Vx /= 5;    //fireball just hit something, so decrease it's speed
                        }
                        // After the die animation period, the task removes the fireball from
                        // weapons. Until then the loop keeps moving it at the reduced speed.
                        timer.schedule(timerTask, game.fireballAnimation.getDieAnimationPeriod()); //wait for it to die completely, and then remove it
                    }
                    else if (destroyed){
                        synchronized (game.weapons) {
                            game.weapons.remove(fireball);
                        }
                        break;
                    }
                }
            }
            // This check also runs while paused, so a destroyed game ends the loop even when
            // nothing moves.
            if (game.destroyed)
                break;
        }
    }

    /**
     * Sets hitObstacle and returns true for the first match. Because && binds tighter than ||,
     * there are three alternatives. First, overlap, unless it is a CrazySaw whose centre is left
     * of the ball. Second, a Saw whose horizontal span overlaps the ball and lies on the same side
     * of shadowZone.top. Third, an Arrow overlapping horizontally and within 1.25 ball heights
     * vertically.
     */
    private boolean checkIfHit(){
        synchronized (game) {
            for (RectF obstacle : game.obstacles) { // order doesn't metter - linear search
                try {
                    // True when the horizontal spans of ball and obstacle overlap.
                    boolean overlapsHorizontally =
                            Math.abs(fireball.centerX() - obstacle.centerX()) <
                                    (fireball.width() + obstacle.width()) / 2;

                    if (fireball.intersects(obstacle.left, obstacle.top, obstacle.right, obstacle.bottom)
                            && (fireball.centerX() < obstacle.centerX() || !(obstacle instanceof CrazySaw))
                            || obstacle instanceof Saw && overlapsHorizontally
                            && (obstacle.centerY() > game.shadowZone.top && fireball.bottom >= game.shadowZone.top
                            || obstacle.centerY() < game.shadowZone.top && fireball.top <= game.shadowZone.top)
                            || obstacle instanceof Arrow
                            && overlapsHorizontally
                            && Math.abs(fireball.centerY() - obstacle.centerY()) < 1.25 * fireball.height()) {
                        // An arrow or crazy saw destroyed by a fireball counts as dodged, once:
                        // the quick check at launch and the loop may both find the same one.
                        boolean counted = obstacle == hitObstacle;
                        hitObstacle = obstacle;
                        if (obstacle instanceof Arrow && !counted)
                            game.arrowDodges++;
                        else if (obstacle instanceof CrazySaw && !counted)
                            game.crazySawDodges++;
                        return true;
                    }
                } catch (NullPointerException e) { //may have been removed during the intersection
                    continue; //try the next obstacle
                }
            }
            return false;
        }
    }
}
