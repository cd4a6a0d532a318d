package app.shared.core.event;

/**
 * A book was picked from search.
 */
public class BookSelectEvent {
    private int bookId;
    private String bookName;

    public BookSelectEvent(int bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }
}
