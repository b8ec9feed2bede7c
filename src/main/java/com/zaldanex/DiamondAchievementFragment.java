package com.zaldanex;

import android.content.Context;
import android.widget.BaseAdapter;

public class DiamondAchievementFragment extends AchievementFragment {

	int diamonds;

	@Override
	public void initRelevantData () {
		// The "diamonds" argument must be present. A missing value throws on unboxing.
		diamonds = (Integer) getArguments().get("diamonds");
	}

	@Override
	protected BaseAdapter createAdapter(Context context) {
		return new DiamondAchievementImageAdapter(context, diamonds);
	}

}
