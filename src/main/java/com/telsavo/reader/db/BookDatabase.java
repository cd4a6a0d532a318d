package com.telsavo.reader.db;

import android.content.Context;

import com.telsavo.reader.db.po.Book;

import app.book.manager.BookManager;
import app.reader.page.LegacyReadCache;

/**
 * Single-book access to the book table of data.db, through BookManager so the shelf cache stays
 * in step.
 */
public class BookDatabase {
    private static volatile BookDatabase instance;
    private final Context context;

    private BookDatabase(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BookDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BookDatabase.class) {
                if (instance == null) {
                    instance = new BookDatabase(context);
                }
            }
        }
        return instance;
    }

    public Book getBook(int bookId) {
        return BookManager.getInstance(context).getBook(bookId);
    }

    public Book queryBook(int bookId) {
        return getBook(bookId);
    }

    /**
     * Stores a new book (or updates the stored one); false when the row was not written.
     */
    public boolean addBook(Book book) {
        return BookManager.getInstance(context).saveBook(book);
    }

    /**
     * Drops the chapters cached for the open books, so they are read again for the account now
     * signed in.
     */
    public void reopen() {
        LegacyReadCache.clearCache();
    }
}
