/*
 * Hard variant of the game view. Its constructor writes harder tuning into the static Constants,
 * which the last built view overrides for all views. It keeps the base speed curve and labels each
 * frame with its mode.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Canvas;

public class HardGameView extends GameView implements IGame {

    String mode;

    public HardGameView(Context _context) {
        super(_context);
        Constants.ADD_TO_SCORE_EVERY_ITERATION = 2;

        Constants.ODDS_TO_SPAWN_OBSTACLE = 40;
        // Copied after the static is set, so this view starts with odds of 40.
        oddsForObstacle = Constants.ODDS_TO_SPAWN_OBSTACLE;
        Constants.FLYING_OBSTACLE_VX_TO_GAME_VX_RATIO = 2.55F;
        Constants.CRAZY_SAW_VY_RATIO = 4.5f;

        mode = "Hard";
    }

    @Override
    public void modifyGameVx() {
        super.modifyGameVx();
    }

    @Override
    public void spawnStuff(int minimumScoreNeededToSpawnCrazySaw, int minimumScoreNeededToSpawnFlyingObject){
        // The arguments are ignored. The values are always 20 and 20.
        super.spawnStuff(20,20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer height/27 sets the label size, and the label is drawn above the ad layout when
        // an ad shows.
        playBMPaint.setTextSize(this.getHeight() / 27);
        if(!isAdShowing())
            canvas.drawText(mode, 0, this.getHeight() * .98f, playBMPaint);
        else
            canvas.drawText(mode, 0, this.adLayout.getY() - this.getHeight() * .01f, playBMPaint);
    }
}
