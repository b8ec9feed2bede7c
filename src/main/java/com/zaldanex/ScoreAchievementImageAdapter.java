/*
 * Lists five score goals from 5000 to 20000, with each label web[i] paired with the threshold
 * values[i], and passes the total score to the base adapter.
 */
package com.zaldanex;

import android.content.Context;

public class ScoreAchievementImageAdapter extends AchievementImageAdapter{

	public ScoreAchievementImageAdapter(Context context,int totalScore) {
		super(context, totalScore);
		web = new String [5];
	    web[0] = "Reach a score of 5000";web[1] = "Reach a score of 7500";web[2] = "Reach a score of 10000";
	    web[3] = "Reach a score of 15000";web[4] = "Reach a score of 20000";
	    values = new int[5];values[0] = 5000;values[1] = 7500;values[2] = 10000;values[3] = 15000;values[4] = 20000;
	}
}
