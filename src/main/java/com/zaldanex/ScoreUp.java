package com.zaldanex;

/**
 * The "+N" text shown where something was collected. Each tick it rises and fades: GameView draws
 * it with alpha 250 - r and removes it once it is 200 px above startY.
 */
public class ScoreUp {
	/** 50 ticks of 4 px take it the 200 px, as r climbs by 5 to 250. */
	private static final int RISE = 4;
	private static final int FADE = 5;

	float x, y, startY;
	String text;
	int r = 0, g = 215, b = 0;

	public ScoreUp(float x, float y, String text) {
		this.x = x;
		this.y = y;
		this.startY = y;
		this.text = text;
	}

	public void Move() {
		y -= RISE;
		r = Math.min(250, r + FADE);
	}
}
