/*
 * Gives the crazy-saw dodge achievement five captions and five matching thresholds, and hands the
 * player's dodge count to the base adapter as its progress.
 */
package com.zaldanex;

import android.content.Context;

public class CrazySawAchievementImageAdapter extends AchievementImageAdapter {

	public CrazySawAchievementImageAdapter(Context c, int progress) {
		super(c, progress);
		// The tiers GameView.checkAchievements pays on.
		web = new String[5];
		web[0] = "Dodge 50 crazy saws";
		web[1] = "Dodge 100 crazy saws";
		web[2] = "Dodge 200 crazy saws";
		web[3] = "Dodge 500 crazy saws";
		web[4] = "Dodge 1000 crazy saws";
		// values[i] is the count that web[i] names, so the two arrays must keep the same order and
		// length.
		values = new int[5];
		values[0] = 50;
		values[1] = 100;
		values[2] = 200;
		values[3] = 500;
		values[4] = 1000;
	}
}
