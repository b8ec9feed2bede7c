package com.zaldanex;

/**
 * Only passes its bounds to Collectable; GameView draws it with its own diamond animation.
 */
public class Diamond extends Collectable {

	public Diamond(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}
}
