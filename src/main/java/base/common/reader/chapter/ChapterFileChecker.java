package base.common.reader.chapter;

import android.util.SparseArray;

import com.telsavo.reader.db.po.Chapter;

import app.reader.page.ChapterCacheManager;

/**
 * Tells by its id alone whether a chapter's content is already on the device: the chapter is looked
 * up in the books the reader holds open, and counts as downloaded when its download time is set
 * (above 0, as in the chapter_status table).
 */
public class ChapterFileChecker {

    public static boolean isDownloaded(int chapterId) {
        for (ChapterCacheManager.ReadingSession session : ChapterCacheManager.getInstance().getSessions().values()) {
            SparseArray<Chapter> chapters = session.getChapterSparse();
            Chapter chapter = chapters != null ? chapters.get(chapterId) : null;
            if (chapter != null && chapter.getDownTime() > 0) {
                return true;
            }
        }
        return false;
    }
}
