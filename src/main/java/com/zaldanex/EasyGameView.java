/*
 * Easy variant of the game view. Its constructor writes the easy tuning into the static Constants,
 * so whichever view was built last sets these shared values. It also replaces the speed curve and
 * the spawn thresholds, and adds a mode label to each frame.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Canvas;

public class EasyGameView extends GameView implements IGame {

    String mode;

    public EasyGameView(Context _context) {
        super(_context);
        Constants.ADD_TO_SCORE_EVERY_ITERATION = 3;
        Constants.ODDS_TO_SPAWN_OBSTACLE = 75;
        // Copied after the static is set, so the instance field starts at 75.
        oddsForObstacle = Constants.ODDS_TO_SPAWN_OBSTACLE;
        Constants.FLYING_OBSTACLE_VX_TO_GAME_VX_RATIO = 1.75F;
        Constants.CRAZY_SAW_VY_RATIO = 2.f;

        mode = "Easy";
    }

    @Override
    public void modifyGameVx() {
        // Speed becomes width × GAME_VX_RATIO × (1 + score/8000 × ADD_TO_VX_RATIO); at score 4000
        // the added share is half of ADD_TO_VX_RATIO.
        float scoreToGameVxRatio = score / 8000.0F;
        GameVx = this.getWidth();
        GameVx *= Constants.GAME_VX_RATIO;
        GameVx += scoreToGameVxRatio * (GameVx * Constants.ADD_TO_VX_RATIO);
    }

    @Override
    public void spawnStuff(int minimumScoreNeededToSpawnCrazySaw, int minimumScoreNeededToSpawnFlyingObject){
            // The arguments are ignored. The values are always 5000 and 10000.
            super.spawnStuff(5000,10_000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getHeight() is an int, so the size is truncated: a height of 1080 gives 40.
        playBMPaint.setTextSize(this.getHeight() / 27);
        // The label sits at 98% of the height, or 1% of the height above the ad layout while an ad
        // is showing.
        if(!isAdShowing())
            canvas.drawText(mode, 0, this.getHeight() * .98f, playBMPaint);
        else
            canvas.drawText(mode, 0, this.adLayout.getY() - this.getHeight() * .01f, playBMPaint);
    }
}
