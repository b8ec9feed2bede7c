package com.zaldanex;

import android.app.Activity;
import android.widget.ImageView;

public class LevelUpTestStarsAnimation extends StarsAnimation {

	LevelUpTestGameOverDialog dialog;
	
	public LevelUpTestStarsAnimation(int frameRate, int num_of_squares_per_line,
			long millisInFutureTime, ImageView imageView,
			Activity activity, LevelUpTestGameOverDialog dialog) {
		super(frameRate, num_of_squares_per_line, millisInFutureTime, imageView, activity);
		
		this.dialog = dialog;
		
	}

	@Override
	protected void updateScreen(int current) {
		super.updateScreen(current);
		
		// This reads the field, not the argument. From the third frame on, every update replays
		// the sound and dismisses the dialog again.
		if(this.current >= 3) {
			Constants.soundManager.playLvlUpSound();
			this.dialog.dismiss();
		}
	}
	
}
