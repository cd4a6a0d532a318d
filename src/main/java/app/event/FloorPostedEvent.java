/*
 * Immutable BaseEvent whose four values are final, set once by the constructor and only read back
 * through getters. bookId and chapterId tie the floor to its chapter, and the FloorBean reference
 * is stored as passed, so receivers share one bean.
 */
package app.event;

import com.telsavo.reader.net.bean.FloorBean;

/**
 * A floor was posted in a thread (-1 when it starts a new one).
 */
public class FloorPostedEvent extends BaseEvent {
    private final long postThreadId;
    private final FloorBean floor;
    private final long bookId;
    private final long chapterId;

    public FloorPostedEvent(long postThreadId, FloorBean floor, long bookId, long chapterId) {
        this.postThreadId = postThreadId;
        this.floor = floor;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public long getPostThreadId() {
        return postThreadId;
    }

    public FloorBean getFloor() {
        return floor;
    }

    public long getBookId() {
        return bookId;
    }

    public long getChapterId() {
        return chapterId;
    }
}
