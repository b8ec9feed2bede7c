/*
 * Normal-mode game view that sets shared Constants tuning on construction, scales speed with
 * score, fixes the spawn thresholds and labels the screen with its mode.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Canvas;

public class MediumGameView extends GameView implements IGame{

	String mode;
	
	public MediumGameView(Context context) {
		super(context);
		
		// These are static fields, so the values remain for any later view that does not reset
		// them.
		Constants.ADD_TO_SCORE_EVERY_ITERATION = 2;
		Constants.ODDS_TO_SPAWN_OBSTACLE = 50;
		oddsForObstacle = Constants.ODDS_TO_SPAWN_OBSTACLE;
		Constants.FLYING_OBSTACLE_VX_TO_GAME_VX_RATIO = 2.55f;
		Constants.CRAZY_SAW_VY_RATIO = 4.5f;
		mode = "Normal";

	}
	
	@Override
	public void modifyGameVx() {
		// Speed is width × GAME_VX_RATIO × (1 + score / 4000 × ADD_TO_VX_RATIO). At score 4000
		// that is the base speed × (1 + ADD_TO_VX_RATIO).
		float scoreToGameVxRatio = score / 4000.0f;
		GameVx = getWidth();
		GameVx *= Constants.GAME_VX_RATIO;
		GameVx += scoreToGameVxRatio * (GameVx * Constants.ADD_TO_VX_RATIO);
	}
	
	@Override
	public void spawnStuff(int minimumScoreNeededToSpawnCrazySaw, int minimumScoreNeededToSpawnFlyingObject){
		// The arguments are ignored, and 20 and 5000 are always passed on.
		super.spawnStuff(20, 5000);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Integer division: a height of 1080 gives text size 40.
		playBMPaint.setTextSize(getHeight() / 27);
		if (!isAdShowing()) // if an ad is showing, the mode text is drawn above it
			canvas.drawText(mode, 0, getHeight() * 0.98f, playBMPaint);
		else
			canvas.drawText(mode, 0, adLayout.getY() - getHeight() * 0.01f, playBMPaint);

	}
}
