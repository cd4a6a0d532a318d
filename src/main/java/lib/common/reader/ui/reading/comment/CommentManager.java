package lib.common.reader.ui.reading.comment;

import android.app.Activity;

import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.utils.AsyncTaskRunner;

import app.book.manager.DBInstance;
import app.net.api.ReaderApi;
import app.reader.page.ChapterCacheManager;
import app.reader.page.ReadBaseController;

import java.lang.ref.WeakReference;

/**
 * Comment and bookmark upkeep of the reading screen. It keeps the book and chapter being read, so a
 * chapter whose comments changed is dropped from the content cache and drawn again with them.
 */
public class CommentManager {

    private static volatile CommentManager instance;

    private long bookId;
    private long chapterId;
    private WeakReference<Activity> screen = new WeakReference<>(null);

    public static CommentManager getInstance() {
        if (instance == null) {
            synchronized (CommentManager.class) {
                if (instance == null) {
                    instance = new CommentManager();
                }
            }
        }
        return instance;
    }

    /**
     * A new reading screen starts without a book until updateChapterInfo names one.
     */
    public void attach(Activity activity) {
        screen = new WeakReference<>(activity);
        bookId = 0L;
        chapterId = 0L;
    }

    public void detach() {
        screen = new WeakReference<>(null);
        bookId = 0L;
        chapterId = 0L;
    }

    /**
     * The chapter being read: its end (comments, tickets) is laid out again with what is now known of it and
     * the pages are drawn again.
     */
    public void updateChapterInfo(long bookId, long chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        Activity activity = screen.get();
        ReadBaseController readView = activity instanceof ActivityRead ? ((ActivityRead) activity).readView : null;
        if (readView != null && readView.pageManager.loadChapterByTime(chapterId)) {
            readView.refreshViews();
        }
    }

    /**
     * Drops the cached content of one chapter of the current book.
     */
    public void removeChapterCache(long chapterId) {
        ChapterCacheManager.obtain().removeContent((int) bookId, (int) chapterId);
    }

    /**
     * The comment switch changed: every cached chapter of the current book is drawn again.
     */
    public void refreshCommentSetting() {
        ChapterCacheManager.obtain().clearContents((int) bookId);
    }

    /**
     * Deletes the bookmark at markPosition locally and, for a bookmark kept on the server, there too.
     */
    public void deleteBookMark(int bookId, int chapterId, long markId, int markPosition, boolean net) {
        DBInstance.getInstance(TelsaVoApp.mApp).deleteBookMarkAt(bookId, chapterId, markPosition);
        if (net && markId >= 0L) {
            AsyncTaskRunner.runOnBackground(() -> ReaderApi.getTitle(String.valueOf(bookId), String.valueOf(markId)));
        }
    }
}
