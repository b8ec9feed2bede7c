/*
 * A collectable power-up that, when run, plays the bubble sound and sets the game view's bubble
 * flag; all instances share one scaled bitmap and have no animation.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BubblePowerUp extends Collectable implements IPowerUp {
	static Bitmap bitmap;
	
	/**
	 * getBitmap returns this shared field, so it stays null until this has been called.
	 */
	public static void initializeBitmap(Context context, int width, int height)
	{
		bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.bubble)).getBitmap();
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
	}

	public BubblePowerUp(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public SpriteAnimation getAnimation() {
		return null;
	}

	public void run(GameView gameView) {
		Constants.soundManager.playBubbleSound();
		gameView.bubble = true;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

}
