package com.zaldanex;

public interface IGame {
	abstract void modifyGameVx();
	/**
	 * Takes the minimum scores at which crazy saws and flying obstacles may spawn.
	 */
	abstract void spawnStuff(int minimumScoreNeededToSpawnCrazySaw, int minimumScoreNeededToSpawnFlyingObject);
}
