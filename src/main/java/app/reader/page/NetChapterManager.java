package app.reader.page;

import android.content.Context;
import android.util.SparseArray;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;

import app.reader.layout.ChapterRoles;
import app.reader.statusbar.ReadTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线阅读的章节管理：章节目录来自 ChapterCacheManager 打开的书，正文按章节 id 从缓存或数据库读取。
 */
public class NetChapterManager extends ReadChapterManager {

    public NetChapterManager(Book book, List<Chapter> chapterList, SparseArray<Chapter> chapterMap, int count) {
        super(book, chapterList, chapterMap, count);
    }

    @Override
    public int getTotalChapterCount() {
        return chapters.size();
    }

    /**
     * The next text chapter when it is not downloaded yet; empty otherwise.
     */
    @Override
    public List<Chapter> getPendingChapters() {
        List<Chapter> pending = new ArrayList<>();
        Chapter next = getNextNormalChapter();
        if (next != null && next.getDownTime() <= 0) {
            pending.add(next);
        }
        return pending;
    }

    @Override
    public List<Chapter> getAllChapters() {
        return chapters;
    }

    /**
     * Status 0 with the text as the entry's content when the chapter has text; otherwise status 4
     * (to be downloaded), except for a deleted (3) or terminated (7) chapter, which keeps its status.
     */
    @Override
    public void loadChapterContent(Context context, int index) {
        Chapter chapter = getChapterAt(index);
        if (chapter == null) {
            return;
        }
        prefetchChapter(index);
        ChapterEntry entry = findEntry(index);
        if (entry == null) {
            return;
        }
        ChapterRoles content = ChapterCacheManager.obtain().loadContent(book.getBookId(), chapter.getChapterId());
        if (ReadTextUtils.hasText(content)) {
            entry.permission = content;
            entry.status = 0;
        } else if (entry.status != 3 && entry.status != 7) {
            entry.status = 4;
        }
    }
}
