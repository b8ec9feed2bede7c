package com.zaldanex;

import android.graphics.Bitmap;

/**
 * Death animation: runs along one row and reports when it wraps on row 1.
 */
public class ThrowableSpriteAnimation extends SpriteAnimation{
	private boolean diedCompletely=false;

	public ThrowableSpriteAnimation(Bitmap bmp, int numOfFramePerSecond,
			int frameNumber, int columns, int rows) {
		super(bmp, numOfFramePerSecond, frameNumber, columns, rows);
		currentFrameX = 0;
		currentFrameY = 0;
	}
	
	public boolean diedCompletely(){
		return diedCompletely;
	}

	/**
	 * This update method must be changed if the number of rows vary to make it dynamic
	 * This update method gets called automatically after the flying character, in this
	 * case, the boulder is killed by the player. It is expected to be work only from 
	 * row 0 to 1
	 */
	@Override
	public boolean update(long gameTime) {
		// Moves only along the row and always reports a change.
		updateX(gameTime);
		return true;
	}
	
	@Override
	public void updateX(long gameTime){
		super.updateX(gameTime);
		// Row 1 must be set by the caller through updateY; on row 0 this never becomes true.
		if (currentFrameY==1 && currentFrameX ==0){
			diedCompletely=true;
		}
			
	}
	
	/**
	 * Returns the period till the animation finishes, which is row 1 - row 0
	 * @return - the die animation period
	 */
	public long getDieAnimationPeriod() {
		// One full row, e.g. 83 ms per frame over 6 columns is 498 ms.
		return getFramePeriod() * (columns );
	}

}
