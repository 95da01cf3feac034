/* Stand-in for DecoView (com.hookedonplay.decoviewlib), an arc chart renderer not served here: it holds its series, draws nothing, and moves a series to an event's end value at once. */
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {
    public enum EventType { EVENT_SHOW, EVENT_MOVE }

    private final EventType eventType;
    private final boolean show;
    private final float endPosition;
    private final int index;
    private final long delay, duration;

    private DecoEvent(Builder builder) {
        eventType = builder.eventType;
        show = builder.show;
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
        duration = builder.duration;
    }

    public EventType getEventType() {
        return eventType;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndex() {
        return index;
    }

    public static class Builder {
        private final EventType eventType;
        private boolean show;
        private float endPosition;
        private int index = -1;
        private long delay, duration;

        public Builder(EventType eventType, boolean show) {
            this.eventType = eventType;
            this.show = show;
        }

        /** An event that moves a series to endPosition. */
        public Builder(float endPosition) {
            this.eventType = EventType.EVENT_MOVE;
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
