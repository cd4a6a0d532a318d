/*
 * Carries a list of BookBean entries; the reference is kept rather than copied, so later changes
 * to the list show through the getter.
 */
package app.event;

import com.telsavo.reader.net.bean.BookBean;

import java.util.List;

public class BookListEvent extends BaseEvent {
    public List<BookBean> books;

    public BookListEvent(List<BookBean> books) {
        this.books = books;
    }

    public List<BookBean> getBooks() {
        return books;
    }
}
