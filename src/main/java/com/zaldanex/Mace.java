/*
 * Rotating obstacle that draws its bitmap turned about its centre and offset from its bounds, and
 * plays the rotating swoosh sound.
 */
package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Mace extends RotatingFlyingObstacle {
	
	public Mace(boolean upsideDown, float left, float top, float right, float bottom) {
		super(upsideDown, left, top, right, bottom);
	}

	@Override
	public void rotateAndDraw(Canvas canvas, Paint paint, Bitmap bitmap) {
		// draw obstacle
		float centerX = centerX();
		float centerY = centerY();
		// The bitmap sits half a width left of left, and a quarter of the half-height below top,
		// or above it when upside down.
		float drawLeft = left - (centerX - left);
		float drawTop = upsideDown() ? (top - (centerY - top) * 1 / 4) : (top + (centerY - top) * 1 / 4);
		
		canvas.save();
		// degrees() is converted from radians for Canvas.rotate. save and restore keep the
		// rotation from affecting later drawing.
		canvas.rotate((float) (degrees() * 180.0 / Math.PI), centerX, centerY);
		canvas.drawBitmap(bitmap, drawLeft, drawTop, paint);
		canvas.restore();
	}


	@Override
	public void playSound(SoundManager manager) {
		manager.playRotateObstacleSwooshSound();
	}
}
