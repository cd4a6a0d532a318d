/*
 * Carries a timestamp, a count and an enabled flag, all of them final once the event is built.
 */
package app.event;

public class TimedCountEvent extends BaseEvent {
    public final int count;
    public final long timestamp;
    public final boolean enabled;

    /**
     * Delegates with enabled set to false; the timestamp comes before the count in the arguments.
     */
    public TimedCountEvent(long timestamp, int count) {
        this(timestamp, count, false);
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public TimedCountEvent(long timestamp, int count, boolean enabled) {
        this.timestamp = timestamp;
        this.count = count;
        this.enabled = enabled;
    }
}
