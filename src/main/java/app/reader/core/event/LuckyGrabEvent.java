package app.reader.core.event;

/**
 * A red packet changed state: id is the packet, status its new state, type tells whether listeners act on it.
 */
public class LuckyGrabEvent {
    public int id;
    public int status;
    public int type;

    public LuckyGrabEvent(int id, int status, int type) {
        this.id = id;
        this.status = status;
        this.type = type;
    }

    public static final int NO_STATUS = -1;
    public static final int STATUS_FAILED = 0;
    public static final int TYPE_IGNORED = -1;
}
