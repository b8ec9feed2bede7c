/*
 * Creates the seven achievement fragments by page index. Each gets its single count stored as an
 * argument under the key its fragment reads back. initRelevantData runs right after the argument
 * is stored, so the fragment's field is set before its adapter is built.
 */
package com.zaldanex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class AchievementTabsPagerAdapter extends FragmentPagerAdapter {
	int coins = 0;
	int diamonds = 0;
	int score = 0;
	int characters = 0;
	int crazySawDodges = 0;
	int arrowDodges = 0;
	int powerUps = 0;
	
	public AchievementTabsPagerAdapter(FragmentManager fm, int coins, int diamonds, int score, int characters, int crazySawDodges, int arrowDodges, int powerUps) {
		super(fm);
		this.coins=coins;
		this.diamonds=diamonds;
		this.score=score;
		this.characters=characters;
		this.crazySawDodges=crazySawDodges;
		this.arrowDodges=arrowDodges;
		this.powerUps=powerUps;
	}

	@Override
	public Fragment getItem(int index) {
		// Stays null for an index outside 0–6, which skips the initRelevantData call.
		Fragment result = null;
		switch(index) {
			case 0:
				 result = new CoinAchievementFragment();
				 Constants.putInt(result, "coins", coins);
				break;
			case 1:
				result = new DiamondAchievementFragment();
				Constants.putInt(result, "diamonds", diamonds);
				break;
			case 2:
				result = new ScoreAchievementFragment();
				Constants.putInt(result, "score", score);
				break;
			case 3:
				result = new CharacterAchievementFragment();
				Constants.putInt(result, "characters", characters);
				break;
			case 4:
				result = new CrazySawAchievementFragment();
				Constants.putInt(result, "crazySawDodges", crazySawDodges);
				break;
			case 5:
				result = new ArrowAchievementFragment();
				Constants.putInt(result, "arrowDodges", arrowDodges);
				break;
			case 6:
				result = new PowerUpAchievementFragment();
				Constants.putInt(result, "powerUps", powerUps);
				break;
		}
		if(result!=null) {
			((AchievementFragment)result).initRelevantData();
		}
		return result;
	}

	@Override
	public int getCount() {
		// Must match the number of cases above and the seven tab titles in the activity.
		return 7;
	}
}
