package app.reader.core.event;

import com.telsavo.reader.net.bean.BookBean;
import java.util.List;

/**
 * Asks for these cloud shelf books to be downloaded.
 */
public class DownloadBooksEvent {
    private List<BookBean> books;

    public DownloadBooksEvent(List<BookBean> books) {
        this.books = books;
    }

    public List<BookBean> getBooks() {
        return books;
    }
}
