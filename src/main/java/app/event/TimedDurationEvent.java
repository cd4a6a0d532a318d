/*
 * Carries a timestamp, a duration and a count, all of them final once the event is built.
 */
package app.event;

public class TimedDurationEvent extends BaseEvent {
    public final long duration;
    public final int count;
    public final long timestamp;

    /**
     * Arguments arrive as timestamp, duration, count, which differs from the order the fields are
     * declared in.
     */
    public TimedDurationEvent(long timestamp, long duration, int count) {
        this.duration = duration;
        this.count = count;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }
}
