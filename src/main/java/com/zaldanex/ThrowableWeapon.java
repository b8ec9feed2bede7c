package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.RectF;

public abstract class ThrowableWeapon  extends RectF{
	boolean dead =false;
	/**
	 *  holds the time of death of the weapon
	 */
	long dieTime;
	Bitmap bitmap;
	
	public ThrowableWeapon(float left, float top, float right,
			float bottom,Bitmap bitmap) {
		super(left, top, right, bottom);
		this.bitmap=bitmap;
	}
	
	/**
	 * Moves horizontally only; a negative xMovement moves left.
	 */
	public void move(float xMovement){
		set(left + xMovement ,top,right + xMovement,bottom);
	}
	
	
	/**
	 * Kills the weapon and sets the death time
	 */
	public void die(){
		dead=true;
		// Wall-clock milliseconds; dieTime stays 0 until die() is called.
		dieTime=System.currentTimeMillis();
	}
	
	public boolean isDead(){
		return dead;
	}
}
