/*
 * Pairs a success flag with a list of Book records, both held in public mutable fields and read
 * through getters.
 */
package app.event;

import com.telsavo.reader.db.po.Book;

import java.util.List;

public class BookListResultEvent extends BaseEvent {
    public List<Book> books;
    public boolean success;

    /**
     * The flag comes first in the argument list, ahead of the list it accompanies.
     */
    public BookListResultEvent(boolean success, List<Book> books) {
        this.books = books;
        this.success = success;
    }

    public List<Book> getBooks() {
        return books;
    }

    public boolean getSuccess() {
        return success;
    }
}
