/*
 * An image view that, on every layout pass, moves itself so its right edge meets screenWidth; a
 * 200-pixel-wide view on a 1080-pixel screen lands at x 880.
 */
package com.zaldanex;

import android.content.Context;
import android.widget.ImageView;

public class ShareImageButton extends ImageView{

	int screenWidth;
	
	public ShareImageButton(Context context,int screenWidth) {
		super(context);
		this.screenWidth = screenWidth;
	}

	@Override
	 public void onLayout (boolean changed, int left, int top, int right, int bottom){
	     super.onLayout(changed, left, top, right, bottom);
	     setX((float)(screenWidth - getWidth()));
	}
}
