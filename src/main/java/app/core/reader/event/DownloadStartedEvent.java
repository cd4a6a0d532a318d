package app.core.reader.event;

/**
 * A batch download of the book started.
 */
public class DownloadStartedEvent {
    private int bookId;

    public DownloadStartedEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
