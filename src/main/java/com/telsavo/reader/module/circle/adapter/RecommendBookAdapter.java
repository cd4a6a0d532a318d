/*
 * Binds each recommended book row to its cover, name and author. A row opens the book's detail
 * page only when its delStatus is 0.
 */
package com.telsavo.reader.module.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.RecommendBook;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import java.util.List;

import app.friends.adapter.BaseListAdapter;
import app.util4.ImageLoader;

/**
 * 推书帖的书单（列表样式）：封面、书名、作者；点行打开书籍详情，已删的书（delStatus 非 0）不打开。
 */
public class RecommendBookAdapter extends BaseListAdapter<RecommendBook> {

    public RecommendBookAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setData(List<RecommendBook> data) {
        setItems(data);
    }

    @Override
    public void bindView(int position, View convertView) {
        RecommendBook book = getItem(position);
        ImageView cover = ViewCache.findView(convertView, R.id.book_cover);
        TextView name = ViewCache.findView(convertView, R.id.book_name);
        // The author name goes into the view with id text_content.
        TextView author = ViewCache.findView(convertView, R.id.text_content);
        ImageLoader.getInstance().load(context, cover, book.getBookCover(), R.drawable.ic_book_cover_default);
        name.setText(book.getBookName());
        author.setText(book.getAuthorName());
        // Rows are recycled, so a deleted book must clear the listener or its row would open
        // whatever book that view showed before.
        if (book.getDelStatus() == 0) {
            // The long book id is narrowed to int, the type the detail page's starter takes.
            convertView.setOnClickListener(v -> BookCoverActivity.startActivity(context, (int) book.getBookId()));
        } else {
            convertView.setOnClickListener(null);
        }
    }
}
