package app.event;

import app.reader.core.event.LuckyGrabEvent;

/**
 * A lucky packet changed state: id is the packet and type one of the states below. The lists, the reader and
 * the comment detail take it as the LuckyGrabEvent they listen for, with the state as its status.
 */
public class LuckyEvent extends LuckyGrabEvent {
    public static final int TYPE_IGNORE = -1;
    public static final int KIND_IGNORED = TYPE_IGNORE;
    public static final int GRABBED = 1;
    public static final int CLAIMED = 6;
    // the reader's participation, as the lists read it: a grab now, or one made before
    public static final int PARTICIPATED = GRABBED;
    public static final int PARTICIPATED_MAX = CLAIMED;
    public static final int RUN_OUT = 4;
    public static final int EXPIRED = 5;

    public LuckyEvent(int id, int type) {
        super(id, type, type);
    }

    public int getKind() {
        return type;
    }
}
