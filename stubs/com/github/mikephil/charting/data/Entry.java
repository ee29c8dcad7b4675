// Stand-in for MPAndroidChart's Entry, which no registry here serves.
package com.github.mikephil.charting.data;

/** One point of a chart line. */
public class Entry {

    /**
     * Fixed once built; MPAndroidChart's Entry has setX and setY.
     */
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
