/*
 * Rotating obstacle drawn as a bitmap spun about the obstacle's center by its current angle; it
 * plays a swoosh sound when triggered.
 */
package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Axe extends RotatingFlyingObstacle {
	public Axe(boolean upside_down, float left, float top, float right, float bottom) {
		super(upside_down, left, top, right, bottom);
	}

	public void rotateAndDraw(Canvas canvas, Paint paint, Bitmap bmp) {
		float cX = centerX();
		float cY = centerY();

		// distance from the center
		float dX = cX - left;
		float dY = cY - top;

		// Shifts the bitmap left by half the width: left 100 with centerX 140 gives 60. The top
		// moves by a quarter of the half-height, up when upside down and down otherwise.
		float newLeft = left - dX;

		//top is either up or down, based on gravity, up: upside_down, down: !upside_down
		float newTop;
		if(upsideDown()) {
			newTop = top - dY * 1f / 4f;
		} else {
			newTop = top + dY * 1f / 4f;
		}
		
		canvas.save();
		// degrees() is converted from radians because Canvas.rotate takes degrees; save and
		// restore keep the rotation off later draws.
		canvas.rotate((float) (degrees() * 180.0 / Math.PI), cX, cY);
		canvas.drawBitmap(bmp, newLeft, newTop, paint);
		canvas.restore();
	}
	
	@Override
	public void playSound(SoundManager soundManager) {
		soundManager.playRotateObstacleSwooshSound();
	}
}
