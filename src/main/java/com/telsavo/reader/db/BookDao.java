package com.telsavo.reader.db;

import android.content.Context;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;

import java.util.List;

import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.reader.page.ChapterCacheManager;
import app.util.callback.CompleteListener;

/**
 * Book access for the screens: reads come from BookManager's cache, which mirrors the book table
 * of data.db, and writes go through DBInstance first.
 */
public class BookDao {
    private static volatile BookDao instance;
    private final Context context;

    /**
     * Told when a book was put on the shelf and its chapter list loaded, or when that failed. The
     * bundle carries the book id under "bookId".
     */
    public interface BookShelfCallback extends BookManager.Listener {
    }

    private BookDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BookDao getInstance(Context context) {
        if (instance == null) {
            synchronized (BookDao.class) {
                if (instance == null) {
                    instance = new BookDao(context);
                }
            }
        }
        return instance;
    }

    private BookManager manager() {
        return BookManager.getInstance(context);
    }

    public Book getBook(int bookId) {
        return manager().getBook(bookId);
    }

    public Book findBook(int bookId) {
        return manager().getBook(bookId);
    }

    public boolean hasBook(int bookId) {
        return manager().getBook(bookId) != null;
    }

    public List<Book> getBooks() {
        return manager().getBooks();
    }

    public List<Book> getBookList() {
        return manager().getBooks();
    }

    /**
     * Highest stored sequence; -1 when there is no book.
     */
    public int getMaxSequence() {
        return DBInstance.getInstance(context).getMaxBookSequence();
    }

    public void updateBook(Book book) {
        manager().updateBook(book);
    }

    /**
     * Writes the book and copies it into the cached one. reload also makes the chapter cache read
     * the book again.
     */
    public boolean updateBook(Book book, boolean reload) {
        boolean result = DBInstance.getInstance(context).updateBook(book);
        if (result) {
            manager().cache.updateBook(book);
            if (reload) {
                ChapterCacheManager.obtain().reloadBook(book);
            }
        }
        return result;
    }

    public void updateDownloadedChapter(int sequence, int chapterId, int bookId) {
        manager().updateDownloadProgress(sequence, chapterId, bookId);
    }

    public int updateChapterStatus(int bookId, List<Chapter> chapters) {
        return DBInstance.getInstance(context).updateChapters(bookId, chapters);
    }

    /**
     * Puts the book on the shelf, loads its chapter list and reports the add.
     */
    public void addBook(short readerMode, Book book, String from, BookShelfCallback callback) {
        manager().startDownload(readerMode, book, from, callback);
    }

    /**
     * Puts the book on the shelf and loads its chapter list.
     */
    public void addToShelf(short readerMode, Book book, String from, BookShelfCallback callback) {
        manager().downloadBook(readerMode, book, true, from, callback);
    }

    /**
     * Stores the book (on the shelf when addToShelf) and loads its chapter list for the catalogue.
     */
    public void downloadCatalog(short readerMode, Book book, boolean addToShelf, String from,
                                BookShelfCallback callback) {
        manager().downloadBook(readerMode, book, addToShelf, from, callback);
    }

    /**
     * Loads the chapter list of a stored book again, without shelving it.
     */
    public void syncBook(short readerMode, Book book, String from, BookShelfCallback callback) {
        manager().startDownloadNoAdd(readerMode, book, from, callback);
    }

    /**
     * Fetches the book from the server and merges it into the stored one.
     */
    public void refreshBook(int bookId, CompleteListener listener) {
        manager().refreshBookFromNet(bookId, listener);
    }

    /**
     * The reader closed the book: a book that is not kept (shelf, sync or record) is deleted.
     */
    public void release(int bookId) {
        manager().deleteBookLocal(bookId);
    }

    public void removeBook(int bookId) {
        manager().removeBook(bookId);
    }

    public void deleteAll() {
        manager().clearAllData();
    }

    /**
     * Reads the shelf again from data.db, e.g. after another account signed in.
     */
    public void reopen() {
        manager().reloadShelfData();
    }
}
