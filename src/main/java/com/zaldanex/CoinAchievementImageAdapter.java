/*
 * Coin achievements: five targets from 250 to 5000 coins. Each label in web is paired by index
 * with its threshold in values, judged against the coin count given to the base class.
 */
package com.zaldanex;

import android.content.Context;

public class CoinAchievementImageAdapter extends AchievementImageAdapter {
	
	public CoinAchievementImageAdapter(Context c, int coins) {
		super(c, coins);
		web = new String[5];
		web[0] = "Collect 250 coins";
		web[1] = "Collect 500 coins";
		web[2] = "Collect 1000 coins";
		web[3] = "Collect 2500 coins";
		web[4] = "Collect 5000 coins";
		
		values = new int[5];
		values[0] = 250;
		values[1] = 500;
		values[2] = 1000;
		values[3] = 2500;
		values[4] = 5000;
	}


}
