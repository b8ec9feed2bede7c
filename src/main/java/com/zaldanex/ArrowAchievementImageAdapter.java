/*
 * Defines the five arrow-dodge milestones, 50 to 1000, with each label and its threshold at the
 * same index so a cell's text matches its target.
 */
package com.zaldanex;

import android.content.Context;

public class ArrowAchievementImageAdapter extends AchievementImageAdapter {

	public ArrowAchievementImageAdapter(Context c, int progress){
		super(c, progress);
		web = new String[5];
		web[0] = "Dodge 50 arrows";
		web[1] = "Dodge 100 arrows";
		web[2] = "Dodge 200 arrows";
		web[3] = "Dodge 500 arrows";
		web[4] = "Dodge 1000 arrows";
		values = new int[5];
		values[0] = 50;
		values[1] = 100;
		values[2] = 200;
		values[3] = 500;
		values[4] = 1000;
	}	
}
