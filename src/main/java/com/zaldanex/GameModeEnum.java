package com.zaldanex;

/**
 * Defines the mode in which a game runs: Easy, Normal or Hard.
 */
public enum GameModeEnum { Easy, Normal, Hard }
