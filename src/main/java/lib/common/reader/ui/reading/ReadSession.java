package lib.common.reader.ui.reading;

/**
 * The position of the current reading session: book, chapter and offset, recorded when the reader
 * leaves the foreground and cleared when it comes back.
 */
public final class ReadSession {
    private static String bookId;
    private static String chapterId;
    private static String offset;

    private ReadSession() {
    }

    public static synchronized void report(String book, String chapter, String position) {
        bookId = book;
        chapterId = chapter;
        offset = position;
    }

    public static synchronized void reset() {
        bookId = null;
        chapterId = null;
        offset = null;
    }
}
