/*
 * Pairs an int type with a long timestamp, held in public mutable fields.
 */
package app.event;

public class TimestampedEvent extends BaseEvent {
    public long timestamp;
    public int type;

    /**
     * The type comes first in the argument list, followed by the timestamp.
     */
    public TimestampedEvent(int type, long timestamp) {
        this.type = type;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }
}
