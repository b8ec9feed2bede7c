/*
 * Achievement page for score: initRelevantData reads 'score' from the arguments, and createAdapter
 * hands it to the score adapter.
 */
package com.zaldanex;

import android.content.Context;
import android.widget.BaseAdapter;

public class ScoreAchievementFragment extends AchievementFragment{

	int score;
	
	@Override
	protected BaseAdapter createAdapter(Context context) {
		return new ScoreAchievementImageAdapter(context, score);
	}
	
	@Override
	public void initRelevantData(){
		score = (Integer)getArguments().get("score");
	}
}
