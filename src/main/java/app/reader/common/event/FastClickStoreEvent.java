package app.reader.common.event;

/**
 * The store tab was tapped again.
 */
public class FastClickStoreEvent {
    public int position;

    public FastClickStoreEvent(int position) {
        this.position = position;
    }
}
