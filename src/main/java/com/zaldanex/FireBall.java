/*
 * Fireball weapon rectangle: one constructor sizes it from its bitmap at (x, y), the other takes
 * explicit bounds with no bitmap.
 */
package com.zaldanex;

import android.graphics.Bitmap;

public class FireBall extends ThrowableWeapon {

    public FireBall(float x, float y, Bitmap bitmap) {
        super(x, y, x + bitmap.getWidth(), y + bitmap.getHeight(), bitmap);
    }

    public FireBall(float x, float y, float right, float bottom) {
        super(x, y, right, bottom, null);
    }
}
