/*
 * A power-up acts on a GameView through run and supplies its SpriteAnimation.
 */
package com.zaldanex;

public interface IPowerUp {
	public void run(GameView gameView);
	public SpriteAnimation getAnimation();
}
