package app.reader.core.event;

/**
 * A batch download put the book on the shelf.
 */
public class BatchDownloadAddShelfEvent {
    public int bookId;

    public BatchDownloadAddShelfEvent(int bookId) {
        this.bookId = bookId;
    }
}
