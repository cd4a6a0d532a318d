/*
 * Pairs an int type with a long timestamp in public mutable fields, the same layout as
 * TimestampedEvent.
 */
package app.event;

public class TypedTimestampEvent extends BaseEvent {
    public long timestamp;
    public int type;

    /**
     * The type comes before the timestamp in the arguments.
     */
    public TypedTimestampEvent(int type, long timestamp) {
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
