/*
 * A flying obstacle whose one behaviour of its own is playing the arrow sound.
 */
package com.zaldanex;

public class Arrow extends FlyingObstacle {

	public Arrow(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	@Override
	public void playSound(SoundManager s) {
		s.playArrowSound();
	}
}
