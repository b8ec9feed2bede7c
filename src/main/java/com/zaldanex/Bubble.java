/*
 * A FireBall subtype with no behaviour of its own, built from a position and bitmap.
 */
package com.zaldanex;

import android.graphics.Bitmap;

public class Bubble extends FireBall {

	public Bubble(float x, float y, Bitmap bitmap) {
		super(x, y, bitmap);

	}

}
