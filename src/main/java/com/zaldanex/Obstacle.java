/*
 * A rectangle that serves as an obstacle's bounds, with a hook each subclass fills in to play its
 * own sound.
 */
package com.zaldanex;

import android.graphics.RectF;

public abstract class Obstacle extends RectF {
	public Obstacle(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}
	public abstract void playSound(SoundManager s);
}
