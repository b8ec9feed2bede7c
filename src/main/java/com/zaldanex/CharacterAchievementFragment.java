/*
 * An achievement page that reads the owned-character count from its arguments and passes it to its
 * adapter.
 */
package com.zaldanex;

import android.content.Context;
import android.widget.BaseAdapter;

public class CharacterAchievementFragment extends AchievementFragment {
	int characters;
	protected BaseAdapter createAdapter(Context context)
	{
		return new CharacterAchievementImageAdapter(context, characters); //Adapter that defines TextView + ImageView;
	}
	@Override
	public void initRelevantData() {
		// A missing "characters" argument fails when the Integer is unboxed.
		characters = (Integer) getArguments().get("characters");
	}
}
