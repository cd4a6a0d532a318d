package app.reader.core.event;

/**
 * A book was added to the shelf.
 */
public class AddShelfEvent {
    public int bookId;

    public AddShelfEvent(int bookId) {
        this.bookId = bookId;
    }
}
