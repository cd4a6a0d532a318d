/*
 * Deprecated facade that forwards every call to the one ChapterCacheManager obtained when the
 * class loads; instances hold no state of their own, since the constructor ignores its context.
 */
package app.reader.page;

import android.content.Context;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;

import java.util.List;

/**
 * 描述：已弃用，委托给 {@link ChapterCacheManager}。
 */
@Deprecated
public class LegacyReadCache {
    public static LegacyReadCache instance;
    public static final ChapterCacheManager cache = ChapterCacheManager.obtain();

    public LegacyReadCache(Context context) {
    }

    // 获取单例实例
    public static synchronized LegacyReadCache getInstance(Context context) {
        if (instance == null) {
            instance = new LegacyReadCache(context);
        }
        return instance;
    }

    public Book getBook(int bookId) {
        return cache.getBook(bookId);
    }

    public List<Chapter> getChapters(int bookId) {
        return cache.getChapters(bookId);
    }

    // 判断缓存是否存在
    public static boolean isReady(int bookId) {
        return cache.hasBook(bookId);
    }

    /**
     * Returns whatever preloadChapters returns for the book, so each call also runs that method on
     * the shared cache.
     */
    public static boolean isPending(int bookId) {
        return cache.preloadChapters(bookId);
    }

    public static void clearCache() {
        cache.clearAll();
    }

    public void updateProgress(int bookId, int progress) {
        cache.updateReadPosition(bookId, progress);
    }

    public boolean updateChapter(int bookId, Chapter chapter) {
        return cache.updateChapter(bookId, chapter);
    }
}
