/*
 * Coin achievement page; initRelevantData must run before createAdapter, or the adapter is built
 * with coins still 0.
 */
package com.zaldanex;

import android.content.Context;
import android.widget.BaseAdapter;

public class CoinAchievementFragment extends AchievementFragment {
	
	int coins;

	@Override
	public void initRelevantData () {
		coins = (Integer) getArguments().get("coins");
	}

	@Override
	protected BaseAdapter createAdapter(Context context) {
		return new CoinAchievementImageAdapter(context, coins);
	}
	
}
