/*
 * Magnet collectable whose bitmaps are static and shared, prepared once by initializeBitmap.
 * Collecting it runs a MagnetPowerUpRunnable carrying the small bitmap on the executor.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MagnetPowerUp extends Collectable implements IPowerUp{

	static Bitmap smallBitmap;
	static SpriteAnimation animation;
	
	public MagnetPowerUp(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}
	
	public static void initializeBitmap(Context c, int height, int width){
		// Initialize here the bitmaps
		Bitmap b = initializeBitmap(c, R.drawable.magnet, width, height);
		smallBitmap = initializeSmallBitmap(b, width, height);
		b.recycle();
		initializeSpriteAnimation(c, height, width);
	}
	
	private static void initializeSpriteAnimation(Context c, int height, int width){
		Bitmap bmp = BitmapFactory.decodeResource(c.getResources(), R.drawable.magnet_spritesheet);
		int rows = 1;
		int cols = 6;
		int sheetHeight = height * rows;
		// The six-frame sheet is scaled so that each frame comes out exactly width by height.
		int sheetWidth = width * cols;
		bmp = Bitmap.createScaledBitmap(bmp, sheetWidth, sheetHeight, false);
		// (int)(6 * fpsRatio) truncates 7.98 to 7.
		animation = new SpriteAnimation(bmp, (int)(cols * fpsRatio), cols, cols, rows);
	}

	@Override 
	public void run(GameView game){
		MagnetPowerUpRunnable mut = new MagnetPowerUpRunnable(game, smallBitmap);
		// Handing the effect to the executor keeps its timed loop off the caller's thread.
		executor.execute(mut);
	}
	
	@Override
	public SpriteAnimation getAnimation(){
		return animation;
	}
}
