package com.zaldanex;

/**
 * A saw that rises out of the baseline and sinks below it while it moves. up is its signed height
 * above the baseline, negative below it; GameView turns Vy round at the obstacle height and resizes
 * the rect from up when it draws.
 */
public class CrazySaw extends GroundObstacle {
	float up;
	float Vy;

	public CrazySaw(int left, int top, int right, int bottom, int up, float Vy) {
		super(left, top, right, bottom);
		// It runs at the game's speed, like a plain saw.
		VxRatio = 1;
		this.up = up;
		this.Vy = Vy;
	}

	public void move() {
		up += Vy;
	}

	@Override
	public void playSound(SoundManager s) {
		s.playSawSound();
	}
}
