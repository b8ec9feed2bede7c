package com.zaldanex;

import android.graphics.Color;

public class Background {
	// gives the index of the tile that has to be used with the given background
	public static int getTilesIndex(int background) {
		return 1;
	}

	public static int getForegroundColorForBackground(int background) {
		return Color.WHITE;
	}
}
