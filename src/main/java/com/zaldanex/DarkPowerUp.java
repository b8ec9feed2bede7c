package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Darkens the screen for a while. GameView initialises it last, so its smallBitmap being set means
 * every power-up bitmap is loaded.
 */
public class DarkPowerUp extends Collectable implements IPowerUp {

    static Bitmap smallBitmap;
    static SpriteAnimation animation;

    public DarkPowerUp(float x, float y, float right, float bottom) {
        super(x, y, right, bottom);
    }

    public static void initializeBitmap(Context context, int sizeY, int sizeX) {
        Bitmap bitmap = Collectable.initializeBitmap(context, R.drawable.dark, sizeX, sizeY);
        smallBitmap = Collectable.initializeSmallBitmap(bitmap, sizeX, sizeY);
        bitmap.recycle();
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.dark_spritesheet);
        // Six frames in one row, each sizeX by sizeY.
        b = Bitmap.createScaledBitmap(b, sizeX * 6, sizeY, false);
        animation = new SpriteAnimation(b, (int)(6 * fpsRatio), 6, 6, 1);
    }

    @Override
    public void run(GameView game) {
        // Set before the runnable starts so the effect is immediate.
        game.dark = true;
        executor.execute(new DarkPowerUpRunnable(game, smallBitmap));
    }

    @Override
    public SpriteAnimation getAnimation() {
        return animation;
    }
}
