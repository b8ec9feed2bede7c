/*
 * Abstract ground obstacle. getVx returns VxRatio, a ratio field that stays 0 unless a subclass
 * sets it.
 */
package com.zaldanex;

public abstract  class GroundObstacle extends Obstacle {
    protected float VxRatio;

    public GroundObstacle(float x, float y, float right, float bottom) {
        super(x, y, right, bottom);
    }

    public float getVx() {
        return VxRatio;
    }
}
