package lib.common.reader.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter list of a book changed; chapterIds are the chapters that were bought or downloaded.
 */
public class DirReloadEvent {
    public final int bookId;
    public final List<Integer> chapterIds;

    public DirReloadEvent(int bookId) {
        this(bookId, new ArrayList<Integer>());
    }

    public DirReloadEvent(int bookId, List<Integer> chapterIds) {
        this.bookId = bookId;
        this.chapterIds = chapterIds;
    }
}
