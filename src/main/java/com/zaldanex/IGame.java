package com.zaldanex;

public interface IGame {
	abstract void modifyGameVx();
	/**
	 * Takes separate counts for ground and flying zombies.
	 */
	abstract void spawnStuff(int groundZombiesToSpawn, int flyingZombiesToSpawn);
}
