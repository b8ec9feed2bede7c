/*
 * Abstract obstacle type that adds nothing beyond passing its bounds to Obstacle.
 */
package com.zaldanex;

public abstract class FlyingObstacle extends Obstacle {

    public FlyingObstacle(float x, float y, float right, float bottom) {
        super(x, y, right, bottom);
    }
}
