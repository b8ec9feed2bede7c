/*
 * Fireball power-up whose static bitmaps are shared by all instances. Collecting it only raises
 * the game's fireBalls count, and it has no sprite animation, so getAnimation returns null.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;

public class FireBallPowerUp extends Collectable implements IPowerUp{

    static Bitmap bitmap,
                  smallBitmap;

    public FireBallPowerUp(float x, float y, float right, float bottom) {
        super(x, y, right, bottom);
    }

    public static void initializeBitmap(Context context, int sizeX, int sizeY) {
        // The main image is 90% of sizeY tall, truncated to int, and is kept because getBitmap
        // returns it.
        bitmap = Collectable.initializeBitmap(context, R.drawable.fireball, sizeX, (int) (sizeY * .9f));
        smallBitmap = Collectable.initializeSmallBitmap(bitmap, sizeX, sizeY);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void run(GameView game) {
        game.fireBalls++;
    }

    @Override
    public SpriteAnimation getAnimation() {
        return null;
    }
}
