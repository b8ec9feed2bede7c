/*
 * A collectable that acts as the power-up it wraps: run passes the game straight to it. All
 * instances share one static sprite animation built by initializeBitmap, so that call must come
 * before getAnimation returns anything but null.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class RandomPowerUp extends Collectable implements IPowerUp{

	IPowerUp powerUp;
	static SpriteAnimation animation;
	
	public RandomPowerUp(IPowerUp powerUp,float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
		this.powerUp = powerUp;
	}
	
	public static void initializeBitmap(Context context,int hitBoxHeight,int hitBoxWidth){
		initializeSpriteAnimation(context, hitBoxHeight, hitBoxWidth);
	}
	
	private static void initializeSpriteAnimation(Context context,int hitBoxHeight,int hitBoxWidth){
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.random_spritesheet);
		// The sheet is scaled to six hit-box widths by one hit-box height, for example 300×40
		// pixels for a 50×40 hit box.
		int animationHeight = 1 * hitBoxHeight;int animationWidth = 6 * hitBoxWidth;
		bitmap = Bitmap.createScaledBitmap(bitmap, animationWidth, animationHeight, false);
		// (int)(fpsRatio * 6) truncates to 7.
		animation = new SpriteAnimation(bitmap, (int)(fpsRatio * 6), 6, 6,1);
	}
	
	@Override
	public void run(GameView game) {
		powerUp.run(game);
	}

	@Override
	public SpriteAnimation getAnimation() {
		return animation;
	}

}
