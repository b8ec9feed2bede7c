/*
 * Pages the high-score screen, one page per GameModeEnum value, each a new HighScoreFragment whose
 * page index becomes its mode. The "mode" argument is stored before initRelevantData reads it.
 */
package com.zaldanex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HighScoreTabsPagerAdapter extends FragmentPagerAdapter {
	 
    HighScoreFragment easy;
    HighScoreFragment normal;
    HighScoreFragment hard;
    
    int firstIndex;
 
	public HighScoreTabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		HighScoreFragment fragment = new HighScoreFragment();
		Constants.putInt(fragment, "mode", index);
		fragment.initRelevantData();
		switch(index)
		{
		case 0:
			// Only the first fragment made for each index is kept in its field.
			if(easy == null)
			{
				easy = fragment;
			}
			break;
		case 1:
			if(normal == null)
			{
				normal = fragment;
			}
			break;
		case 2:
			if(hard == null)
			{
				hard = fragment;
			}
		default:
			break;
		}
        return fragment;
	}

	@Override
	public int getCount() {
		return GameModeEnum.values().length;
	}

}
