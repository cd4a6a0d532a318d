/*
 * Binds each Book to a row layout chosen by the caller and fills in the cover, name and author.
 * The last cover URL requested is kept as a view tag, so a recycled row reloads its rounded image
 * (argument 2) only when the book's cover URL differs.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;

import app.friends.adapter.BaseListAdapter;
import app.util4.ImageLoader;

/**
 * Adapter showing a book's cover, name and author
 */
public class BookAdapter extends BaseListAdapter<Book> {

    public BookAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(int position, View view) {
        ImageView cover = ViewCache.findView(view, R.id.book_cover);
        TextView name = ViewCache.findView(view, R.id.book_name);
        TextView author = ViewCache.findView(view, R.id.book_author);
        Book book = getItem(position);
        String coverUrl = (String) cover.getTag(R.id.target_url);
        // A null tag means a fresh view; a different tag means the view was recycled from another
        // book.
        if (coverUrl == null || !coverUrl.equals(book.getCoverUrl())) {
            ImageLoader.getInstance().loadRoundedImage(context, cover, book.getCoverUrl(), 2);
            cover.setTag(R.id.target_url, book.getCoverUrl());
        }
        name.setText(book.getName());
        author.setText(book.getAuthor());
    }

}
