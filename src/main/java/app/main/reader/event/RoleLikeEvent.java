/*
 * Immutable event for a changed like on a role's mark or relation. It carries the book, role and
 * item ids together with two small codes, and the predicates below read those codes.
 */
package app.main.reader.event;

/**
 * A like on a role mark or relation changed; mode tells who sent it, type what was liked.
 */
public class RoleLikeEvent {
    /**
     * Mode and type use separate values (0 and 1 for mode, 2 and 3 for type). Any other value
     * makes both predicates of that pair return false.
     */
    public static final int MODE_READER = 0;
    public static final int MODE_AUTHOR = 1;
    public static final int TYPE_MARK = 2;
    public static final int TYPE_RELATION = 3;

    public final long bookId;
    public final long roleId;
    public final long itemId;
    public final int mode;
    public final int type;
    public final boolean isLike;

    public RoleLikeEvent(long bookId, long roleId, long itemId, int mode, int type, boolean isLike) {
        this.bookId = bookId;
        this.roleId = roleId;
        this.itemId = itemId;
        this.mode = mode;
        this.type = type;
        this.isLike = isLike;
    }

    public boolean isMarkEvent() {
        return type == TYPE_MARK;
    }

    public boolean isRelationEvent() {
        return type == TYPE_RELATION;
    }

    public boolean isFromAuthor() {
        return mode == MODE_AUTHOR;
    }

    public boolean isFromReader() {
        return mode == MODE_READER;
    }
}
