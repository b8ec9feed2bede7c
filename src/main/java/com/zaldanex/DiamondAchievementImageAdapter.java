/*
 * Gives the diamond achievement five captions and five matching thresholds, and hands the player's
 * diamond count to the base adapter as its progress.
 */
package com.zaldanex;

import android.content.Context;

public class DiamondAchievementImageAdapter extends AchievementImageAdapter {

	public DiamondAchievementImageAdapter(Context c, int diamonds) {
		super(c, diamonds);
		// The tiers GameView.checkAchievements pays on.
		web = new String[5];
		web[0] = "Collect 100 diamonds";
		web[1] = "Collect 250 diamonds";
		web[2] = "Collect 500 diamonds";
		web[3] = "Collect 750 diamonds";
		web[4] = "Collect 1000 diamonds";

		// values[i] is the count that web[i] names, so the two arrays must keep the same order and
		// length.
		values = new int[5];
		values[0] = 100;
		values[1] = 250;
		values[2] = 500;
		values[3] = 750;
		values[4] = 1000;
	}
}
