package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/***********************************************************************************
 * Ground Obstacle that rotates clockwise or counter clockwise
 */
public abstract class RotatingGroundObstacle extends GroundObstacle{

	/**
	 * Upside-down obstacles start at -180 instead of 180.
	 */
	protected float degrees = 180;
	private boolean upsideDown;
	
	public RotatingGroundObstacle(boolean upsideDown, float left, float top,
			float right, float bottom) {
		super(left, top, right, bottom);
		this.upsideDown = upsideDown;
		if(upsideDown)
			degrees = -degrees;
	}

	/**
	 * Updates this object according to the specified VxRatio and dTime.
	 * @param VxRatio
	 * @param dTime
	 * @param slow
	 */
	public void update(float VxRatio,float dTime,boolean slow){
		// Normal obstacles turn toward lower degrees and upside-down ones toward higher.
		float mult = upsideDown ? 1 : -1;
		// The step scales with VxRatio per dTime and is halved when slow. dTime must be non-zero.
		degrees += mult * (VxRatio / dTime) * (slow ? 0.5f : 1f) *  Constants.ADD_TO_DEGREES;
	}
	
	public abstract void rotateAndDraw(Canvas canvas,Paint paint,Bitmap bitmap);

	public float degrees() {
		return degrees;
	}
	public boolean upsideDown(){
		return upsideDown;
	}
}
