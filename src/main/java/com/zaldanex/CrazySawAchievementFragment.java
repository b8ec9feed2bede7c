package com.zaldanex;

import android.content.Context;
import android.widget.BaseAdapter;

public class CrazySawAchievementFragment extends AchievementFragment {
	int crazySawDodges;

	@Override
	protected BaseAdapter createAdapter(Context context) {
		return new CrazySawAchievementImageAdapter(context, crazySawDodges);
	}

	public void initRelevantData() {
		// Unboxing throws if the "crazySawDodges" argument is missing. The pager adapter sets it
		// before calling this.
		crazySawDodges = (Integer) this.getArguments().get("crazySawDodges");
	}

}
