/*
 * Shows each line of a quoted thread's summary as text, with one shared image under every row when
 * an image URL is set. For recommend-book quotes, bookIds runs parallel to the lines, so row n
 * opens the book at index n.
 */
package com.telsavo.reader.module.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import java.util.List;

import app.friends.adapter.BaseListAdapter;
import app.util4.ImageLoader;

/**
 * 引用帖子的简要内容：每行一段文字（如"[图片]"或"[书名]"）。带图时行内显示该图；
 * 推书时行与 bookIds 一一对应，点行打开书籍详情（已删的书不打开）。
 */
public class RefContentAdapter extends BaseListAdapter<String> {

    /**
     * One URL for the whole adapter, not per row.
     */
    private String imageUrl;
    private List<Integer> bookIds;

    public RefContentAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBookIds(List<Integer> bookIds) {
        this.bookIds = bookIds;
    }

    public void setData(List<String> data) {
        setItems(data);
    }

    @Override
    public void bindView(int position, View convertView) {
        TextView text = ViewCache.findView(convertView, R.id.text_content);
        ImageView image = ViewCache.findView(convertView, R.id.image_content);
        text.setText(getItem(position));
        // The same imageUrl is used for every row, so a quote with several lines repeats the image
        // in each of them.
        if (TextUtils.isEmpty(imageUrl)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(context, image, imageUrl, R.drawable.loading_img);
        }
        // A row is clickable only if bookIds has an entry at its index and its text is not the
        // missing-book marker, e.g. with 3 lines and 2 ids the third row gets no listener. The
        // else branch clears any listener a recycled row still carries.
        if (bookIds != null && position < bookIds.size() && !"[此书不存在]".equals(getItem(position))) {
            int bookId = bookIds.get(position);
            convertView.setOnClickListener(v -> BookCoverActivity.startActivity(context, bookId));
        } else {
            convertView.setOnClickListener(null);
        }
    }
}
