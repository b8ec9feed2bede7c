/*
 * A stars animation tied to a dialog: once the base class has updated the image and its current
 * count reaches 3 or more, it plays the level-up sound and dismisses that dialog.
 */
package com.zaldanex;

import android.app.Activity;
import android.widget.ImageView;

public class LevelUpTestStarsAnimation extends StarsAnimation {

	LevelUpTestGameOverDialog dialog;
	
	public LevelUpTestStarsAnimation(int start, int end,
			long duration, ImageView imageView,
			Activity activity, LevelUpTestGameOverDialog dialog) {
		super(start, end, duration, imageView, activity);
		
		this.dialog = dialog;
		
	}

	@Override
	protected void updateScreen(int rid) {
		super.updateScreen(rid);
		
		if(this.current >= 3) {
			Constants.soundManager.playLvlUpSound();
			this.dialog.dismiss();
		}
	}
	
}
