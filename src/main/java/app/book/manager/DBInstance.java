/*
 * Keeps one process-wide access object for a reader's local storage. Book, book-group,
 * book-operation, DallaNixBean, activity-book, user-address and search-history rows go through
 * ORMLite DAOs from a shared DbHelper, obtained with OpenHelperManager.getHelper and given back
 * with releaseHelper. Chapter lists with their download status, and chapter contents, live in
 * separate SQLite files per book and per signed-in user, reached with raw Android SQLite calls.
 * Those file handles are cached and reference counted in two DbCache objects, so every
 * getChapterDb or getContentDb must be matched by its release call. Most queries filter on the
 * current account's userId and Book.isTeenagerBook(), read fresh on every call.
 */
package app.book.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.telsavo.reader.db.DbHelper;
import com.telsavo.reader.db.po.ActivityBook;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.BookGroup;
import com.telsavo.reader.db.po.BookOperation;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.db.po.ChapterContent;
import com.telsavo.reader.db.po.DallaNixBean;
import com.telsavo.reader.db.po.SearchHistoryWords;
import com.telsavo.reader.model.UserAddressBean;
import com.telsavo.reader.net.bean.ChapterContentBean;
import com.telsavo.reader.net.bean.ChapterRoleBean;
import com.telsavo.reader.net.bean.SearchHotHistoryBean;

import account.Account;
import account.AccountManager;
import app.model.DecryptResult;
import app.reader.layout.ChapterRoles;
import app.reader.statusbar.ReadTextUtils;
import app.reading.block.ChapterRules;
import app.soloader.SoDecryptor;
import app.util.unicode.Logger;
import app.util4.StatisticsReporter;
import app.util4.StringUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Methods marked synchronized serialize on this singleton, and chapter and content work also locks
 * a per-book object from the matching DbCache. When several are held, the order is the singleton
 * monitor, then the content lock, then the chapter lock: saveChapterContents reaches
 * markChaptersDownloaded that way, and loadChapterForRead reaches clearChapterStatus the same way.
 * Code that nests these locks should take them in the same order.
 */
public class DBInstance {

    /**
     * Set once by getInstance and never cleared, so one object and its caches serve the whole
     * process.
     */
    public static DBInstance instance;
    /**
     * Holding the application context means the long-lived singleton keeps no reference to the
     * shorter-lived context of whoever called getInstance first.
     */
    public final Context context;

    /**
     * Shared Book DAO, non-null only between an openBookDao call and the releaseBookDao call that
     * brings openCount back to zero. Any method that touches it must bracket the use with those
     * two calls.
     */
    public Dao bookDao;
    /**
     * Count of openBookDao calls not yet matched by releaseBookDao. For example open, open,
     * release leaves 1, so the DAO and the ORMLite helper are still held; the next release drops
     * both.
     */
    public int openCount;
    /**
     * Locks, open helpers, database handles and reference counts for the content files opened by
     * getContentDb, keyed by BookFiles.getContentFileName.
     */
    public final DbCache contentCache;
    /**
     * The same bookkeeping for chapter files. It is not final because getChapterDb swaps in a
     * fresh DbCache when this one or its databases map is null, which discards every count and
     * handle held in the old one.
     */
    public DbCache chapterCache;

    /**
     * Returned by several book queries when a SQLException occurs. Every such caller receives this
     * same list, so callers must not add to it.
     */
    public static final ArrayList<Book> emptyBooks = new ArrayList<>(0);

    public DBInstance(Context context) {
        this.context = context.getApplicationContext();
        contentCache = new DbCache();
        chapterCache = new DbCache();
    }

    /**
     * Lazy singleton creation under the class lock. The context argument is only used on the first
     * call; later calls ignore it.
     */
    public static synchronized DBInstance getInstance(Context context) {
        if (instance == null) {
            instance = new DBInstance(context);
        }
        return instance;
    }

