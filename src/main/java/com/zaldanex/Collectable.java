/*
 * Base for items placed by a rectangle, plus shared helpers that load scaled bitmaps for
 * subclasses.
 */
package com.zaldanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class Collectable {
	/**
	 * Static, so a single cached thread pool is shared by every subclass.
	 */
	protected static Executor executor = Executors.newCachedThreadPool();
	RectF rect;
	protected static final float fpsRatio = 1.33F;
	
	public Collectable(float left, float top, float right, float bottom) {
		rect = new RectF(left, top, right, bottom);
	}
	
	public RectF getRect() {
		return rect;
	}
	
	public void setRect (float left, float top, float right, float bottom) {
		rect.set(left, top, right, bottom);
	}
	
	/**
	 * Decodes a downsampled bitmap, then scales it to exactly width by height.
	 */
	protected static Bitmap initializeBitmap (Context context, int id, int width, int height) {
		Bitmap result = Constants.decodeSampledBitmapFromResource(context.getResources(), 
				id, width, height);
		result = Bitmap.createScaledBitmap(result, width, height, false);
		return result;
	}
	
	protected static Bitmap initializeSmallBitmap (Bitmap b, int width, int height) {
		// Scales to 70% of the given size, truncated, e.g. 100×100 becomes 70×70.
		return Bitmap.createScaledBitmap(b, (int)(width*0.7), (int)(height*0.7), false);
	}
}
