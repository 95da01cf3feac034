/* Stand-in for MPAndroidChart (com.github.mikephil.charting), a chart renderer not served here: it holds what it is given and draws nothing; a tap on it reports its first entry to the selection listener. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description;
    private boolean drawValueAboveBar;
    private boolean fitBars;
    private OnChartValueSelectedListener selectionListener;
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click reports the first entry of the first data set with an empty Highlight, unlike
        // MPAndroidChart, which selects the entry under the touch point.
        setOnClickListener(view -> {
            if (selectionListener != null && data != null)
                selectionListener.onValueSelected(data.getDataSetByIndex(0).getEntryForIndex(0), new Highlight());
        });
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }
}
