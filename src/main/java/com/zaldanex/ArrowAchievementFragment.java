/*
 * Arrow-dodge tab: reads its arrowDodges argument and builds a grid adapter comparing that count
 * against the arrow milestones.
 */
package com.zaldanex;

import android.content.Context;
import android.widget.BaseAdapter;

public class ArrowAchievementFragment extends AchievementFragment {
    int arrowDodges;
    

	@Override
    protected BaseAdapter createAdapter(Context context) {
    	return new ArrowAchievementImageAdapter(context, arrowDodges);
    }

	public void initRelevantData() {
    	arrowDodges = (Integer) this.getArguments().get("arrowDodges");
	}

}
