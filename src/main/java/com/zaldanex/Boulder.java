/*
 * A rolling ground obstacle that sets its speed ratio from a constant, draws its bitmap rotated
 * about its centre and plays the boulder sound.
 */
package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Boulder extends RotatingGroundObstacle {
	public Boulder(boolean isBottom, int left, int top, int right, int bottom) {
		super(isBottom, left, top, right, bottom);
		VxRatio = Constants.BOULDER_VX_TO_GAME_VX_RATIO;
	}
	public void rotateAndDraw(Canvas canvas, Paint paint, Bitmap bitmap) {
		canvas.save();
    	// The value from degrees() is treated as radians and halved, so a value of 2π draws a 180
    	// degree turn.
    	canvas.rotate((float)(degrees()/2 * 180 / Math.PI), centerX(), centerY());
    	canvas.drawBitmap(bitmap, left, top, paint);
    	canvas.restore();
    }
	public void playSound(SoundManager soundManager)
	{
		soundManager.playBoulderSound();
	}
}
