/*
 * Defines five character-purchase achievements, pairing each label with the character count that
 * completes it.
 */
package com.zaldanex;

import android.content.Context;

public class CharacterAchievementImageAdapter extends AchievementImageAdapter{
	
	public CharacterAchievementImageAdapter(Context c, int characters) {
		super(c, characters);
		web = new String[]{"Purchase a character" ,"Purchase 2 characters",
                "Purchase 4 characters", "Purchase 6 characters", 
                "Purchase all 9 characters"};
		// Matched to web by index, e.g. index 2 needs 4.
		values = new int[]{1,2,4,6,9};
	}

}
