package app.reader.common.event;

import com.telsavo.reader.db.po.Book;
import java.util.List;

/**
 * A batch action on shelf books: delete (true) or move.
 */
public class BatchActionEvent {
    private boolean delete;
    private List<Book> books;

    public BatchActionEvent(boolean delete, List<Book> books) {
        this.delete = delete;
        this.books = books;
    }

    public boolean isDelete() {
        return delete;
    }

    public List<Book> getBooks() {
        return books;
    }
}
