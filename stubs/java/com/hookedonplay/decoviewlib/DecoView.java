/* Stand-in for DecoView (com.hookedonplay.decoviewlib), an arc chart renderer not served here: it holds its series, draws nothing, and moves a series to an event's end value at once. */
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private int totalAngle, rotateAngle;

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Returns the series' index, which events name. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        return series.size() - 1;
    }

    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
    }

    /** A move event sets its series to the end value and reports it to the series' listeners. */
    public void addEvent(DecoEvent event) {
        if (event.getEventType() == DecoEvent.EventType.EVENT_MOVE)
            series.get(event.getIndex()).moveTo(event.getEndPosition());
    }
}
