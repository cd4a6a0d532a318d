/*
 * Binds one row of the cloud shelf in batch-selection mode: cover, title, author, a reading-status
 * line and a checkbox. The checkbox shows selection through its selected flag, which the adapter
 * also reads back on click.
 */
package com.telsavo.reader.ui.shelf.cloud;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;

import app.util4.ImageLoader;

public class CloudShelfBatchHolder extends RecyclerView.ViewHolder {
    public ImageView cover;
    public TextView title;
    public TextView author;
    public TextView status;
    public CheckBox checkBox;

    public Context context;

    public CloudShelfBatchHolder(Context context, View view) {
        super(view);
        this.context = context;
        cover = (ImageView) view.findViewById(R.id.book_self_item_book_cover);
        title = (TextView) view.findViewById(R.id.book_shelf_item_book_name);
        author = (TextView) view.findViewById(R.id.item_cloud_shelf_author_tv);
        status = (TextView) view.findViewById(R.id.item_cloud_shelf_status_tv);
        checkBox = (CheckBox) view.findViewById(R.id.item_cloud_shelf_batch_checkbox);
    }

    /**
     * The image view's tag remembers the last requested URL, so rebinding the same book skips
     * reloading. A null tag or a different URL triggers a load and a new tag.
     */
    public final void loadCover(String coverUrl) {
        String tag = (String) cover.getTag(R.id.imageloader_uri);
        if (tag != null && coverUrl != null) Log.i("CloudShelfBatch", "tag: " + tag + ", url: " + coverUrl);
        if (tag == null || !tag.equals(coverUrl)) {
            ImageLoader.getInstance().loadRoundedImageNoListener(context, cover, coverUrl, 6);
            cover.setTag(R.id.imageloader_uri, coverUrl);
        }
    }

    public void bindBook(BookBean bookInfo, String latestChapter, boolean isSelected, boolean hasReadRec) {
        loadCover(bookInfo.getPicUrl());
        title.setText(bookInfo.getName());
        author.setText(bookInfo.getAuthorName());
        // With no chapter name, the status text depends on hasReadRec. Otherwise the chapter name
        // is HTML-escaped before being wrapped in markup, so characters like < in a title show as
        // text.
        if (TextUtils.isEmpty(latestChapter)) {
            if (hasReadRec) {
                status.setText("未阅读");
            } else {
                status.setText("无云端进度");
            }
        } else {
            status.setText(Html.fromHtml("读至 <font color='#2D3035'>" + TextUtils.htmlEncode(latestChapter) + "</font>"));
        }
        // Uses setSelected rather than setChecked; CloudShelfAdapter.onItemCheckClick reads the
        // same flag.
        checkBox.setSelected(isSelected);
    }
}
