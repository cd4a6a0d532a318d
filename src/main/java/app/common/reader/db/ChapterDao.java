package app.common.reader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.SearchHotHistoryBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.book.manager.BookManager;
import app.book.manager.DBInstance;

/**
 * Chapter lists (one database file per book and user), chapter contents and the search history,
 * all through DBInstance.
 */
public class ChapterDao {
    private static volatile ChapterDao instance;
    private final Context context;

    private ChapterDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ChapterDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ChapterDao.class) {
                if (instance == null) {
                    instance = new ChapterDao(context);
                }
            }
        }
        return instance;
    }

    private DBInstance db() {
        return DBInstance.getInstance(context);
    }

    /**
     * Highest book sequence on the shelf; -1 when there is no book.
     */
    public int getMaxSequence() {
        return db().getMaxBookSequence();
    }

    /**
     * Highest chapter sequence of the book; 0 when it has no chapters.
     */
    public int getMaxSequence(int bookId) {
        return db().getMaxChapterSequence(bookId);
    }

    public Chapter getLastChapter(int bookId) {
        return db().getLastChapter(bookId);
    }

    /**
     * Fills chapterMap with the stored chapters keyed by chapter id.
     */
    public List<Chapter> loadChapterMap(int bookId, SparseArray<Chapter> chapterMap) {
        return db().getAllChapters(bookId, chapterMap);
    }

    /**
     * Replaces the whole chapter list of the book in one transaction.
     */
    public boolean saveChapters(int bookId, List<Chapter> chapters) {
        return db().replaceChapters(bookId, chapters);
    }

    /**
     * Adds or replaces these chapters, keeping the others.
     */
    public boolean insertChapters(int bookId, List<Chapter> chapters) {
        return db().replaceChapterRows(bookId, chapters);
    }

    public int updateChapters(int bookId, List<Chapter> chapters) {
        return db().updateChapters(bookId, chapters);
    }

    public boolean deleteAllChapters(int bookId) {
        return db().replaceChapters(bookId, new ArrayList<Chapter>());
    }

    /**
     * Deletes these chapters and their download states. False when one of them was not stored.
     */
    public boolean deleteChapters(int bookId, List<Long> chapterIds) {
        if (chapterIds == null || chapterIds.isEmpty()) {
            return false;
        }
        DBInstance dbInstance = db();
        boolean success = true;
        synchronized (dbInstance.chapterCache.getLock(bookId)) {
            SQLiteDatabase database = dbInstance.getChapterDb(bookId);
            if (database == null) {
                return false;
            }
            try {
                for (Long chapterId : chapterIds) {
                    success &= database.delete("chapter", "chapterId=?",
                            new String[]{String.valueOf(chapterId)}) > 0;
                }
            } finally {
                dbInstance.releaseChapterDb(bookId);
            }
        }
        dbInstance.deleteChapterStatuses(bookId, chapterIds);
        return success;
    }

    /**
     * Sets the status of these chapters, e.g. 0 so that chapters without content are fetched
     * again.
     */
    public boolean downloadBooks(int bookId, List<Integer> chapterIds, int status) {
        return db().updateChapterStatus(bookId, chapterIds, status);
    }

    public boolean deleteAllChapterContents(int bookId) {
        return db().clearContentChapters(bookId);
    }

    /**
     * Deletes the stored books of this type (-1: never filled from the server) and reloads the
     * shelf cache.
     */
    public int deleteByType(int type) {
        DBInstance dbInstance = db();
        int count = 0;
        synchronized (dbInstance) {
            try {
                dbInstance.openBookDao();
                DeleteBuilder<Book, ?> builder = dbInstance.bookDao.deleteBuilder();
                builder.where().eq("type", type);
                count = builder.delete();
            } catch (SQLException e) {
                Log.e("ChapterDao", e.getMessage() + "");
            } finally {
                dbInstance.releaseBookDao();
            }
        }
        if (count > 0) {
            BookManager.getInstance(context).reloadShelfData();
        }
        return count;
    }

    public List<SearchHotHistoryBean> getSearchHistory() {
        return db().getSearchHotHistory();
    }

    public int saveSearchHistory(Collection<SearchHotHistoryBean> history) {
        return db().saveSearchHistory(history);
    }

    public int clearSearchHistory() {
        return db().clearSearchHistory();
    }
}
