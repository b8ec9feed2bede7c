/*
 * Steps through the frames of a sprite sheet laid out in columns and rows, keeping sourceRect on
 * the current frame so the draw methods copy only that cell onto a canvas. Frames advance when a
 * game time passes lastUpdateTime by framePeriod, or they are set directly by index. The paint's
 * alpha drives the blink and ghost effects. recycleBitmap releases both bitmaps, after which the
 * draw calls return without drawing.
 */
package com.zaldanex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class SpriteAnimation {
	private Bitmap bitmap;
	protected Rect sourceRect;
	protected int columns;
	protected int rows;
	protected int frameWidth;
	protected int frameHeight;
	protected int currentFrameX;
	protected int currentFrameY;
	private boolean right=false;
	private int framePeriod;
	protected long lastUpdateTime;
	private int frameNumber;
	private Paint paint;
	/**
	 * Vertically mirrored copy of the sheet; only the flip constructor creates it, and
	 * drawScaledBitmap needs it for negative heights.
	 */
	private Bitmap flippedBitmap;
	
	
	public SpriteAnimation(Bitmap bmp, int numOfFramePerSecond, int frameNumber ,int columns,int rows) {
		paint=new Paint();
		this.bitmap = bmp;
		this.currentFrameX = 0;
		this.currentFrameY = 0;
		this.frameNumber = frameNumber;
		this.columns=columns;
		this.rows=rows;
		// Each cell is an equal share of the sheet, e.g. a 400 px wide sheet with 4 columns gives
		// 100 px frames; integer division drops any leftover pixels.
		frameWidth = bmp.getWidth() / columns;
		frameHeight = bmp.getHeight() / rows;
		sourceRect = new Rect(0, 0, frameWidth, frameHeight);
		// 10 frames per second gives a 100 ms period; a rate of 0 throws ArithmeticException.
		framePeriod = 1000 / numOfFramePerSecond;
		lastUpdateTime = 0;
	}
	
	public SpriteAnimation(Bitmap bmp,int numOfFramePerSecond, int frameNumber ,int columns,int rows,boolean flip) {
		this(bmp,numOfFramePerSecond, frameNumber,columns,rows);
		// keep a vertically mirrored copy for drawing with negative height
		Matrix matrix = new Matrix();
		matrix.preScale(1f,-1f);
		
		flippedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
	}
	
	/**
	 * Leaves bitmap, sourceRect and paint unset; the draw methods return at their null bitmap
	 * check.
	 */
	public SpriteAnimation() {
		bitmap=null;
	}

	
	/**
	 * Advances only the column and keeps the current row.
	 */
	public void updateX(long gameTime) {
		if (gameTime > lastUpdateTime + framePeriod) {
			lastUpdateTime = gameTime;
			currentFrameX++;
			// In row 0 the product is 0, so there the column wraps only at the columns check
			// below.
			if (currentFrameX * currentFrameY >= frameNumber) {
				currentFrameX = 0;
			}
			if (currentFrameX >= columns) {
				currentFrameX = 0;
			} 
		}
		sourceRect.left = currentFrameX * frameWidth;
		sourceRect.right = sourceRect.left + frameWidth;
	}
	
	
	
	/**
	 * Jumps straight to a column with no range check and leaves the row untouched.
	 */
	public void updateX(int newFrame) {
		currentFrameX =newFrame;
		sourceRect.left = currentFrameX * frameWidth;
		sourceRect.right = sourceRect.left + frameWidth;
	}
	
	
	public void updateY(int newFrame) {
		currentFrameY =newFrame;
		sourceRect.top = currentFrameY * frameHeight;
		sourceRect.bottom = sourceRect.top + frameHeight;
	}
	
	/**
	 * for (column,row) 
	 */
	public void update(int xFrame,int yFrame) {
		updateX(xFrame);
		updateY(yFrame);
	}
	
	
	/**
	 * Sets the last update time and then advances the animation as of gameTime
	 */
	public boolean update(long gameTime,long lastUpdate) {
		this.lastUpdateTime = lastUpdate;
		return update(gameTime);
	}
	
	
	/**
	 * Advances the frame column by column, moving to the next row when a row ends.
	 * Returns true if the frame changed.
	 */

	public boolean update(long gameTime) {
		// Example with 4 columns, 2 rows and 8 frames: columns 1 to 3 of row 0 follow, then column
		// 4 wraps to 0 and moves to row 1, and after row 1 wraps the row goes back to 0, cycling
		// through all 8 cells.
		if (gameTime > lastUpdateTime + framePeriod) {
			lastUpdateTime = gameTime;
			currentFrameX++;
			// Once column times row reaches frameNumber, the animation restarts at cell (0,0).
			if (currentFrameX * currentFrameY >= frameNumber) {
				currentFrameX = 0;
				currentFrameY = 0;
				sourceRect.set(0, 0, frameWidth, frameHeight);
			} else {
				if (currentFrameX >= columns) {
					currentFrameX = 0;
				} 
				sourceRect.left = currentFrameX * frameWidth;
				sourceRect.right = sourceRect.left + frameWidth;
				if (currentFrameX == 0) {
					currentFrameY++;
					if (currentFrameY >= rows) {
						currentFrameY = 0;
					} 
					sourceRect.top = currentFrameY * frameHeight;
					sourceRect.bottom = sourceRect.top + frameHeight;
				} 
			}
			return true;
		}
		return false;
	}

	public void draw(Canvas canvas, int x, int y) {
		RectF destRect = new RectF(x, y, x + frameWidth, y + frameHeight);
		if(bitmap==null)
			return;
		if (right) {
			// The source rect has its left and right edges swapped when right is set.
			canvas.drawBitmap(bitmap, new Rect(sourceRect.right, sourceRect.top, sourceRect.left, sourceRect.bottom), destRect, paint);
		} else {
			canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
		}
	}
	
	public void drawScaledBitmap(Canvas canvas, int x, int y,float width,float height) {
		// The destination is shifted by a twentieth of the height: height 100 draws from y+5 to
		// y+105, and height -100 draws from y-5 to y+95.
		RectF destRect = new RectF(x, y+height/20, x+width, y+Math.abs(height)+height/20);
		if(bitmap==null)
			return;
		if (height > 0) {
			canvas.drawBitmap(bitmap, new Rect(sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom), destRect, paint);
		} else {
			canvas.drawBitmap(flippedBitmap, new Rect(sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom), destRect, paint);
		}
	}
	
	public void flip() {
		right = !right;
	}
	
	public void right() {
		right = true;
	}
	
	public void left() {
		right = false;
	}

	public int getFrameWidth() {
		return frameWidth;
	}
	public int getFrameHeight() {
		return frameHeight;
	}


	public int getFramePeriod() {
		return framePeriod;
	}


	public int getFrameCount() {
		return frameNumber;
	}
	
	public void recycleBitmap(){
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
			// Nulling the fields makes later draw calls return early.
			bitmap=null;
		}
		if(flippedBitmap!=null && !flippedBitmap.isRecycled()){
			flippedBitmap.recycle();
			flippedBitmap=null;
		}
		
		
	}
	
	public int getCurrentFrameX(){
		return currentFrameX;
	}
	

	public int getCurrentFrameY() {
		return currentFrameY;
	}
    public void blink(){
    	// Starting from the default alpha 255, this alternates between 55 and 255, since 310 - 255
    	// = 55 and 310 - 55 = 255.
    	paint.setAlpha(310-paint.getAlpha());
    }
	public void ghost() {
		paint.setAlpha(100);
	}
	public void unGhost() {
		// Restores full opacity, which also ends any blink state.
		paint.setAlpha(255);
	}

}
