/*
 * A swinging obstacle hung from its top edge: update moves its angle by an amount taken from the
 * game speed and reverses direction once the angle passes ±π, after which done() reports true.
 * getActualRect gives the box the chain covers at the current angle, and the swoosh sound plays at
 * most once per chain.
 */
package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Chain extends RotatingFlyingObstacle {
	private int sign = 1;
	private int timesSwung=0;
	private boolean done = false;
	public Chain(float x, float y, float width, float height) {
		super(false, x, y, width, height);
		degrees = -Math.PI;
	}
	
	private boolean playedSwoosh = false;
	
	@Override
	public void rotateAndDraw(Canvas canvas, Paint paint, Bitmap bitmap) {
		float centerX = centerX();
		float centerY = this.top;
		canvas.save();
    	canvas.rotate((float)((float)degrees * 180 / Math.PI), centerX, centerY);
    	canvas.drawBitmap(bitmap, left, this.top, paint);
    	canvas.restore();
    }
	
	public void update(float vx, float friction, boolean charging)
	{
		double vxRatio = sign * (vx / friction);
		// The step shrinks as the angle grows: at angle 0 it is 0.4 times vx/friction, near ±π
		// about 0.1 times, and charging halves it.
		float multiplier = (float) (vxRatio * (0.4f/(Math.abs(degrees)+1)));
		if (charging)
			multiplier /= 2f;
		degrees += multiplier * Constants.ADD_TO_DEGREES;
		if ((degrees < -Math.PI) || (degrees > Math.PI))
		{
			sign = -sign;
			timesSwung++;
			if (timesSwung >= 1)
				done = true;
		}
	}
	
	public boolean done()
	{
		return done;
	}
	
	public RectF getActualRect()
	{
		float newHeight = (float) (super.height() * Math.cos(degrees));
		// At angle 0 the box is a zero-width strip of full height at the centre; at π/2 it spans
		// one height to the left of centre with zero height. Its top is always 0.
		float rightPoint = centerX() - (float) (super.height() * Math.sin(degrees));
		float leftPoint = Math.min(rightPoint, centerX());
		rightPoint = Math.max(rightPoint, centerX());
		return new RectF(
				leftPoint,
				0,
				rightPoint,
				newHeight
				);
	}
	
	public void playSound(SoundManager soundManager)
	{
		soundManager.playChainSound();
	}

	public void playSwooshSound(SoundManager soundManager) {
		if (!playedSwoosh)
		{
			soundManager.playChainSwooshSound();
			playedSwoosh = true;
		}
	}
	
}
