package lib.common.reader.ui.main;

/**
 * The book the user has open right now: the reader and the book cover set it while shown and
 * clear it (0) when they leave.
 */
public final class ReadAccount {

    private static final ReadAccount INSTANCE = new ReadAccount();

    private volatile long readingBookId;

    private ReadAccount() {
    }

    public static ReadAccount getInstance() {
        return INSTANCE;
    }

    public void setReadingBookId(long bookId) {
        readingBookId = bookId;
    }
}
