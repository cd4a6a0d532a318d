package app.reader.core.event;

/**
 * A store action of this type happened.
 */
public class StoreEvent {
    public int type;

    public StoreEvent(int type) {
        this.type = type;
    }
}
