package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * This is the SmallPowerUp class.
 * Represents a magnifying glass in the game.
 * When collected, the hero is small for a duration specified.
 * Spawns randomly during the game, and can be collected by the hero.
 */ 
public class SmallPowerUp extends Collectable implements IPowerUp {
//------------------------------------------------------------------------- DATA
    // this bitmap is static and common to all instances of SmallPowerUp class
    static Bitmap smallBitmap;
    /**
     * Static and shared by all magnifying glasses; it is built once in initializeBitmap.
     */
    static SpriteAnimation animation;

//------------------------------------------------------------------------- CONSTRUCTOR
    public SmallPowerUp(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

//------------------------------------------------------------------------- METHODS
    /**
     * This static method initialises the images of the magnifying glass.
     * @param context -- Used to get the resources
     * @param height -- the game object y ratio
     * @param width -- the game object x ratio
     */
    public static void initializeBitmap(Context context, int height, int width) {
        Bitmap bitmap = initializeBitmap(context, R.drawable.magnifying_glass, width, height);
        // Only the small copy is kept; the full-size bitmap is recycled right after.
        smallBitmap = initializeSmallBitmap(bitmap, width, height);
        bitmap.recycle();
        initializeSpriteAnimation(context, height, width);
    }

    private static void initializeSpriteAnimation(Context context, int height, int width) {
        Bitmap originalSimpleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.magnifying_glass_spritesheet);
        // Same layout as the turtle sheet: 6 object widths by one height, e.g. 300 x 40 px for
        // width 50 and height 40.
        Bitmap originalBitmap = Bitmap.createScaledBitmap(originalSimpleBitmap, width*6, height*1, false);
        // (int)(6*fpsRatio) truncates 7.98 to 7.
        animation = new SpriteAnimation(originalBitmap, (int)(6*fpsRatio),6,6,1);

    }

    @Override
    public SpriteAnimation getAnimation() {
        return animation;
    }

    /**
     * This method is the implementation of the PowerUp Logic, and how it affects the game.
     * A SmallPowerUp makes the Hero small.
     * @param game -- the game which the PowerUp is activated (and the hero will be small)
     */
    @Override
    public void run(GameView game) {
        // The small flag is set at once on the caller's thread, before the runnable is queued.
        game.small = true;
        // Add SmallPowerUp to the game
        SmallPowerUpRunnable smallPowerUpRunnable = new SmallPowerUpRunnable(game, smallBitmap);

        // Execute the thread
        executor.execute(smallPowerUpRunnable);
    }
}
