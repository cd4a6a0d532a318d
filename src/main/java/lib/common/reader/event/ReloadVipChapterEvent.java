package lib.common.reader.event;

/**
 * Asks the reader to reload a VIP chapter after purchase.
 */
public class ReloadVipChapterEvent {
    public int bookId;
    public int chapterId;

    public ReloadVipChapterEvent(int bookId, int chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }
}
