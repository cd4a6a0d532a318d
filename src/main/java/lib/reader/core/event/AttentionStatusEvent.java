/*
 * Carries an author id, a status and the selfPosted flag, all set by the constructor; with no
 * setters they stay fixed once built.
 */
package lib.reader.core.event;

/**
 * Follow state of an author changed.
 */
public class AttentionStatusEvent {
    private long authorId;
    private int status;
    private boolean selfPosted;

    public AttentionStatusEvent(long authorId, int status, boolean selfPosted) {
        this.authorId = authorId;
        this.status = status;
        this.selfPosted = selfPosted;
    }

    public long getAuthorId() {
        return authorId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelfPosted() {
        return selfPosted;
    }
}
