/*
 * A ground obstacle with a VxRatio of 1 that plays the saw sound.
 */
package com.zaldanex;

public class Saw extends GroundObstacle {

	public Saw(int left, int top, int right, int bottom) {
		super(left, top, right, bottom);
		VxRatio = 1;
	}
	
	@Override
	public void playSound(SoundManager s) {
		s.playSawSound();
	}
}
