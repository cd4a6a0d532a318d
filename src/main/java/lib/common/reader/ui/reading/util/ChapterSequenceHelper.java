package lib.common.reader.ui.reading.util;

import com.telsavo.reader.db.po.Chapter;

import java.util.List;

import app.reader.page.ReadChapterManager;

/**
 * Chapter numbers for the read statistics.
 */
public class ChapterSequenceHelper {

    /**
     * The 1-based place of the chapter with this sequence in the book's chapter list; sequence + 1
     * (sequences start at 0) when the list does not hold it.
     */
    public static int getChapterIndex(int sequence, ReadChapterManager manager) {
        List<Chapter> chapters = manager != null ? manager.getAllChapters() : null;
        if (chapters != null) {
            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                if (chapter != null && chapter.getSequence() == sequence) {
                    return i + 1;
                }
            }
        }
        return sequence + 1;
    }
}
