package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/***********************************************************************************
 * Flying Obstacle that rotates clockwise or counter clockwise
 */
public abstract class RotatingFlyingObstacle extends FlyingObstacle{

	protected double degrees = 0;
	private double oldDegrees;
	protected boolean upsideDown;
	private double sum = 0;

	public RotatingFlyingObstacle(boolean upsideDown, float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
		this.upsideDown = upsideDown;
		if (upsideDown) {
			degrees = -degrees;
		}
	}

	/**
	 * Updates this object according to the specified data.
	 * The specified player is used for algorithmic purposes.
	 * @param player
	 * @param screenWidth
	 */
	public void update(RectF player, float screenWidth) {
		float mult = upsideDown ? -1 : 1;
		oldDegrees = degrees;
		// The angle follows the horizontal offset from player, scaled by 3π/screenWidth and
		// shifted by -2π/3. Zero offset gives -2π/3, or +2π/3 when upside down. screenWidth is a
		// divisor, so it must be non-zero.
		degrees = mult * ((centerX() - player.centerX()) * 3f * (float) Math.PI / screenWidth - (float) (2 * Math.PI / 3));
		// The sound plays after every 3π/2 radians of total turning in either direction, and the
		// count then restarts.
		sum += Math.abs(oldDegrees - degrees);
		if (sum > 3 * Math.PI / 2) {
			sum = 0;
			playSound(Constants.soundManager);
		}
	}
	public abstract void rotateAndDraw(
			Canvas canvas,
			Paint paint,
			Bitmap bitmap);

	public double degrees() {
		return degrees;
	}

	public boolean upsideDown(){
		return upsideDown;
	}
}
