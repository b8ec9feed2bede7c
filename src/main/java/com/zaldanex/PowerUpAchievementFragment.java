/*
 * Achievement page for power-ups: initRelevantData reads 'powerUps' from the arguments, failing on
 * unboxing if it is absent, and createAdapter passes the count to the power-up adapter.
 */
package com.zaldanex;

import android.content.Context;
import android.widget.BaseAdapter;

public class PowerUpAchievementFragment extends AchievementFragment{

	int powerUps;
	
	@Override
	protected BaseAdapter createAdapter(Context context) {
		return new PowerUpAchievementImageAdapter(context, powerUps);
	}
	
	@Override
	public void initRelevantData(){
		powerUps = (Integer)getArguments().get("powerUps");
	}
}
