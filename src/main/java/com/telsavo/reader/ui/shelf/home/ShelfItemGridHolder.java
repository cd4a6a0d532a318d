/*
 * Adds a download progress view and a read point to the grid holder. bindData first lets the
 * parent bind, then calls bindGridItem with the value getBookStatus returns. That method rebinds
 * the book through bindBook and then sets the read point and the progress state.
 */
package com.telsavo.reader.ui.shelf.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.view.BookProgressView;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class ShelfItemGridHolder extends BookItemGridHolder {
    public final BookProgressView progressView;
    public final ImageView readPointIcon;

    public ShelfItemGridHolder(Context context, View itemView) {
        super(context, itemView);

        progressView = itemView.findViewById(R.id.book_progress_view);
        readPointIcon = itemView.findViewById(R.id.readPointIcon);
    }

    public void bindGridItem(com.telsavo.reader.db.po.Book book, int progress) {
        bindBook(book);
        updateReadPointIcon(book);
        updateProgress(progress);
    }

    public final void updateProgress(int progress) {
        // -400 shows failure and 0 shows waiting. Values from 1 to 99 show loading with that
        // percentage. Anything else hides the view; for example 100 and -1 both hide it.
        if (progress == -400) {
            progressView.setStateFailed();
            return;
        }

        if (progress == 0) {
            progressView.setStateWaiting();
            return;
        }

        if (progress > 0 && progress < 100) {
            progressView.setStateLoading(progress);
        } else {
            progressView.hide();
        }
    }

    public final void updateReadPointIcon(com.telsavo.reader.db.po.Book book) {
        // As in the list holder, only the exact value 1 shows the read point.
        if (book.getBookReadPoint() == 1) {
            readPointIcon.setVisibility(VISIBLE);
        } else {
            readPointIcon.setVisibility(GONE);
        }
    }

    @Override
    public void bindData(@NonNull Object obj) {
        super.bindData(obj);
        if (obj instanceof com.telsavo.reader.db.po.Book) {
            com.telsavo.reader.db.po.Book book = (com.telsavo.reader.db.po.Book) obj;
            bindGridItem(book, this.getBookStatus(book));
        }
    }
}
