package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * This is the SlowPowerUp class.
 * Represents a turtle in the game.
 * When collected, decreases the game velocity, and makes the coins spin slower.
 * Spawns randomly during the game, and can be collected by the hero.
 */ 
public class SlowPowerUp extends Collectable implements IPowerUp {
//------------------------------------------------------------------------- DATA
    // this bitmap is static and common to all instances of SlowPowerUp class
    static Bitmap smallBitmap;
    /**
     * Static and shared by all turtles; it is built once in initializeBitmap, not per instance.
     */
    static SpriteAnimation animation;

//------------------------------------------------------------------------- CONSTRUCTOR
    public SlowPowerUp(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

//------------------------------------------------------------------------- METHODS
    /**
     * This static method initialises the images of the turtle.
     * @param context -- Used to get the resources
     * @param height -- the game object y ratio
     * @param width -- the game object x ratio
     */
    public static void initializeBitmap(Context context, int height, int width) {
        // initializing bitmaps of the turtle
        Bitmap bitmap = initializeBitmap(context, R.drawable.turtle, width, height);
        // Only the small copy is kept. The full-size bitmap is recycled right after and must not
        // be used again.
        smallBitmap = initializeSmallBitmap(bitmap, width, height);
        bitmap.recycle();
        initializeSpriteAnimation(context, height, width);
    }

    private static void initializeSpriteAnimation(Context context, int height, int width) {
        Bitmap originalSimpleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.turtle_spritesheet);
        // The sheet is scaled to 6 object widths by one object height. Example: width 50 and
        // height 40 give a 300 x 40 px bitmap.
        Bitmap originalBitmap = Bitmap.createScaledBitmap(originalSimpleBitmap, width*6, height*1, false);
        // (int)(6*fpsRatio) truncates 7.98 to 7.
        animation = new SpriteAnimation(originalBitmap, (int)(6*fpsRatio),6,6,1);

    }

    @Override
    public SpriteAnimation getAnimation() {
        // Every turtle returns the same shared animation instance.
        return animation;
    }

    /**
     * This method is the implementation of the PowerUp Logic, and how it affects the game.
     * A SlowPowerUp decreases the velocity of the game, and makes the coins spinning slower.
     * @param game -- the game which the decreasing velocity relates to
     */
    @Override
    public void run(GameView game) {
        // Add SlowPowerUp to the game
        SlowPowerUpRunnable slowPowerUpRunnable = new SlowPowerUpRunnable(game, smallBitmap);

        // Execute the thread
        executor.execute(slowPowerUpRunnable);
    }

}
