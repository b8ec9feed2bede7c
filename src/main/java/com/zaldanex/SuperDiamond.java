package com.zaldanex;

/**
 * Only passes its bounds to Collectable; it adds nothing of its own.
 */
public class SuperDiamond extends Collectable {

	/**
	 * A class that represent a super diamond 
	 * Extends the Collectable class, which is the parent of all collectables
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public SuperDiamond(float left, float top, float right, float bottom)
	{
		super(left,top,right,bottom);
	}
}
