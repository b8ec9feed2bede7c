package com.zaldanex;

/**
 * Position and timing of one explosion. x, y and startTime are fixed at creation, and the frame
 * fields stay 0 until rememberCurrentFrame sets them.
 */
public class ExplosionData {

    int x, y;
    int currentFrameX;
    int currentFrameY;
    long startTime, lastUpdateTime;

    public ExplosionData(int x, int y, long startTime) {
        this.x = x;
        this.y = y;
        this.startTime = startTime;
        //noinspection UnusedAssignment
        lastUpdateTime = 0;
        //noinspection UnusedAssignment
        currentFrameX = currentFrameY = 0;
        //updated through rememberCurrentFrame, so the last shown frame can be drawn again while time is paused
    }

    public void rememberCurrentFrame(int currentFrameX, int currentFrameY, long now) {
        this.currentFrameX = currentFrameX;
        this.currentFrameY = currentFrameY;
        lastUpdateTime = now;
    }
}
