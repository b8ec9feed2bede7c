package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Sword extends RotatingFlyingObstacle{

	/**
	 * A sword that flies across, rotating
	 * @param upSideDown - true to indicate that it is reflected about the X axis
	 * @param left - the most left of the sword
	 * @param top - the top of the sword
	 * @param right - the most right of the sword
	 * @param bottom - the bottom of the sword
	 */
	public Sword(boolean upSideDown,float left, float top, float right,
			float bottom) {
		super(upSideDown,left,top,right,bottom);
	}
	
	/**
	 * Overriding the rotate and draw method, as the sword was not created for the be in the 
	 * middle of its rect. We shall translate it down towards the bottom of its rotatingRect
	 * by 0.25 of its length.
	 */
	@Override
	public void rotateAndDraw(Canvas canvas, Paint p ,Bitmap obstacle) {
		float rectCX = centerX();
		float rectCY = centerY();

		// variables for the destination rect, left,top
		float dLeft = left - (rectCX - left);
		float dTop ;
		// Shifts by a quarter of the half-height, upward when upside down and downward otherwise.
		if(upsideDown())
			dTop= top - ((rectCY - top)) * 1 / 4;
		else
			dTop=top + ((rectCY - top)) * 1 / 4;


		// lock canvas:
		canvas.save();

		// rotate canvas, we can do it around point or defined cordinates:
		canvas.rotate((float) (degrees() * 180.0 / Math.PI), rectCX, rectCY);
		// Drawn on the rotated canvas; the matching restore keeps the rotation from affecting
		// later drawing.
		canvas.drawBitmap(obstacle, dLeft, dTop, p);
		// unlock canvas:
		canvas.restore();
	}

	/**
	 * Rotation
	 * @param sound - the sound helper
	 * 
	 */
	@Override
	public void playSound(SoundManager sound) {
		sound.playRotateObstacleSwooshSound();
	}
}
