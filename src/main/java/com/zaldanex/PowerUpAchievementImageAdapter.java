/*
 * Lists five power-up collection goals, with each label web[i] paired with the threshold
 * values[i], from 50 up to 1000.
 */
package com.zaldanex;

import android.content.Context;

public class PowerUpAchievementImageAdapter extends AchievementImageAdapter {

	public PowerUpAchievementImageAdapter(Context context,int powerUps) {
		super(context, powerUps);
		web = new String [5];
		web[0] = "Collect 50 powerups";web[1] = "Collect 100 powerups";web[2] = "Collect 200 powerups";
		web[3] = "Collect 500 powerups";web[4] = "Collect 1000 powerups";
		values = new int[5];values[0] = 50;values[1] = 100;values[2] = 200;values[3] = 500;values[4] = 1000;	
	}
}
