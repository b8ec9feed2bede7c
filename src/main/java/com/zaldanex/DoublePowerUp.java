/*
 * Treasure power-up: initializeBitmap fills the static smallBitmap and animation shared by all
 * instances, so it must run before run or getAnimation are used. Collecting one queues a
 * DoublePowerUpRunnable, which doubles the score texts for 10000 ms.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DoublePowerUp extends Collectable implements IPowerUp {

    static Bitmap smallBitmap;
    static SpriteAnimation animation;

    public DoublePowerUp(float x, float y, float right, float bottom) {
        super(x, y, right, bottom);
    }

    /**
     * The parameters come height first, yet sizeX and sizeY are passed on to Collectable in
     * width-first order; FireBallPowerUp's version takes width first.
     */
    public static void initializeBitmap(Context context, int sizeY, int sizeX) {
        Bitmap bitmap = Collectable.initializeBitmap(context, R.drawable.treasure, sizeX, sizeY);
        smallBitmap = Collectable.initializeSmallBitmap(bitmap, sizeX, sizeY);
        // Only smallBitmap is kept, so the full-size source is freed here and must not be drawn
        // afterwards.
        bitmap.recycle();
        initializeSpriteAnimation(context, sizeY, sizeX);
    }

    private static void initializeSpriteAnimation(Context context, int sizeY, int sizeX) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.treasure_spritesheet);
        b = Bitmap.createScaledBitmap(b, sizeX * 6, sizeY * 1, false);
        // (int)(6 * fpsRatio) truncates 7.98 to 7.
        animation = new SpriteAnimation(b, (int)(6 * fpsRatio), 6, 6, 1);
    }

    @Override
    public void run(GameView game) {
        DoublePowerUpRunnable powerUp = new DoublePowerUpRunnable(game, smallBitmap);
        executor.execute(powerUp);
    }

    @Override
    public SpriteAnimation getAnimation() {
        return animation;
    }
}
