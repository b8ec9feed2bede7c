/*
 * Ghost power-up: initializeBitmap fills the static smallBitmap and animation shared by all
 * instances and must run before use. Collecting one sets game.ghost at once, before the queued
 * GhostPowerUpRunnable starts. That runnable clears the flag when no other ghost runnable remains.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GhostPowerUp extends Collectable implements IPowerUp {

    static Bitmap smallBitmap;
    static SpriteAnimation animation;

    public GhostPowerUp(float x, float y, float right, float bottom) {
        super(x, y, right, bottom);
    }

    /**
     * Height comes first in the parameters, but sizeX and sizeY are passed on in width-first
     * order.
     */
    public static void initializeBitmap(Context context, int sizeY, int sizeX) {
        Bitmap bitmap = Collectable.initializeBitmap(context, R.drawable.ghost, sizeX, sizeY);
        smallBitmap = Collectable.initializeSmallBitmap(bitmap, sizeX, sizeY);
        // Only smallBitmap is kept, so the full-size source is freed.
        bitmap.recycle();
        initializeSpriteAnimation(context, sizeY, sizeX);
    }

    private static void initializeSpriteAnimation(Context context, int sizeY, int sizeX) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost_spritesheet);
        b = Bitmap.createScaledBitmap(b, sizeX * 6, sizeY * 1, false);
        animation = new SpriteAnimation(b, (int)(6 * fpsRatio), 6, 6, 1);
    }

    @Override
    public void run(GameView game) {
        game.ghost = true;
        GhostPowerUpRunnable powerUp = new GhostPowerUpRunnable(game, smallBitmap);
        executor.execute(powerUp);
    }

    @Override
    public SpriteAnimation getAnimation() {
        return animation;
    }
}
