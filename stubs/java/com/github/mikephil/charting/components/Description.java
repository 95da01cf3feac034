/* Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer not served here: it holds what it is given and draws nothing. */
package com.github.mikephil.charting.components;

public class Description {
}
