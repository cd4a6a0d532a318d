/*
 * Builds a NetChapterManager from the book and chapter data in the shared ChapterCacheManager, and
 * writes reading progress back to the stored book record. createChapter handles only style 1.
 * createNetChapter needs openBook to succeed and a non-empty chapter list, and returns null
 * otherwise. Saving looks up the chapter by sequence, updates the book through BookManager, posts
 * the chapter id and position on the EventBus, and refreshes the cached chapter.
 */
package app.reader.page;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountManager;
import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.event.IntPair;
import app.reader.statusbar.ReadTextUtils;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.system.TelsaVoApp;

import java.util.List;

public class ReadingChapterFactory {
    /**
     * 单例
     */
    public static ReadingChapterFactory instance;

    @NonNull
    public static synchronized ReadingChapterFactory getInstance() {
        if (instance == null) {
            instance = new ReadingChapterFactory();
        }
        return instance;
    }

    /**
     * 创建章节管理器
     */
    @Nullable
    public ReadChapterManager createChapter(int style, int bookId) {
        // Any style other than 1 yields null.
        if (style == 1) {
            return createNetChapter(bookId);
        }
        return null;
    }

    /**
     * 创建在线阅读
     */
    public final ReadChapterManager createNetChapter(int bookId) {
        ChapterCacheManager cache = ChapterCacheManager.obtain();
        boolean isInit = cache.openBook(bookId);
        ReadTextUtils.logMessage("ReadingChapterFactory -> getNetReadContent | isInit = " + isInit);
        // openBook must succeed before the book, chapters and position map are read; the last
        // constructor argument is the chapter count.
        if (!isInit) {
            return null;
        }
        Book book = cache.getBook(bookId);
        List<Chapter> chapters = cache.getChapters(bookId);
        ReadTextUtils.logMessage("ReadingChapterFactory -> getNetReadContent | " + (chapters == null ? " chapters is null " : "  chapters.size = " + chapters.size()));
        if (chapters == null || chapters.size() == 0) {
            return null;
        }
        SparseArray<Chapter> positionMap = cache.getChapterSparseArray(bookId);
        return new NetChapterManager(book, chapters, positionMap, chapters.size());
    }

    public void saveLastRead(@NonNull ReadChapterManager chapterBusiness) {
        Chapter chapter = chapterBusiness.getCurrentChapter();
        if (chapter == null) {
            return;
        }
        // Resolves the chapter again by the current chapter's sequence, so saving goes through the
        // same path as saveProgressAt.
        saveProgressAt(chapterBusiness, chapter.getSequence());
    }

    public void saveProgressAt(@NonNull ReadChapterManager chapterBusiness, int seq) {
        Chapter chapter = chapterBusiness.getChapterAt(seq);
        if (chapter == null) {
            return;
        }
        // Progress is written only when BookManager already has a book with this id; otherwise
        // nothing is saved, posted or cached.
        Book book = BookManager.getInstance(TelsaVoApp.mApp).getBook(chapterBusiness.getBook().getBookId());
        if (book != null) {
            book.setBookId(chapterBusiness.getBook().getBookId());
            book.setUserId(chapterBusiness.getBook().getUserId());
            //记录阅读的章节ID
            book.setlReadChapterId(chapter.getChapterId());
            //记录阅读的章节号
            book.setlReadChapterSeq(chapter.getSequence());
            //记录阅读的时间(毫秒)
            book.setlReadTime(System.currentTimeMillis());
            // The position stored as progress comes from DBInstance for the book id, chapter id
            // and sequence, and the same value is posted in the event below.
            int pos = DBInstance.getInstance(TelsaVoApp.mApp).getChapterPosition(book.getBookId(), chapter.getChapterId(), chapter.getSequence());
            //记录当前阅读位置
            book.setProgress(pos);
            // The sync time is reset to 0 only for books on the shelf while a valid account
            // exists.
            if (book.isInBookShelf() && AccountManager.getInstance().hasValidAccount()) {
                book.setSynTime(0);
            }

            //更新记录
            BookManager.getInstance(TelsaVoApp.mApp).updateBook(book);

            //发送阅读进度事件
            org.greenrobot.eventbus.EventBus.getDefault().post(new IntPair(chapter.getChapterId(), pos));

            // 更新缓存
            ChapterCacheManager.obtain().updateChapter(chapterBusiness.getBook().getBookId(),chapter);
        }
    }

}
