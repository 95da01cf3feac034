/* Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer not served here: it holds what it is given and draws nothing. */
package com.github.mikephil.charting.data;

public class Entry {
    private float y;

    public float getY() {
        return y;
    }
}
