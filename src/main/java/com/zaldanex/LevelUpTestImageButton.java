/*
 * An ImageView that, after each layout pass, moves itself so its right edge lines up with the
 * screen width passed in at construction.
 */
package com.zaldanex;

import android.content.Context;
import android.widget.ImageView;

@SuppressWarnings({ "FieldCanBeLocal", "unused" })
public class LevelUpTestImageButton extends ImageView {

	int y, screenWidth;
	
	public LevelUpTestImageButton(Context context, int screenWidth) {
		super(context);
		
		this.screenWidth = screenWidth;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		this.setX(screenWidth - this.getWidth());
	}

}
