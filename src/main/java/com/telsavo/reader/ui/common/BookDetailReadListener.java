/*
 * On a click, opens the reader when the book is already in the local database, and otherwise
 * starts a download with the short value 1, the same value ChapterCheckTask passes for its first
 * option.
 */
package com.telsavo.reader.ui.common;

import android.view.View;

import com.telsavo.reader.db.BookDatabase;

import app.reader.page.BookOpener;

/**
 * 阅读按钮：已下载的书直接打开阅读，未下载的先下载目录
 */
class BookDetailReadListener implements View.OnClickListener {
    private final ActivityBookDetail activity;

    BookDetailReadListener(ActivityBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int bookId = activity.bookBean.getBookId();
        if (BookDatabase.getInstance(activity).getBook(bookId) != null) {
            BookOpener.startReader(activity, bookId);
        } else {
            activity.startDownload((short) 1);
        }
    }
}