    /**
     * Returns 1 after ORMLite inserts the group, and 0 when the insert throws SQLException. The
     * getHelper here is paired with releaseHelper in finally, which keeps the helper's usage count
     * balanced on both paths.
     */
    public synchronized int createBookGroup(BookGroup bookGroup) {
        try {
            OpenHelperManager.getHelper(context, DbHelper.class).getBookGroupDao().create(bookGroup);
            return 1;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
            return 0;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Lists the signed-in user's shelf for the current teenager mode, leaving out rows flagged
     * isDefault = 1, with the highest sequence first. On SQLException it returns the shared
     * emptyBooks list instead of throwing.
     */
    public synchronized List<Book> getAllBooks() {
        try {
            openBookDao();
            QueryBuilder<Book, ?> builder = bookDao.queryBuilder();
            builder.where().eq("userId", getAccount().getUserId()).and().ne("isDefault", 1).and().eq("isTeenagerBook", Book.isTeenagerBook());
            builder.orderBy("sequence", false);
            Logger.d("DBInstance.getAllBooks.getAccount()：" + getAccount().getUserId());
            return builder.query();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return emptyBooks;
    }

    /**
     * Counts through SELECT COUNT without loading rows. Unlike getAllBooks this filter has no
     * isTeenagerBook condition, so books from both modes are counted. The long result is narrowed
     * to int, and 0 is returned on SQLException.
     */
    public synchronized int getBookCount() {
        long count;
        try {
            openBookDao();
            QueryBuilder<Book, ?> builder = bookDao.queryBuilder();
            builder.setCountOf(true);
            builder.where().eq("userId", getAccount().getUserId()).and().ne("isDefault", 1);
            count = bookDao.countOf(builder.prepare());
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
            return 0;
        } finally {
            releaseBookDao();
        }
        return (int) count;
    }

    /**
     * Returns the isDefault = 1 rows whose bookId is not already used by a non-default userId 0
     * row in the current mode. For example, userId 0 rows with ids 5 and 7 and default rows with
     * ids 5 and 9 give only book 9.
     */
    public synchronized List<Book> getDefaultBooks() {
        try {
            openBookDao();
            QueryBuilder<Book, ?> builder = bookDao.queryBuilder();
            builder.where().eq("userId", 0).and().ne("isDefault", 1).and().eq("isTeenagerBook", Book.isTeenagerBook());
            List<Book> books = builder.query();
            QueryBuilder<Book, ?> qBuilder = bookDao.queryBuilder();
            // The notIn clause is added only when there are ids to exclude, so the query is never
            // built with an empty id list.
            if (books.isEmpty()) {
                qBuilder.where().eq("isDefault", 1);
            } else {
                List<Integer> existedIds = new ArrayList<>(books.size());
                for (Book book : books) {
                    existedIds.add(book.getBookId());
                }
                qBuilder.where().eq("isDefault", 1).and().notIn("bookId", existedIds);
            }
            return qBuilder.query();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return emptyBooks;
    }

    /**
     * Returns guest-owned, non-default books whose bookId the signed-in user does not already
     * have, newest newChapterCreateTime first. assignBooksToCurrentUser can then move such rows to
     * the current user.
     */
    public synchronized List<Book> getOtherUsersBooks() {
        try {// 取得其他用户游客书籍
            openBookDao();
            QueryBuilder<Book, ?> qb = bookDao.queryBuilder();
            // The current user's rows are read only to collect their bookIds. This query has no
            // teenager or isDefault filter, so every row the user owns blocks the guest copy with
            // the same id.
            qb.where().eq("userId", getAccount().getUserId());
            List<Book> books = qb.query();
            List<Integer> existedIds = new ArrayList<Integer>(books.size());
            for (Book book : books) {
                existedIds.add(book.getBookId());
            }
            QueryBuilder<Book, ?> qBuilder = bookDao.queryBuilder();
            if (existedIds.isEmpty()) {
                qBuilder.where().eq("userId", AccountManager.getGuestUserId()).and().ne("isDefault", 1);
            } else {
                qBuilder.where().eq("userId", AccountManager.getGuestUserId()).and().ne("isDefault", 1).and()
                        .notIn("bookId", existedIds);
            }
            qBuilder.orderBy("newChapterCreateTime", false);
            return qBuilder.query();

        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return emptyBooks;
    }

    /**
     * Reads the largest sequence among all books of the current teenager mode through a raw query.
     */
    public synchronized int getMaxBookSequence() {
        int maxSequence = -1;
        try {
            openBookDao();
            String sql = "SELECT sequence FROM book";
            // The mode flag is concatenated into the SQL as a number, and there is no userId
            // filter, so the maximum spans every user's rows in this mode. "limit 0,1" keeps only
            // the top row; sequences 3, 8 and 5 give 8.
            sql += " where isTeenagerBook = " + Book.isTeenagerBook();
            sql += " order by sequence desc limit 0,1";
            GenericRawResults<String[]> strings = bookDao.queryRaw(sql);
            List<String[]> maxSequences = strings.getResults();
            // -1 stays in place when the mode has no rows or the query fails. A caller that adds 1
            // for a new book therefore starts at 0.
            if (maxSequences != null && !maxSequences.isEmpty()) {
                String[] maxSequencesArray = maxSequences.get(0);
                maxSequence = Integer.parseInt(maxSequencesArray[0]);
                strings.close();
            }
        } catch (SQLException | IOException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return maxSequence;
    }

    /**
     * All inserts run in one ORMLite transaction. If any create throws, every insert from this
     * call is rolled back and -1 is returned; otherwise the result is 1.
     */
    public synchronized int saveBooks(final List<Book> books) {
        try {
            DbHelper helper = OpenHelperManager.getHelper(context, DbHelper.class);
            final Dao defaultBooks = helper.getBookDao();
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Integer>() {
                @Override
                public Integer call() throws SQLException {
                    for (Book book : books) {
                        defaultBooks.create(book);
                    }
                    return 1;
                }
            });
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
            return -1;
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return 1;
    }

    /**
     * Moves the download progress forward only. The lt condition skips rows whose stored
     * newDownChapterSequence is already equal or higher: with 10 stored, 12 updates the row but 8
     * leaves it alone. The method still returns true when no row matched, so true only means no
     * SQLException occurred.
     */
    public synchronized boolean updateDownloadProgress(int newDownChapterSequence, int newDownChapterId, int bookId) {
        try {
            openBookDao();
            UpdateBuilder<Book, ?> update = bookDao.updateBuilder();
            update.updateColumnValue("newDownChapterSequence", newDownChapterSequence);
            update.updateColumnValue("newDownChapterId", newDownChapterId);
            update.where().eq("userId", getAccount().getUserId()).and().eq("bookId", bookId).and()
                    .lt("newDownChapterSequence", newDownChapterSequence).and().ne("isDefault", 1).and()
                    .eq("isTeenagerBook", Book.isTeenagerBook());
            update.update();
            return true;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return false;
    }

    /**
     * Stamps the same top time and shelf time onto each listed book of the signed-in user in the
     * current mode, issuing one UPDATE per book. True means no SQLException occurred, not that any
     * row changed.
     */
    public synchronized boolean updateBookShelfTimes(List<Book> books, long topTime, long shelfTime) {
        try {
            openBookDao();
            UpdateBuilder<Book, ?> update = bookDao.updateBuilder();
            for (Book book : books) {
                // updateColumnExpression writes its text as raw SQL. That works here because
                // String.valueOf of a long is a plain numeric literal such as 1700.
                update.updateColumnExpression("addTopTime", String.valueOf(topTime));
                update.updateColumnExpression("addBookShelfTime", String.valueOf(shelfTime));
                update.where().eq("userId", getAccount().getUserId()).and().eq("bookId", book.getBookId()).and().ne("isDefault", 1).and().eq("isTeenagerBook", Book.isTeenagerBook());
                update.update();
            }
            return true;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return false;
    }

    /**
     * An id of -1 throws IllegalArgumentException before the DAO is opened. Otherwise the result
     * is true only when ORMLite reports at least one updated row for the object's id field.
     */
    public synchronized boolean updateBook(Book book) {
        if (book.getBookId() == -1 || book.getUserId() == -1)
            throw new IllegalArgumentException("Error when updating book: no bookId or userId!");
        try {
            openBookDao();
            return bookDao.update(book) > 0;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return false;
    }

    /**
     * 返回最后一本书的更新结果
     */
    public synchronized boolean updateBooks(List<Book> books) {
        // Empty input returns false before the DAO is opened. The updates run without a
        // transaction, so a SQLException midway leaves the earlier books updated while the method
        // returns whatever the last completed update produced.
        if (books.isEmpty())
            return false;
        boolean ok = false;
        try {
            openBookDao();
            for (Book book : books)
                ok = bookDao.update(book) > 0;
            return ok;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseBookDao();
        }
        return ok;
    }

    /**
     * Writes each chapter with REPLACE inside one transaction on the book's chapter file. It stops
     * at the first row that fails, and then the transaction is not marked successful, so every row
     * written by this call is rolled back.
     */
    public boolean replaceChapterRows(int bookId, List<Chapter> data) {
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return false;
            try {
                db.beginTransaction();
                boolean success = true;
                for (Chapter chapter : data) {
                    // SQLite REPLACE deletes a conflicting row and inserts a new one. Columns that
                    // chapterToValues leaves out, such as a sequence of -1, therefore fall back to
                    // their column defaults instead of keeping the stored values.
                    success = db.replace("chapter", null, chapterToValues(chapter)) != -1;
                    if (!success)
                        break;
                }
                if (success) {
                    db.setTransactionSuccessful();
                }
                return success;
            } finally {
                db.endTransaction();
                releaseChapterDb(bookId);
            }
        }
    }

    /**
     * Writes downTime into chapter_status for each chapter in one transaction and returns the
     * summed count of updated rows. Because it uses UPDATE, chapters with no status row are not
     * created here; loadChapterForRead relies on this to reset one chapter to -1.
     */
    public synchronized int updateChapterDownTimes(int bookId, List<Chapter> chapters) {
        int ret = 0;
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null) {
                return 0;
            }
            try {
                db.beginTransaction();
                for (Chapter chapter : chapters) {
                    ContentValues values = new ContentValues();
                    values.put("downTime", chapter.getDownTime());
                    ret = ret
                            + db.update("chapter_status", values, "chapterId = ?",
                            new String[]{String.valueOf(chapter.getChapterId())});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                releaseChapterDb(bookId);
            }
            return ret;
        }
    }

    /**
     * 更新章节状态为已下载
     */
    public final boolean markChaptersDownloaded(int bookId, HashMap<Integer, ChapterContentBean> map) {
        // Null or empty maps return false without opening the file. The inserts run without a
        // transaction, so each one commits on its own; a failed insert makes the result false, but
        // the loop goes on with the remaining beans.
        if (map == null || map.isEmpty())
            return false;
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return false;
            boolean success = true;
            try {
                for (ChapterContentBean bean : map.values()) {
                    // Only beans that carry non-empty content get a status row, stamped with the
                    // current time. A bean whose download came back empty is not marked, and it
                    // does not make the result false.
                    if (!StringUtils.isNullOrEmpty(bean.getContent())) {
                        ContentValues values = new ContentValues();
                        values.put("chapterId", bean.getChapterId());
                        values.put("downTime", System.currentTimeMillis());
                        success &= db.insertWithOnConflict("chapter_status", null, values,
                                SQLiteDatabase.CONFLICT_REPLACE) != -1;
                    }
                }
            } finally {
                releaseChapterDb(bookId);
            }
            return success;
        }
    }

    /**
     * 更新章节信息
     */
    public synchronized int updateChapter(int bookId, Chapter chapter) {
        // Returns the number of chapter rows updated. Any exception, including one from opening
        // the file, is printed and turns into 0, and the status table's own update count is not
        // part of the result.
        int ret = 0;
        try {
            synchronized (chapterCache.getLock(bookId)) {
                SQLiteDatabase db = getChapterDb(bookId);
                if (db == null) {
                    return 0;
                }
                try {
                    ret = db.update("chapter", chapterToValues(chapter),
                            "chapterId=" + chapter.getChapterId(), null);
                    // A downTime of -1 means "leave the status alone", so only real timestamps are
                    // copied into an existing chapter_status row.
                    if (chapter.getDownTime() != -1) {
                        ContentValues values = new ContentValues();
                        values.put("downTime", chapter.getDownTime());
                        db.update("chapter_status", values, "chapterId = ?",
                                new String[]{String.valueOf(chapter.getChapterId())});
                    }
                } finally {
                    releaseChapterDb(bookId);
                }
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新多个章节的状态
     */
    public synchronized int updateChapters(int bookId, List<Chapter> chapters) {
        // Same per-row logic as updateChapter, but all chapters share one transaction and the
        // result sums the rows updated in the chapter table. An exception aborts the loop, ends
        // the transaction without success and is only printed.
        synchronized (chapterCache.getLock(bookId)) {
            int ret = 0;
            try {
                SQLiteDatabase db = getChapterDb(bookId);
                if (db == null) {
                    return 0;
                }
                try {
                    db.beginTransaction();
                    for (Chapter chapter : chapters) {
                        ret = ret
                                + db.update("chapter", chapterToValues(chapter),
                                "chapterId=" + chapter.getChapterId(), null);
                        if (chapter.getDownTime() != -1) {
                            ContentValues values = new ContentValues();
                            values.put("downTime", chapter.getDownTime());
                            db.update("chapter_status", values, "chapterId = ?",
                                    new String[]{String.valueOf(chapter.getChapterId())});
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    releaseChapterDb(bookId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * Sets status to the given position value and isVip to 1 for every listed chapter in one
     * UPDATE.
     */
    public boolean updateChapterStatus(int bookId, List<Integer> chapterIds, int position) {
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null) {
                return false;
            }
            boolean success = true;
            StringBuilder chapterIdStr = new StringBuilder();
            chapterIdStr.append("(");

            try {
                db.beginTransaction();
                for (Integer chapId : chapterIds) {
                    chapterIdStr.append(chapId).append(",");
                }

                // The builder starts as "(" and each id adds "id,", so ids 4 and 9 give "(4,9,"
                // and then "(4,9)". An empty list leaves length 1, so no UPDATE runs, nothing is
                // committed, and the method returns true.
                if (chapterIdStr.length() != 1) {
                    chapterIdStr.deleteCharAt(chapterIdStr.length() - 1);
                    chapterIdStr.append(")");

                    ContentValues values = new ContentValues();
                    values.put("status", position);
                    values.put("isVip", (short) 1);
                    // The transaction is marked successful only when at least one row matched, so
                    // a list naming only unknown chapters returns false.
                    success &= db.update("chapter", values, " chapterId in " + chapterIdStr, null) > 0;
                    if (success)
                        db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
                releaseChapterDb(bookId);
            }
            return success;
        }
    }

    /**
     * Loads every chapter of the book, in sequence order, together with its download time. When
     * chapterList is given it is also filled with the same objects keyed by chapterId, so both
     * views share the instances.
     */
    public ArrayList<Chapter> getAllChapters(int bookId, SparseArray<Chapter> chapterList) {
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null) {
                ReadTextUtils.logMessage("DBInstance -> getAllChapters |  db is null");
                return new ArrayList<>();
            }
            try {
                // The LEFT JOIN keeps chapters that have no chapter_status row. Their downTime is
                // NULL, which the SQLite cursor reads as 0 through getLong. The cursor indexes
                // below follow this column order exactly, so adding or reordering selected columns
                // means shifting every getX index to match.
                String sql = "select c.chapterId, name, sequence, isVip, volume, cd.downTime, wordNums, "
                        + "status, price, position, actualPrice ,type, createTime, coinRules, ctype, sideStoryTxt, operateType from chapter c "
                        + "left join " + "chapter_status cd on c.chapterId = cd.chapterId order by sequence";

                Cursor cursor = db.rawQuery(sql, null);
                if (cursor == null) {
                    ReadTextUtils.logMessage("DBInstance -> getAllChapters |  cursor is null");
                    return new ArrayList<>();
                }
                ReadTextUtils.logMessage("DBInstance -> getAllChapters |  cursor.counts  is " + cursor.getCount());
                // An empty table and a query error both produce a fresh empty list, never null.
                // The two cases can only be told apart in the messages logged through
                // ReadTextUtils.
                if (cursor.moveToFirst()) {
                    ArrayList<Chapter> chapters = new ArrayList<>();
                    do {
                        Chapter chapter = new Chapter();
                        chapter.setBookId(bookId);
                        chapter.setChapterId(cursor.getInt(0));
                        chapter.setName(cursor.getString(1));
                        chapter.setSequence(cursor.getInt(2));
                        chapter.setVip(cursor.getShort(3));
                        chapter.setVolume(cursor.getString(4));
                        chapter.setDownTime(cursor.getLong(5));
                        chapter.setWordNums(cursor.getInt(6));
                        chapter.setStatus(cursor.getShort(7));
                        chapter.setPrice(cursor.getDouble(8));
                        chapter.setPosition(cursor.getInt(9));
                        chapter.setActualPrice(cursor.getDouble(10));
                        chapter.setType(cursor.getInt(11));
                        chapter.setCreateTime(cursor.getLong(12));
                        chapter.setCoinRules(cursor.getString(13));
                        chapter.setCtype(cursor.getInt(14));
                        chapter.setSideStoryTxt(cursor.getString(15));
                        chapter.setOperateType(cursor.getInt(16));
                        chapters.add(chapter);
                        if (chapterList != null)
                            chapterList.put(chapter.getChapterId(), chapter);
                    } while (cursor.moveToNext());
                    cursor.close();
                    Logger.e("ActivityRead ", " getAllchapters completed");
                    return chapters;
                }
                ReadTextUtils.logMessage("DBInstance -> getAllChapters |  cur.moveToFirst()  is  false");
                cursor.close();
                return new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
                ReadTextUtils.logMessage("DBInstance -> getAllChapters |  Exception  is " + e.getMessage());
            } finally {
                releaseChapterDb(bookId);
            }

        }
        return new ArrayList<>();
    }

    /**
     * 获取type为0或3的章节
     *
     * @param bookId 书籍编号
     */
    public ArrayList<Chapter> getFreeChapters(final int bookId) {
        // The two type values are bound as parameters instead of being concatenated. Unlike
        // getAllChapters, this method fills no SparseArray, and any exception yields an empty
        // list.
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return new ArrayList<>();
            try {
                String sql = "select c.chapterId, name, sequence, isVip, volume,"
                        + " cd.downTime, wordNums, status, price, position, actualPrice ,type ,createTime, coinRules, ctype, sideStoryTxt, operateType from chapter c left join chapter_status cd "
                        + "on c.chapterId = cd.chapterId where c.type = ? or c.type = ? order by sequence";
                String[] params = {String.valueOf(0), String.valueOf(3)};
                Cursor cursor = db.rawQuery(sql, params);
                if (cursor == null)
                    return new ArrayList<>();
                if (cursor.moveToFirst()) {
                    ArrayList<Chapter> chapters = new ArrayList<>();
                    do {
                        Chapter chapter = new Chapter();
                        chapter.setBookId(bookId);
                        chapter.setChapterId(cursor.getInt(0));
                        chapter.setName(cursor.getString(1));
                        chapter.setSequence(cursor.getInt(2));
                        chapter.setVip(cursor.getShort(3));
                        chapter.setVolume(cursor.getString(4));
                        chapter.setDownTime(cursor.getLong(5));
                        chapter.setWordNums(cursor.getInt(6));
                        chapter.setStatus(cursor.getShort(7));
                        chapter.setPrice(cursor.getDouble(8));
                        chapter.setPosition(cursor.getInt(9));
                        chapter.setActualPrice(cursor.getDouble(10));
                        chapter.setType(cursor.getInt(11));
                        chapter.setCreateTime(cursor.getLong(12));
                        chapter.setCoinRules(cursor.getString(13));
                        chapter.setCtype(cursor.getInt(14));
                        chapter.setSideStoryTxt(cursor.getString(15));
                        chapter.setOperateType(cursor.getInt(16));
                        chapters.add(chapter);
                    } while (cursor.moveToNext());
                    cursor.close();
                    return chapters;
                }
                cursor.close();
                return new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseChapterDb(bookId);
            }
            return new ArrayList<>();
        }
    }

    /**
     * Not synchronized itself, but openBookDao and releaseBookDao are, which keeps the shared DAO
     * counts consistent. Unlike getAllBooks, a SQLException here yields null, so callers must
     * check for it.
     */
    public List<Book> getBooksWithNewUpdates() {
        try {
            openBookDao();
            QueryBuilder<Book, ?> builder = bookDao.queryBuilder();
            builder.where().eq("userId", getAccount().getUserId()).and().eq("isHashNewUpdateChapter", 1).and()
                    .ne("isDefault", 1).and().eq("isTeenagerBook", Book.isTeenagerBook());
            return builder.query();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return null;
    }

    /**
     * 更新书籍关键字
     */
    public synchronized boolean updateBookKeyWords(HashMap<Integer, String> bookIdKeyWordMap) {
        // For each map entry this loads the first Book row with that bookId, whichever user owns
        // it, and writes it back. When the keyword in the map is null, the row is still updated,
        // but with its current values.
        try {
            openBookDao();
            for (int bookId : bookIdKeyWordMap.keySet()) {
                Book book;
                // Ids with no stored row are skipped silently. A SQLException stops the loop,
                // leaves earlier books updated and returns false.
                List<Book> bookList = bookDao.queryForEq("bookId", bookId);
                if (bookList == null || bookList.isEmpty())
                    continue;
                book = bookList.get(0);
                if (book != null && bookIdKeyWordMap.get(bookId) != null)
                    book.setKeyWords(bookIdKeyWordMap.get(bookId));
                bookDao.update(book);
            }
            return true;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return false;

    }

    /**
     * Deletes every row with this bookId regardless of user, mode or isDefault, and reports
     * whether anything was removed.
     */
    public synchronized boolean deleteBook(int bookId) {
        boolean ok = false;
        try {
            openBookDao();
            DeleteBuilder<Book, ?> delete = bookDao.deleteBuilder();
            delete.where().eq("bookId", bookId);
            ok = delete.delete() > 0;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return ok;
    }

    /**
     * 删除当前用户的书籍
     */
    public synchronized boolean deleteUserBook(int bookId) {
        // Removes the book only from the signed-in user's shelf in the current teenager mode; rows
        // owned by other users or guests remain.
        boolean ok = false;
        try {
            openBookDao();
            DeleteBuilder<Book, ?> delete = bookDao.deleteBuilder();
            delete.where().eq("bookId", bookId).and().eq("userId", getAccount().getUserId()).and()
                    .eq("isTeenagerBook", Book.isTeenagerBook());
            ok = delete.delete() > 0;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return ok;
    }

    /**
     * The bookIds go into one IN clause, and the result is true when at least one row was deleted,
     * not when all of them were.
     */
    public synchronized boolean deleteUserBooks(List<Integer> bookIds) {
        boolean ok = false;
        try {
            openBookDao();
            DeleteBuilder<Book, ?> delete = bookDao.deleteBuilder();
            delete.where().eq("userId", getAccount().getUserId()).and().in("bookId", bookIds).and()
                    .eq("isTeenagerBook", Book.isTeenagerBook());
            ok = delete.delete() > 0;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return ok;
    }

    /**
     * ORMLite createOrUpdate inserts when no row has the object's id and updates otherwise. The
     * returned status tells which happened, and null stands for a SQLException.
     */
    public synchronized Dao.CreateOrUpdateStatus saveBookOperation(final BookOperation bo) {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<BookOperation, Integer> dao = dbHelper.getBookOperationDao();
            return dao.createOrUpdate(bo);
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /**
     * Returns the first BookOperation row for the book. When nothing matches or the query fails,
     * it falls back to a new BookOperation instead of null, so callers cannot tell the two cases
     * apart.
     */
    public synchronized BookOperation getBookOperation(long bookId) {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<BookOperation, Integer> dao = dbHelper.getBookOperationDao();
            QueryBuilder<BookOperation, Integer> queryBuilder = dao.queryBuilder();
            Where<BookOperation, Integer> where = queryBuilder.where();
            where.eq("bookId", bookId);
            List<BookOperation> mBookOperations = queryBuilder.query();
            if (mBookOperations != null && !mBookOperations.isEmpty()) {
                return mBookOperations.get(0);
            }
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return new BookOperation();
    }

    /**
     * Only the groupName column is selected, so the other BookGroup fields come back unset; that
     * is enough because only names are collected. Rows with isDelete = 0 are listed, newest
     * createTime first.
     */
    public synchronized List<String> getBookGroupNames() {
        List<String> effectiveBookName = new ArrayList<String>();
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<BookGroup, Integer> dao = dbHelper.getBookGroupDao();
            QueryBuilder<BookGroup, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.selectColumns("groupName").where()
                    .eq("isDelete", 0);
            List<BookGroup> bookgroups = queryBuilder.orderBy("createTime", false).query();
            for (BookGroup bookGroup : bookgroups) {
                effectiveBookName.add(bookGroup.getGroupName());
            }
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return effectiveBookName;
    }

    /**
     * Returns the DallaNixBean rows for one chapter of one book, or null when the query throws.
     */
    public List<DallaNixBean> getBookMarksOfChapter(int bookId, int chapterId) {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<DallaNixBean, Integer> dao = dbHelper.getBookMark();
            QueryBuilder<DallaNixBean, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(DallaNixBean.BOOK_ID, bookId).and()
                    .eq(DallaNixBean.CHAPTER_ID, chapterId);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /**
     * Passes null for the ordering, so rows come back in whatever order SQLite returns them.
     */
    public List<DallaNixBean> getBookMarksAround(int bookId, long position, boolean isBefore) {
        return queryBookMarks(bookId, position, isBefore, null);
    }

    /**
     * The position argument is compared with DallaNixBean.CREATE_TIME, not with a mark position.
     * Both directions are inclusive: with position 500, isBefore picks values up to and including
     * 500 and otherwise values from 500 up. A null asc adds no ORDER BY.
     */
    public List<DallaNixBean> queryBookMarks(int bookId, long position, boolean isBefore, Boolean asc) {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<DallaNixBean, Integer> dao = dbHelper.getBookMark();
            QueryBuilder<DallaNixBean, Integer> queryBuilder = dao.queryBuilder();
            Where<DallaNixBean, Integer> where = queryBuilder.where().eq(DallaNixBean.BOOK_ID, bookId);
            if (isBefore) {
                where.and().le(DallaNixBean.CREATE_TIME, position);
            } else {
                where.and().ge(DallaNixBean.CREATE_TIME, position);
            }
            if (asc != null)
                queryBuilder.orderBy(DallaNixBean.CREATE_TIME, asc);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /**
     * Deletes by the (book, chapter, markPosition) triple, the same key that addBookMark uses to
     * detect duplicates.
     */
    public boolean deleteBookMarkAt(int bookId, int chapterId, int markPosition) {
        boolean ok = false;
        try {
            DeleteBuilder<DallaNixBean, Integer> delete = OpenHelperManager.getHelper(context, DbHelper.class)
                    .getBookMark().deleteBuilder();
            delete.where().eq(DallaNixBean.BOOK_ID, bookId).and()
                    .eq(DallaNixBean.CHAPTER_ID, chapterId).and()
                    .eq(DallaNixBean.MARK_POSITION, markPosition);
            ok = delete.delete() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return ok;
    }

    /**
     * Returns false for a null bean and for a bean whose triple already exists, so the same mark
     * is not stored twice.
     */
    public boolean addBookMark(DallaNixBean bookMarkBean) {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            if (bookMarkBean != null) {
                // getBookMark2 acquires and releases the helper itself. ORMLite counts usage, so
                // this nested pair does not close the helper taken above.
                if (getBookMark2(bookMarkBean.getBookId(), bookMarkBean.getChapter_id(),
                        bookMarkBean.getMark_position()) != null) {
                    return false;
                }
                dbHelper.getBookMark().create(bookMarkBean);
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return false;
    }

    /**
     * First row matching the triple, or null when none exists or the query throws.
     */
    public DallaNixBean getBookMark2(int bookId, int chapterId, int markPosition) {
        DallaNixBean bean = null;
        try {
            QueryBuilder<DallaNixBean, Integer> queryBuilder = OpenHelperManager
                    .getHelper(context, DbHelper.class).getBookMark().queryBuilder();
            queryBuilder.where().eq(DallaNixBean.BOOK_ID, bookId).and()
                    .eq(DallaNixBean.CHAPTER_ID, chapterId).and()
                    .eq(DallaNixBean.MARK_POSITION, markPosition);
            bean = queryBuilder.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return bean;
    }

    /**
     * Deletes by the bean's id field, so the bean must come from the database, for example from
     * getBookMark2.
     */
    public boolean deleteBookMark(DallaNixBean bookMarkBean) {
        boolean ok = false;
        try {
            ok = OpenHelperManager.getHelper(context, DbHelper.class).getBookMark().delete(bookMarkBean) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return ok;
    }

    /**
     * Deletes every Book row for all users and modes, including isDefault rows; the per-book
     * chapter and content files are left in place.
     */
    public synchronized void clearBooks() {
        try {
            openBookDao();
            DeleteBuilder<Book, ?> b = bookDao.deleteBuilder();
            b.delete();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
    }

    public synchronized void clearBookOperations() {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<BookOperation, Integer> dao = dbHelper.getBookOperationDao();
            DeleteBuilder<BookOperation, Integer> b = dao.deleteBuilder();
            b.delete();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Loads every group and deletes that collection through the DAO, which removes all groups
     * whatever their isDelete flag.
     */
    public synchronized void clearBookGroups() {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<BookGroup, Integer> dao = dbHelper.getBookGroupDao();
            List<BookGroup> bookGroups = dao.queryForAll();
            dao.delete(bookGroups);
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * 返回最后一个分组的更新结果
     */
    public synchronized boolean updateBookGroups(List<BookGroup> updateList) {
        // Runs without a transaction. The result reflects only the last update, and a SQLException
        // leaves earlier groups updated and returns the value from the last completed update.
        if (updateList.isEmpty())
            return false;
        boolean ok = false;
        try {
            Dao<BookGroup, Integer> dao = OpenHelperManager.getHelper(context, DbHelper.class)
                    .getBookGroupDao();
            for (BookGroup bookGroup : updateList) {
                int b = dao.update(bookGroup);
                ok = b > 0;
            }
            return ok;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return ok;
    }

    /**
     * Changes groupName only on Book rows of the signed-in user, in the current mode, that are not
     * default; the BookGroup table is not touched. True means no SQLException occurred.
     */
    public synchronized boolean moveBooksToGroup(List<Integer> bookIds, String groupName) {
        try {
            openBookDao();
            UpdateBuilder<Book, ?> b = bookDao.updateBuilder();
            b.updateColumnValue("groupName", groupName);
            b.where().eq("userId", getAccount().getUserId()).and().in("bookId", bookIds).and().ne("isDefault", 1).and().eq("isTeenagerBook", Book.isTeenagerBook());
            b.update();
            return true;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return false;
    }

    /**
     * Renames every BookGroup row carrying the old name. Book rows keep the old groupName, so
     * callers that rename a group also have to move its books, for example with moveBooksToGroup.
     */
    public synchronized boolean renameBookGroup(String nowGroupName, String nextGroupName) {
        try {
            Dao<BookGroup, Integer> dao = OpenHelperManager.getHelper(context, DbHelper.class)
                    .getBookGroupDao();
            UpdateBuilder<BookGroup, ?> updateBuilder = dao.updateBuilder();
            updateBuilder.updateColumnValue("groupName", nextGroupName);
            updateBuilder.where().eq("groupName", nowGroupName);
            updateBuilder.update();
            return true;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
            return false;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Deletes only the first group found with this name, and returns true only when that delete
     * reports exactly one row.
     */
    public synchronized boolean deleteBookGroup(String groupName) {
        boolean ok = false;
        try {
            Dao<BookGroup, Integer> dao2 = OpenHelperManager.getHelper(context, DbHelper.class).getBookGroupDao();
            QueryBuilder<BookGroup, Integer> builder = dao2.queryBuilder();
            Where<BookGroup, Integer> where = builder.where();
            where.eq("groupName", groupName);
            BookGroup bookGroup = dao2.queryForFirst(builder.prepare());
            if (bookGroup != null) {
                int code = dao2.delete(bookGroup);
                if (code == 1) {
                    ok = true;
                }
            }
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return ok;
    }

    /**
     * The first query only checks that at least one named group exists. The delete then removes
     * all matches, and the result is true only when the deleted count equals the list size. For
     * example, with ["a", "b"] where only "a" exists, one row is deleted and false is returned.
     */
    public synchronized boolean deleteBookGroups(List<String> groupNames) {
        boolean ok = false;
        try {
            Dao<BookGroup, Integer> dao2 = OpenHelperManager.getHelper(context, DbHelper.class)
                    .getBookGroupDao();
            QueryBuilder<BookGroup, Integer> builder = dao2.queryBuilder();
            Where<BookGroup, Integer> where = builder.where();
            where.in("groupName", groupNames);
            List<BookGroup> updateBuilders = dao2.query((builder.prepare()));
            if (!updateBuilders.isEmpty()) {
                DeleteBuilder<BookGroup, Integer> b = dao2.deleteBuilder();
                where = b.where();
                where.in("groupName", groupNames);
                int code = b.delete();
                if (code == groupNames.size()) {
                    ok = true;
                }
            }
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return ok;
    }

    /**
     * Hands guest-owned, non-default rows with the given ids over to the signed-in user by
     * rewriting userId. The result of this step is only logged, not returned.
     */
    public synchronized void assignBooksToCurrentUser(List<Book> books) {
        try {
            openBookDao();
            UpdateBuilder<Book, ?> update = bookDao.updateBuilder();
            List<Integer> bookIds = new ArrayList<>(books.size());
            for (Book book : books) {
                bookIds.add(book.getBookId());
            }
            update.updateColumnValue("userId", getAccount().getUserId());
            update.where().eq("userId", AccountManager.getGuestUserId()).and().ne("isDefault", 1).and().in("bookId", bookIds);
            update.update();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
    }

    /**
     * Inserts or updates each activity book on its own, without a transaction, so a SQLException
     * leaves the earlier ones saved.
     */
    public void saveActivityBooks(List<ActivityBook> books) {
        try {
            Dao<ActivityBook, Integer> dao = OpenHelperManager.getHelper(context, DbHelper.class)
                    .getActivityBook();
            for (ActivityBook book : books) {
                dao.createOrUpdate(book);
            }
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Returns true once every activity book row is deleted, or false on SQLException.
     */
    public boolean clearActivityBooks() {
        try {
            DbHelper helper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<ActivityBook, Integer> dao = helper.getActivityBook();
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
            return false;
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return true;
    }

    /**
     * Lists activity books whose TYPE equals SINGLE_TYPE, returning null instead of an empty list
     * when none exist or the query fails.
     */
    public List<ActivityBook> getSingleActivityBooks() {
        try {
            DbHelper helper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<ActivityBook, Integer> dao = helper.getActivityBook();
            List<ActivityBook> books = dao.queryBuilder().where().eq(ActivityBook.TYPE, ActivityBook.SINGLE_TYPE).query();
            if (books != null && books.size() > 0)
                return books;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /**
     * Unlike getBookGroupNames, there is no isDelete filter here, so groups with any isDelete
     * value are returned.
     */
    public synchronized List<BookGroup> getAllBookGroups() {
        try {
            DbHelper helper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<BookGroup, Integer> dao = helper.getBookGroupDao();
            return dao.queryBuilder().query();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first group with this name, or a new empty BookGroup when none exists or the
     * query fails.
     */
    public synchronized BookGroup getBookGroupByName(String name) {
        try {
            DbHelper helper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<BookGroup, Integer> bookGroupDao = helper.getBookGroupDao();
            QueryBuilder<BookGroup, Integer> builder = bookGroupDao.queryBuilder();
            builder.where().eq("groupName", name);
            List<BookGroup> resultList = builder.query();
            if (resultList != null && !resultList.isEmpty()) {
                return resultList.get(0);
            }
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return new BookGroup();
    }

    /**
     * Stamps synTime on the signed-in user's non-default books in the current mode whose ids are
     * in the list. True means no SQLException occurred, even when no row matched.
     */
    public synchronized boolean updateSyncTime(List<Integer> bookId, long time) {
        try {
            openBookDao();
            UpdateBuilder<Book, ?> builder = bookDao.updateBuilder();
            builder.updateColumnValue("synTime", time);
            builder.where().eq("userId", getAccount().getUserId()).and().in("bookId", bookId).and().ne("isDefault", 1).and().eq("isTeenagerBook", Book.isTeenagerBook());
            builder.update();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
            return false;
        } finally {
            releaseBookDao();
        }
        return true;
    }

    /**
     * Writes syncTime on every group whose name is in the list. The column name differs from the
     * synTime column used for books.
     */
    public synchronized boolean updateBookGroupSyncTime(List<String> groupNames, long time) {
        try {
            Dao<BookGroup, Integer> bookGroupDao = OpenHelperManager.getHelper(context, DbHelper.class)
                    .getBookGroupDao();
            UpdateBuilder<BookGroup, Integer> builder = bookGroupDao.updateBuilder();
            builder.updateColumnValue("syncTime", time).where().in("groupName", groupNames);
            builder.update();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
            return false;
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return true;
    }

    /**
     * Sets addTopTime on every group row carrying this name.
     */
    public synchronized boolean updateBookGroupTopTime(String groupName, long time) {
        try {
            Dao<BookGroup, Integer> bookGroupDao = OpenHelperManager.getHelper(context, DbHelper.class)
                    .getBookGroupDao();
            UpdateBuilder<BookGroup, Integer> builder = bookGroupDao.updateBuilder();
            builder.updateColumnValue("addTopTime", time);
            builder.where().eq("groupName", groupName);
            builder.update();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
            return false;
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return true;
    }

    /**
     * Updates by the group's id field, and returns true only when a row changed.
     */
    public synchronized boolean updateBookGroup(BookGroup group) {
        boolean code = false;
        try {
            Dao<BookGroup, Integer> bookGroupDao = OpenHelperManager.getHelper(context, DbHelper.class).getBookGroupDao();
            int effectCode = bookGroupDao.update(group);
            if (effectCode > 0) {
                code = true;
            }
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
            return false;
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return code;
    }

    /**
     * Reads the content file without taking the contentCache lock; only the singleton monitor
     * guards it. Column 0 of the content table is collected as the chapter id, and an empty list
     * comes back when the file cannot be opened.
     */
    public synchronized List<Long> getWatermarkChapterIds(int bookId) {
        SQLiteDatabase db = getContentDb(bookId);
        List<Long> chapterIds = new ArrayList<>();
        if (db == null)
            return chapterIds;
        try {
            Cursor cursor = db.query("chapter", null, "watermarkState = 1", null, null, null, null);
            if (cursor == null)
                return chapterIds;
            if (cursor.moveToFirst()) {
                do {
                    chapterIds.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            releaseContentDb(bookId);
        }
        return chapterIds;
    }

    /**
     * Null or empty maps return before opening the file. All writes share one transaction.
     */
    public synchronized void updateWatermarkStates(int bookId, Map<Long, Boolean> watermarkStateMap) {
        if (watermarkStateMap == null || watermarkStateMap.size() == 0)
            return;
        SQLiteDatabase db = getContentDb(bookId);
        if (db == null)
            return;
        try {
            Set<Map.Entry<Long, Boolean>> entrySet = watermarkStateMap.entrySet();
            ContentValues values = new ContentValues();
            db.beginTransaction();
            for (Map.Entry<Long, Boolean> entry : entrySet) {
                // The single ContentValues object is reused, and each put overwrites the one key.
                // Android stores a Boolean as 1 or 0, which is what getWatermarkChapterIds matches
                // with watermarkState = 1.
                values.put("watermarkState", entry.getValue());
                db.update("chapter", values, "chapterId=" + entry.getKey(), null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            releaseContentDb(bookId);
        }
    }

    /**
     * Inserts or replaces each chapter's content in the content file inside one transaction, then
     * records download status in the chapter file. The content transaction commits only when both
     * steps succeed.
     */
    public synchronized boolean saveChapterContents(int bookId, HashMap<Integer, ChapterContentBean> beanMap) {
        synchronized (contentCache.getLock(bookId)) {
            SQLiteDatabase db = getContentDb(bookId);
            if (db == null) {
                return false;
            }
            db.beginTransaction();
            boolean success = true;
            try {
                for (ChapterContentBean bean : beanMap.values()) {
                    ChapterContent content = ChapterContent.parserFrom(bean);
                    success &= db.insertWithOnConflict("chapter", null, contentToValues(content), SQLiteDatabase.CONFLICT_REPLACE) != -1;
                }
                // markChaptersDownloaded is skipped when an insert already failed. It writes to
                // the chapter file, outside this transaction, so status rows it writes stay even
                // if the content transaction is later rolled back.
                success = success && markChaptersDownloaded(bookId, beanMap);
                if (success)
                    db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                releaseContentDb(bookId);
            }
            return success;
        }
    }

    /**
     * 删除章节内容及其下载状态
     */
    public synchronized boolean deleteChapterContents(int bookId, List<Long> chapterIds) {
        // Empty or null input returns false before any file is opened.
        if (chapterIds == null || chapterIds.size() < 1)
            return false;
        synchronized (contentCache.getLock(bookId)) {
            SQLiteDatabase db = getContentDb(bookId);
            if (db == null)
                return false;
            db.beginTransaction();
            boolean success = true;
            try {
                for (Long chapterId : chapterIds) {
                    // Each id must delete at least one row. For example, with ids 1 and 2 where
                    // only 1 is stored, success turns false, deleteChapterStatuses is skipped, and
                    // the delete of 1 is rolled back.
                    success &= db.delete("chapter", "chapterId=?",
                            new String[]{String.valueOf(chapterId)}) > 0;
                }
                success = success && deleteChapterStatuses(bookId, chapterIds);
                if (success)
                    db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                releaseContentDb(bookId);
            }
            return success;
        }
    }

    /**
     * Deletes status rows one id at a time without a transaction. An id with no status row makes
     * the result false, but the loop continues and the other deletes stay.
     */
    public final boolean deleteChapterStatuses(int bookId, List<Long> chapterIds) {
        if (chapterIds == null || chapterIds.size() < 1)
            return false;
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return false;
            boolean success = true;
            try {
                for (Long chapterId : chapterIds) {
                    success &= db.delete("chapter_status", "chapterId=?",
                            new String[]{String.valueOf(chapterId)}) > 0;
                }
            } finally {
                releaseChapterDb(bookId);
            }
            return success;
        }
    }

    /**
     * 加载章节内容和排版
     */
    public synchronized ChapterRoles loadChapterForRead(Context context, int bookId, int chapterId) {
        // Reads one chapter's stored content, decrypts it when needed and parses it with its role
        // data. Empty results clean up the stored state so the chapter can be downloaded again. It
        // returns whatever ReadTextUtils.parseRoleText makes of an empty string when nothing
        // usable is found.
        ChapterRoles roles;
        String content = "";
        String bookRoles = "";
        boolean contentEmpty;
        SQLiteDatabase db = getContentDb(bookId);
        try {
            if (db != null) {
                // Columns are read by index, so content, the secret flag, the decrypt type, the
                // two keys, the version data and the role data depend on the column order of the
                // content file's chapter table.
                Cursor cursor = db.query("chapter", null, "chapterId = " + chapterId, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    content = cursor.getString(1);
                    String secretStr = cursor.getString(3);
                    // The secret text counts as set when it is longer than one character or parses
                    // to 1. For example, "1" and "10" are secret, while "0" and an empty value are
                    // not.
                    boolean isSecret = !TextUtils.isEmpty(secretStr) && (secretStr.length() > 1 || Integer.parseInt(secretStr) == 1);
                    if (isSecret) {
                        int decryptType = cursor.getInt(4);
                        // When isPaidChapterType is true, the keys come from the signed-in
                        // account; for decrypt types 1 and 2 they come from the stored row.
                        boolean ownerChapter = isPaidChapterType(decryptType);
                        String dynamicKey = ownerChapter ? getAccount().getChapterKey() : cursor.getString(5);
                        String privateKey = ownerChapter ? getAccount().getPrivateKey() : cursor.getString(6);
                        String versionsStr = cursor.getString(7);
                        StatisticsReporter reporter = StatisticsReporter.INSTANCE;
                        reporter.reportChapterEvent(String.valueOf(bookId), String.valueOf(chapterId), decryptType, versionsStr);
                        DecryptResult result = SoDecryptor.INSTANCE.decrypt(context, content, decryptType, dynamicKey, privateKey, versionsStr);
                        reporter.reportReadEvent(String.valueOf(bookId), String.valueOf(chapterId), decryptType, versionsStr, result);
                        // Only result code 1005 keeps the decrypted text. Any other code leaves
                        // content empty, which triggers the cleanup below.
                        content = result.getCode() == 1005 ? result.getResult() : "";
                    }
                    contentEmpty = StringUtils.isNullOrEmpty(content);
                    if (contentEmpty) {
                        // A row that yields no readable text is deleted, so a later download can
                        // store it again.
                        db.delete("chapter", "chapterId = " + chapterId, null);
                    } else {
                        // Role data is read only when the content is usable; otherwise bookRoles
                        // stays an empty string.
                        bookRoles = cursor.getString(9);
                        if (!TextUtils.isEmpty(bookRoles)) {
                            new ArrayList<>();
                        }
                    }
                }
                // Recomputed here because the cursor branch may never have run. A missing row and
                // a failed decryption both end in the same cleanup.
                contentEmpty = StringUtils.isNullOrEmpty(content);
                if (contentEmpty) {
                    try {
                        Cursor cursorCount = db.rawQuery("select count(*) from chapter", null);
                        boolean existBooks = false;
                        if (cursorCount != null && cursorCount.moveToFirst()) {
                            existBooks = cursorCount.getInt(0) > 0;
                            // When the content table is now empty, or its count cannot be read,
                            // every download status for the book is cleared, since no chapter
                            // content remains.
                            if (!existBooks) {
                                clearChapterStatus(bookId);
                            }
                        } else {
                            clearChapterStatus(bookId);
                        }
                        if (cursorCount != null)
                            cursorCount.close();
                        // With other content still stored, only this chapter's chapter_status row
                        // gets downTime -1. getUndownloadedChapters treats that as not downloaded
                        // through its downTime <= 0 condition.
                        if (existBooks) {
                            Chapter chapter = new Chapter();
                            chapter.setChapterId(chapterId);
                            chapter.setDownTime(-1);
                            List<Chapter> updateMultipleChapter = new ArrayList<Chapter>();
                            updateMultipleChapter.add(chapter);
                            updateChapterDownTimes(bookId, updateMultipleChapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (cursor != null)
                    cursor.close();
            } else {
                // When the content file cannot be opened, all status rows are cleared so the
                // chapter list shows nothing as downloaded.
                clearChapterStatus(bookId);
            }
        } finally {
            releaseContentDb(bookId);
        }
        roles = ReadTextUtils.parseRoleText(content, bookRoles);
        return roles;
    }

    /**
     * Deletes every content row of the book in one transaction. An already empty table deletes 0
     * rows, so it returns false and nothing is committed.
     */
    public synchronized boolean clearContentChapters(int bookId) {
        synchronized (contentCache.getLock(bookId)) {
            SQLiteDatabase db = getContentDb(bookId);
            if (db == null) {
                return false;
            }

            db.beginTransaction();
            boolean success = false;
            try {
                success = db.delete("chapter", null, null) > 0;
                if (success) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                releaseContentDb(bookId);
            }
            return success;
        }
    }

    /**
     * Removes every chapter_status row of the book and returns how many were deleted, or 0 when
     * the file cannot be opened.
     */
    public synchronized int clearChapterStatus(int bookId) {

        synchronized (chapterCache.getLock(bookId)) {
            int ret = 0;
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return 0;
            try {
                ret = db.delete("chapter_status", null, null);
                return ret;
            } finally {
                releaseChapterDb(bookId);
            }
        }
    }

    /**
     * adjust chapters
     *
     * @param bookId      bookId
     * @param adjustDatas chapters
     */

    public boolean replaceChapters(int bookId, List<Chapter> adjustDatas) {
        // Rebuilds the chapter table from the given list in one transaction, leaving
        // chapter_status untouched.
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return false;
            db.beginTransaction();
            boolean success = true;
            long insertCounts = 0l;
            try {
                // The delete shares the transaction with the inserts, so a failed insert rolls
                // back the delete too and the old chapter list survives.
                db.delete("chapter", null, null);
                for (Chapter chapter : adjustDatas) {
                    // Once success turns false it stays false, so insertCounts only counts the
                    // rows before the first failure. For example, with 5 chapters and a failure on
                    // the 3rd, the log shows false and 2, and nothing is committed.
                    success &= db.insert("chapter", null, chapterToValues(chapter)) != -1;
                    if (success)
                        insertCounts += 1;
                }
                ReadTextUtils.logMessage(" DBInstance -> adjustChapters result = " + success + " insertCounts = " + insertCounts);
                if (success) {
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
                releaseChapterDb(bookId);
            }
            return success;
        }
    }


    /**
     * Returns column index 10 of the stored content row as text, or an empty string when there is
     * no such row or the file cannot be opened.
     */
    public synchronized String getChapterActualPrice(int bookId, int chapterId) {
        SQLiteDatabase db = getContentDb(bookId);
        String content = "";
        if (db == null)
            return content;
        try {
            Cursor cursor = db.query("chapter", null, "chapterId = " + chapterId, null, null, null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    content = cursor.getString(10);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseContentDb(bookId);
        }
        return content;
    }

    /**
     * The helper is acquired only when no DAO is held, while openCount goes up on every call.
     * Nested open and release pairs inside one call therefore share one helper acquisition.
     */
    public final synchronized void openBookDao() throws SQLException {
        if (bookDao == null)
            bookDao = OpenHelperManager.getHelper(context, DbHelper.class).getBookDao();
        openCount++;
    }

    /**
     * The helper is released and ORMLite's DAO cache cleared only when the count reaches zero, so
     * each openBookDao must be followed by exactly one releaseBookDao, in a finally block.
     */
    public final synchronized void releaseBookDao() {
        openCount--;
        if (openCount <= 0) {
            bookDao = null;
            OpenHelperManager.releaseHelper();
            DaoManager.clearCache();
        }
    }

    /**
     * Returns the cached or newly opened chapter file for this book and the signed-in user,
     * counting one more reference. Callers must call releaseChapterDb once for each call.
     */
    public final SQLiteDatabase getChapterDb(int bookId) {
        // The file name depends on the current account's userId, so the same bookId opens
        // different files for different users.
        String fileName = BookFiles.getBookFileName(bookId, getAccount().getUserId());
        SQLiteDatabase db = null;
        try {
            if (chapterCache == null || chapterCache.databases == null)
                chapterCache = new DbCache();
            // The reference is counted before the cache lookup, so the open path below does not
            // count it again.
            chapterCache.retainRef(fileName);
            synchronized (chapterCache) {
                if (chapterCache.databases.containsKey(fileName))
                    db = chapterCache.databases.get(fileName);
            }
            // A cached handle is reused only while it is still open. Otherwise a new helper is
            // created, and its entries overwrite the stale ones under the same key.
            if (db != null && db.isOpen())
                return db;
        } catch (Exception e) {
            e.printStackTrace();
            ReadTextUtils.logMessage("DBInstance -> getChapterDB | 218-line bookId = " + bookId + " Exception = " + e.getMessage());
            return db;
        }
        try {
            // Version 7 is passed to the SQLiteOpenHelper, which runs its onCreate or onUpgrade
            // when the file's stored version differs.
            ChapterDbHelper helper = new ChapterDbHelper(context, BookFiles.getBookFileName(bookId,
                    getAccount().getUserId()), null, 7);
            db = helper.getWritableDatabase();
            synchronized (chapterCache) {
                chapterCache.helpers.put(fileName, helper);
                chapterCache.databases.put(fileName, db);
            }
            return db;
        } catch (Exception e) {
            e.printStackTrace();
            ReadTextUtils.logMessage("DBInstance -> getChapterDB | bookId = " + bookId + " Exception = " + e.getMessage());
            Logger.e("DBInstance", "getChapterDB: can't get chapter db of book:" + bookId
                    + ", error:" + e.getMessage());
        }
        return db;
    }

    /**
     * Drops one reference and, when none remain, closes and forgets both the database and its
     * helper. The key is recomputed from the current account, so a get and its release must happen
     * while the same user is signed in.
     */
    public final void releaseChapterDb(int bookId) {
        try {
            String fileName = BookFiles.getBookFileName(bookId, getAccount().getUserId());
            // releaseRef returns 0 for a key it never counted, so a release without a matching get
            // still closes whatever is cached under that name.
            int cnt = chapterCache.releaseRef(fileName);
            if (cnt <= 0) {
                synchronized (chapterCache) {
                    SQLiteDatabase db = chapterCache.databases.get(fileName);
                    if (db != null)
                        db.close();
                    chapterCache.databases.remove(fileName);
                    SQLiteOpenHelper openHelper = chapterCache.helpers.get(fileName);
                    if (openHelper != null) {
                        openHelper.close();
                    }
                    chapterCache.helpers.remove(fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取章节名称
     */
    public String getChapterName(int bookId, int chapterId) {
        // Returns the name column of the first row with this chapterId, or null when there is no
        // such row or the file cannot be opened.
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return null;
            String name = null;
            try {
                Cursor cursor = db.query("chapter", new String[]{"name"}, "chapterId=?",
                        new String[]{String.valueOf(chapterId)}, null, null, null);
                if (cursor.moveToNext()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseChapterDb(bookId);
            }
            return name;
        }
    }

    /**
     * 获取数据库中存放的最大chapter.sequence
     */
    public int getMaxChapterSequence(int bookId) {
        // Returns the largest stored sequence.
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return 0;
            try (Cursor cursor = db.query("chapter", new String[]{"max(sequence)"}, null, null, null,
                    null, null)) {
                if (cursor.moveToFirst()) {
                    // On an empty table MAX returns NULL, which getInt reads as 0, the same value
                    // returned when the file cannot be opened.
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseChapterDb(bookId);
            }
            return 0;
        }
    }

    /**
     * 获取type为0的章节
     *
     * @param bookId 书籍编号
     */
    public ArrayList<Chapter> getNormalChapters(final int bookId, SparseArray<Chapter> chapterList) {
        // Same mapping as getAllChapters, restricted to type 0 rows. When chapterList is given, it
        // also receives those chapters keyed by chapterId.
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return new ArrayList<>();
            try {
                String sql = "select c.chapterId, name, sequence, isVip, volume,"
                        + " cd.downTime, wordNums, status, price, position, actualPrice ,type, createTime, coinRules, ctype, sideStoryTxt, operateType from chapter c left join chapter_status cd "
                        + "on c.chapterId = cd.chapterId where c.type = 0 order by sequence";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor == null)
                    return new ArrayList<>();
                if (cursor.moveToFirst()) {
                    ArrayList<Chapter> chapters = new ArrayList<>();
                    do {
                        Chapter chapter = new Chapter();
                        chapter.setBookId(bookId);
                        chapter.setChapterId(cursor.getInt(0));
                        chapter.setName(cursor.getString(1));
                        chapter.setSequence(cursor.getInt(2));
                        chapter.setVip(cursor.getShort(3));
                        chapter.setVolume(cursor.getString(4));
                        chapter.setDownTime(cursor.getLong(5));
                        chapter.setWordNums(cursor.getInt(6));
                        chapter.setStatus(cursor.getShort(7));
                        chapter.setPrice(cursor.getDouble(8));
                        chapter.setPosition(cursor.getInt(9));
                        chapter.setActualPrice(cursor.getDouble(10));
                        chapter.setType(cursor.getInt(11));
                        chapter.setCreateTime(cursor.getLong(12));
                        chapter.setCoinRules(cursor.getString(13));
                        chapter.setCtype(cursor.getInt(14));
                        chapter.setSideStoryTxt(cursor.getString(15));
                        chapter.setOperateType(cursor.getInt(16));
                        chapters.add(chapter);
                        if (chapterList != null)
                            chapterList.put(chapter.getChapterId(), chapter);
                    } while (cursor.moveToNext());
                    cursor.close();
                    return chapters;
                }
                cursor.close();
                return new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseChapterDb(bookId);
            }
            return new ArrayList<>();
        }
    }

    /**
     * 获取未下载的type为0的章节
     *
     * @param bookId     书籍编号
     * @param includeVip 为true时不限制vip及购买状态
     */
    public ArrayList<Chapter> getUndownloadedChapters(int bookId, int ruleType, boolean includeVip) {
        // Lists type 0 chapters that are not downloaded, in sequence order. Not downloaded means
        // no status row (NULL downTime) or a downTime of 0 or below, such as the -1 set by
        // loadChapterForRead.
        ArrayList<Chapter> chapters = new ArrayList<>();
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null || !db.isOpen())
                return chapters;
            Cursor cursor = null;
            try {
                // Without includeVip, a further condition keeps only rows with isVip = 0 or status
                // = 1. With includeVip that condition is dropped, and the rule check below may
                // filter instead.
                cursor = db.rawQuery(includeVip
                        ? "select c.chapterId, name, sequence, isVip, volume, cd.downTime, wordNums, status, price, position, actualPrice, type, createTime, coinRules, ctype, sideStoryTxt, operateType from chapter c left join chapter_status cd on  c.chapterId = cd.chapterId where (downTime is null or downTime <= 0) and type = 0 order by sequence"
                        : "select c.chapterId, name, sequence, isVip, volume, cd.downTime, wordNums, status, price, position, actualPrice , type, createTime, coinRules, ctype, sideStoryTxt, operateType from chapter c left join chapter_status cd on c.chapterId = cd.chapterId where (downTime is null or downTime <= 0) and (isVip = 0 or status = 1) and type = 0 order by sequence",
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Chapter chapter = new Chapter();
                        chapter.setBookId(bookId);
                        chapter.setChapterId(cursor.getInt(0));
                        chapter.setName(cursor.getString(1));
                        chapter.setSequence(cursor.getInt(2));
                        chapter.setVip(cursor.getShort(3));
                        chapter.setVolume(cursor.getString(4));
                        chapter.setDownTime(cursor.getLong(5));
                        chapter.setWordNums(cursor.getInt(6));
                        chapter.setStatus(cursor.getShort(7));
                        chapter.setPrice(cursor.getDouble(8));
                        chapter.setPosition(cursor.getInt(9));
                        chapter.setActualPrice(cursor.getDouble(10));
                        chapter.setType(cursor.getInt(11));
                        chapter.setCreateTime(cursor.getLong(12));
                        chapter.setCoinRules(cursor.getString(13));
                        chapter.setCtype(cursor.getInt(14));
                        chapter.setSideStoryTxt(cursor.getString(15));
                        chapter.setOperateType(cursor.getInt(16));
                        ChapterRules rules;
                        // The ChapterRules singleton is consulted only when includeVip is true and
                        // ruleType passes isType13. In that case only chapters it reports as free
                        // are kept; in every other case each row is added.
                        if (includeVip && (rules = ChapterRules.INSTANCE).isType13(ruleType)) {
                            if (rules.isChapterFree(chapter))
                                chapters.add(chapter);
                        } else {
                            chapters.add(chapter);
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } finally {
                releaseChapterDb(bookId);
            }
            return chapters;
        }
    }

    /**
     * 获取第一个type为3的章节id
     */
    public int getFirstVipChapterId(int bookId) {
        // Picks the type 3 chapter with the smallest chapterId, not the smallest sequence. When
        // none exists, 0 is returned.
        synchronized (chapterCache.getLock(bookId)) {
            int index = 0;
            try {
                SQLiteDatabase db = getChapterDb(bookId);
                if (db == null)
                    return 0;
                String sql = "select chapterId from chapter  where type = ? order by chapterId asc limit 0,1";
                String[] params = {String.valueOf(3)};
                Cursor cursor = db.rawQuery(sql, params);
                if (cursor == null)
                    return 0;
                if (cursor.moveToFirst())
                    index = cursor.getInt(0);
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                releaseChapterDb(bookId);
            }
            return index;
        }
    }

    /**
     * 获取此本书章节某条记录的位置
     *
     * @param chapterId 章节Id
     * @param sequence  章节顺序号
     * @return 位置
     */
    public int getChapterPosition(int bookId, int chapterId, int sequence) {
        {
            // A sequence of -1 returns 0 without a query. Any other value only passes this check,
            // because the query works from chapterId.
            if (sequence == -1)
                return 0;
            int position = 0;
            synchronized (chapterCache.getLock(bookId)) {
                SQLiteDatabase db = getChapterDb(bookId);
                if (db == null)
                    return 0;
                try {
                    // Counts type 0 chapters whose sequence is at or before the given chapter's.
                    // For type 0 sequences 1, 2, 3 and 4 with the target at 3, the result is 3, a
                    // one-based position. An unknown chapterId makes the subquery NULL, which
                    // matches no rows and gives 0.
                    String sql = "select count(*) from chapter where sequence <= (select"
                            + " sequence from chapter where chapterId = ?) and "
                            + "type = ?";
                    String[] params = {String.valueOf(chapterId), "0"};
                    Cursor cursor = db.rawQuery(sql, params);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        position = cursor.getInt(0);
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    releaseChapterDb(bookId);
                }
            }
            return position;
        }
    }

    /**
     * Returns true once ORMLite inserts the address, false on SQLException.
     */
    public boolean addUserAddress(UserAddressBean userAddressBean) {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<UserAddressBean, Integer> qd = dbHelper.getUserAddress();
            qd.create(userAddressBean);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return false;
    }

    /**
     * deleteById removes the row whose id field equals the given value; the result is true only
     * when a row was removed.
     */
    public boolean deleteUserAddress(long userId) {
        boolean ok = false;
        try {
            Dao qd = OpenHelperManager.getHelper(context, DbHelper.class)
                    .getUserAddress();
            ok = qd.deleteById(Long.valueOf(userId)) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return ok;
    }

    /**
     * Rewrites the name, phone and address columns of the row matching both USER_ID and
     * ADDRESS_ID, and returns true when at least one row changed.
     */
    public boolean updateUserAddress(UserAddressBean userAddressBean) {
        boolean ok = false;
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<UserAddressBean, Integer> dao = dbHelper.getUserAddress();
            UpdateBuilder<UserAddressBean, Integer> builder = dao.updateBuilder();
            builder.updateColumnValue(UserAddressBean.USER_NAME, userAddressBean.getUserName());
            builder.updateColumnValue(UserAddressBean.PHONE_NUM, userAddressBean.getPhoneNum());
            builder.updateColumnValue(UserAddressBean.ADDRESS, userAddressBean.getAddress());
            Where<UserAddressBean, Integer> where = builder.where();
            where.eq(UserAddressBean.USER_ID, userAddressBean.getUserId()).and()
                    .eq(UserAddressBean.ADDRESS_ID, userAddressBean.getAddressId());
            int i = builder.update();
            ok = i > 0;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return ok;
    }

    /**
     * Returns every address stored for the user, or null when the query throws.
     */
    public List<UserAddressBean> getUserAddresses(long userId) {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<UserAddressBean, Integer> dao = dbHelper.getUserAddress();
            QueryBuilder<UserAddressBean, Integer> q = dao.queryBuilder();
            q.where().eq(UserAddressBean.USER_ID, userId);
            return q.query();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /**
     * @return 1 success, -1 failure
     */
    public int saveSearchHistory(final Collection<SearchHotHistoryBean> searchHistoryWordsList) {
        // Clearing the old words and inserting the new ones share one transaction, so a failed
        // insert restores the previous history. An empty collection just clears the table.
        int ret = -1;
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            final Dao<SearchHistoryWords, Integer> dao = dbHelper.getSearchHotHistoryWordsDao();
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Integer>() {

                @Override
                public Integer call() throws Exception {
                    dao.deleteBuilder().delete();
                    for (SearchHotHistoryBean shh : searchHistoryWordsList) {
                        SearchHistoryWords shw = shh.parseSearchHistoryWords();
                        dao.create(shw);
                    }
                    return 1;
                }
            });
            return 1;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return ret;
    }

    /**
     * Converts stored words back into beans, newest searchTime first, and returns null instead of
     * an empty list on SQLException.
     */
    public List<SearchHotHistoryBean> getSearchHotHistory() {
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<SearchHistoryWords, Integer> dao = dbHelper.getSearchHotHistoryWordsDao();
            QueryBuilder<SearchHistoryWords, Integer> builder = dao.queryBuilder();
            List<SearchHistoryWords> shw = builder.orderBy("searchTime", false)
                    .query();
            List<SearchHotHistoryBean> sh = new ArrayList<SearchHotHistoryBean>();
            for (SearchHistoryWords s : shw) {
                sh.add(s.parseSearchHotHistoryBean());
            }
            return sh;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return null;
    }

    /**
     * Deletes every stored search word, returning 1 on success and -1 on SQLException.
     */
    public int clearSearchHistory() {
        int ret = -1;
        try {
            DbHelper dbHelper = OpenHelperManager.getHelper(context, DbHelper.class);
            Dao<SearchHistoryWords, Integer> dao = dbHelper.getSearchHotHistoryWordsDao();
            DeleteBuilder<SearchHistoryWords, Integer> builder = dao.deleteBuilder();
            builder.delete();
            ret = 1;
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        return ret;
    }

    /**
     * Inserts or updates by the Book's id field; null stands for a SQLException.
     */
    public synchronized Dao.CreateOrUpdateStatus createOrUpdateBook(Book book) {
        try {
            openBookDao();
            return bookDao.createOrUpdate(book);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseBookDao();
        }
        return null;
    }

    /**
     * Only chapterId and createTime are filled on the returned chapter, taken from the
     * highest-sequence row. It returns null for an empty table or on error.
     */
    public Chapter getLastChapter(int bookId) {
        synchronized (chapterCache.getLock(bookId)) {
            SQLiteDatabase db = getChapterDb(bookId);
            if (db == null)
                return null;
            try (Cursor cursor = db.rawQuery(
                    "select c.chapterId , c.createTime from chapter c order by sequence desc limit 0,1", null)) {
                if (cursor.moveToFirst()) {
                    Chapter chapter = new Chapter();
                    chapter.setChapterId(cursor.getInt(0));
                    chapter.setCreateTime(cursor.getLong(1));
                    return chapter;
                }

                return null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseChapterDb(bookId);
            }
        }
        return null;
    }

    /**
     * 加载图书最近一次阅读记录
     */
    public synchronized int getLastReadBookId() {
        // Picks the most recently read book of the signed-in user in the current mode. Rows with
        // lReadTime or lReadChapterId of -1 are skipped, and 0 is returned when no book qualifies
        // or the query fails.
        int bookId = 0;
        try {
            openBookDao();
            QueryBuilder<Book, ?> builder = bookDao.queryBuilder();
            builder.selectColumns("bookId").where().eq("userId", getAccount().getUserId()).and().ne("lReadTime", -1)
                    .and().ne("lReadChapterId", -1).and().ne("isDefault", 1).and()
                    .eq("isTeenagerBook", Book.isTeenagerBook());
            builder.orderBy("lReadTime", false);
            Book book = builder.queryForFirst();
            if (book != null)
                bookId = book.getBookId();
        } catch (SQLException e) {
            Log.e("DBInstance", e.getMessage() + "");
        } finally {
            releaseBookDao();
        }
        return bookId;
    }

    /**
     * Read on every call, so user filters and per-user file names follow whoever is signed in at
     * that moment.
     */
    public final Account getAccount() {
        return AccountManager.getInstance().getAccount();
    }

    /**
     * Builds the column map for the chapter table, returning null for a null chapter. chapterId,
     * ctype and operateType are written on every call, while other fields are left out when they
     * hold their unset marker: -1, null, a negative type or empty text.
     */
    public final ContentValues chapterToValues(Chapter chapter) {
        if (chapter != null) {
            ContentValues values = new ContentValues();

            values.put("chapterId", chapter.getChapterId());
            if (chapter.getName() != null)
                values.put("name", StringUtils.nullToEmpty(chapter.getName()));
            // Leaving unset fields out lets db.update keep the stored values. For example, a
            // chapter with sequence -1 and price 2.0 writes the price but leaves the sequence as
            // it is. With insert or REPLACE, left-out columns take their defaults.
            if (chapter.getSequence() != -1)
                values.put("sequence", chapter.getSequence());
            if (chapter.getVip() != -1)
                values.put("isVip", chapter.getVip());
            if (chapter.getVolume() != null)
                values.put("volume", StringUtils.nullToEmpty(chapter.getVolume()));
            if (chapter.getWordNums() != -1)
                values.put("wordNums", chapter.getWordNums());
            if (chapter.getStatus() != -1)
                values.put("status", chapter.getStatus());
            if (chapter.getPrice() != -1)
                values.put("price", chapter.getPrice());
            if (chapter.getPosition() != -1)
                values.put("position", chapter.getPosition());
            if (chapter.getActualPrice() != -1)
                values.put("actualPrice", chapter.getActualPrice());
            if (chapter.getCreateTime() != -1)
                values.put("createTime", chapter.getCreateTime());
            if (chapter.getType() >= 0)
                values.put("type", chapter.getType());
            // The dynamic pay columns are written only when hitDynamicPay() is true, so an update
            // without it keeps earlier values.
            if (chapter.hitDynamicPay()) {
                values.put("dynamicPayType", chapter.getDynamicPayType());
                values.put("dynamicPayText", chapter.getDynamicPayText());
            }

            if (!TextUtils.isEmpty(chapter.getCoinRules())) {
                values.put("coinRules", chapter.getCoinRules());
            }
            values.put("ctype", chapter.getCtype());

            if (!TextUtils.isEmpty(chapter.getSideStoryTxt())) {
                values.put("sideStoryTxt", chapter.getSideStoryTxt());
            }
            values.put("operateType", chapter.getOperateType());
            return values;
        }
        return null;
    }

    /**
     * Per-file bookkeeping shared by the getXxxDb and releaseXxxDb methods: helpers and databases
     * hold the open handles, refCounts the number of callers still using each file, and locks one
     * monitor per id.
     */
    public static class DbCache {
        public SparseArray<Object> locks;
        public HashMap<String, SQLiteOpenHelper> helpers;
        public HashMap<String, SQLiteDatabase> databases;
        public HashMap<String, Integer> refCounts;

        public DbCache() {
            locks = new SparseArray<>();
            helpers = new HashMap<>();
            databases = new HashMap<>();
            refCounts = new HashMap<>();
        }

        /**
         * Returns the same monitor for an id on every call, creating it on first use. Every caller
         * here passes a bookId. The two caches keep separate maps, so a content lock and a chapter
         * lock for one book are different objects.
         */
        public synchronized Object getLock(int chapterId) {
            if (locks == null)
                locks = new SparseArray<>();
            if (locks.get(chapterId) != null)
                return locks.get(chapterId);
            Object lock = new Object();
            locks.put(chapterId, lock);
            return lock;
        }

        /**
         * Decrements without going below 0 and returns the new count. For example, 2 becomes 1,
         * then 0, and a further release still returns 0. A key that was never retained also
         * returns 0, so callers close it.
         */
        public synchronized int releaseRef(String key) {
            String countKey = key;
            Integer countVal = refCounts.get(countKey);
            if (refCounts.containsKey(countKey) && countVal != null) {
                refCounts.put(countKey, Math.max(countVal - 1, 0));
                return refCounts.get(countKey);
            }
            return 0;
        }

        /**
         * Starts an unknown key at 1 and adds 1 to a known one.
         */
        public synchronized void retainRef(String key) {
            String countKey = key;
            Integer countVal = refCounts.get(countKey);
            Integer count = refCounts.containsKey(countKey) && countVal != null ? countVal + 1 : 1;
            refCounts.put(countKey, count);
        }
    }

    /**
     * Drops one reference to the content file and closes its database and helper when the count
     * reaches zero. The file name uses the current account, as in releaseChapterDb.
     */
    public final void releaseContentDb(int bookId) {
        try {
            String fileName = BookFiles.getContentFileName(bookId, getAccount().getUserId());
            int cnt = contentCache.releaseRef(fileName);
            if (cnt <= 0) {
                SQLiteDatabase db = contentCache.databases.get(fileName);
                if (db != null)
                    db.close();
                contentCache.databases.remove(fileName);
                SQLiteOpenHelper openHelper = contentCache.helpers.get(fileName);
                if (openHelper != null) {
                    openHelper.close();
                }
                contentCache.helpers.remove(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the per-book, per-user content database, with the same reference counting as
     * getChapterDb. Unlike that method, it trusts any cached entry without checking isOpen. When
     * opening fails it returns null and gives the counted reference back.
     */
    public final synchronized SQLiteDatabase getContentDb(int bookId) {
        String fileName = BookFiles.getContentFileName(bookId, getAccount().getUserId());
        SQLiteDatabase db = null;
        contentCache.retainRef(fileName);
        // The reference was counted above, so the cached handle needs no extra retain.
        if (contentCache.databases.containsKey(fileName)) {
            db = contentCache.databases.get(fileName);
        } else {
            try {
                // Version 6 is handed to the content helper, which creates or upgrades the file to
                // that schema version.
                SQLiteOpenHelper helper = new ChapterContentDbHelper(context,
                        BookFiles.getContentFileName(bookId, getAccount().getUserId()), null, 6);
                db = helper.getWritableDatabase();
                contentCache.helpers.put(fileName, helper);
                contentCache.databases.put(fileName, db);
            } catch (Exception e) {
                contentCache.releaseRef(fileName);
                Logger.e("DBInstance", "Content: can't get content db of book:" + bookId + ", error:"
                        + e.getMessage());
            }
        }
        return db;
    }

    /**
     * Builds the column map for the content table, returning null for a null content. chapterId is
     * left out when it is -1, and content and isVip when they are unset, while secret,
     * watermarkState, bookRoleList and readTypeNew are put on every call.
     */
    public final ContentValues contentToValues(ChapterContent content) {
        if (content != null) {
            ContentValues values = new ContentValues();

            if (content.getChapterId() != -1)
                values.put("chapterId", content.getChapterId());

            if (content.getContent() != null)
                values.put("content", StringUtils.nullToEmpty(content.getContent()));

            if (content.getVip() != -1)
                values.put("isVip", content.getVip());
            int secret = content.getSecret();
            values.put("secret", secret);
            values.put("watermarkState", content.getWatermarkState());
            List<ChapterRoleBean> bookRoleList = content.getBookRoleList();
            // An empty role list, or a Gson failure, stores an empty string instead of JSON, which
            // loadChapterForRead treats as no role data.
            String bookRole = "";
            if (bookRoleList != null && bookRoleList.size() > 0) {
                String json = null;
                try {
                    json = new Gson().toJson(bookRoleList,
                            new TypeToken<List<ChapterRoleBean>>() {
                            }.getType());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (json != null)
                    bookRole = json;
            }
            values.put("bookRoleList", bookRole);
            // Key columns are written only for secret chapters that carry a decryptType, so plain
            // chapters store none of them.
            if (secret == 1) {
                Integer decryptType = content.getDecryptType();
                if (decryptType != null) {
                    values.put("decryptType", decryptType);
                    String dynamicKey = content.getDynamicKey();
                    if (!TextUtils.isEmpty(dynamicKey)) {
                        values.put("dynamicKey", dynamicKey);
                    }
                    // Type 1 stores the account's hash name in the rsaPrivateKey column along with
                    // the raw version data. Type 2 stores the hash name only when its content
                    // algorithm value is 1.
                    if (decryptType == 1) {
                        String rsaPrivateKey = getAccount().getHashName();
                        if (!TextUtils.isEmpty(rsaPrivateKey)) {
                            values.put("rsaPrivateKey", rsaPrivateKey);
                        }
                        String soVersionRawData = content.getSoVersions();
                        if (!TextUtils.isEmpty(soVersionRawData)) {
                            values.put("soVerArr", soVersionRawData);
                        }
                    } else if (decryptType == 2 && 1 == content.getDecryptAlgoForContent().intValue()) {
                        String rsaPrivateKey = getAccount().getHashName();
                        if (!TextUtils.isEmpty(rsaPrivateKey)) {
                            values.put("rsaPrivateKey", rsaPrivateKey);
                        }
                    }
                }
            }
            values.put("readTypeNew", content.getReadTypeNew());
            return values;
        }
        return null;
    }

    /**
     * True for every decryptType other than 1 and 2, such as 0 or 3. loadChapterForRead then takes
     * the decryption keys from the account instead of from the stored row.
     */
    public static boolean isPaidChapterType(int decryptType) {
        return decryptType != 2 && decryptType != 1;
    }
}
