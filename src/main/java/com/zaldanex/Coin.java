/*
 * A Collectable with only the bounds given to its constructor; it adds no behaviour.
 */
package com.zaldanex;

public class Coin extends Collectable {

	
	public Coin(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
		
	}


}
