package com.zaldanex;

/**
 * Implementers are notified once the game ends in a loss.
 */
interface OnLostListener {
	/**
	 * Callback invoked when the game is lost.
	 */
	public abstract void lost();
}
