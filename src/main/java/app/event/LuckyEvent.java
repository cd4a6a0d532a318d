package app.event;

/**
 * A lucky packet changed state: id is the packet and type one of the states below.
 */
public class LuckyEvent {
    public static final int TYPE_IGNORE = -1;
    public static final int KIND_IGNORED = TYPE_IGNORE;
    public static final int GRABBED = 1;
    public static final int PARTICIPATED = 2;
    public static final int PARTICIPATED_MAX = 3;
    public static final int RUN_OUT = 4;
    public static final int EXPIRED = 5;
    public static final int CLAIMED = 6;

    public final int id;
    public final int type;

    public LuckyEvent(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getKind() {
        return type;
    }
}
