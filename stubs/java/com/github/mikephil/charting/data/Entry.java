/* Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer not served here: it holds what it is given and draws nothing. */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
