/*
 * Holds the views of one batch-management row and fills them from a ReadTrackBean: cover, title,
 * author, last chapter read, a completion badge and the selection checkbox. The adapter calls bind
 * on every rebind and owns the click handling; the checkbox only reflects the selection state
 * passed in.
 */
package com.telsavo.reader.ui.shelf.track;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ReadTrackBean;

import app.util4.ImageLoader;

/**
 * Read track item for batch management.
 */

public class ShelfTrackBatchHolder extends RecyclerView.ViewHolder {
    public Context context;
    public LinearLayout completedLayout;
    public ImageView coverView;
    public TextView nameView;
    public TextView authorView;
    public TextView chapterView;
    public CheckBox checkBox;

    public ShelfTrackBatchHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        completedLayout = itemView.findViewById(R.id.layout_mark_complete);
        coverView = itemView.findViewById(R.id.img_cover);
        nameView = itemView.findViewById(R.id.tv_book_name);
        authorView = itemView.findViewById(R.id.tv_book_author);
        chapterView = itemView.findViewById(R.id.tv_book_chapter);

        checkBox = itemView.findViewById(R.id.check_box);
    }

    public final void loadCover(String url) {
        // The last URL loaded is kept as a view tag, so a rebind with the same URL skips the image
        // request; a null tag or a different URL, null included, triggers a load and stores the
        // new URL.
        String tag = (String) coverView.getTag(R.id.tag_cover_loader);
        if (tag != null && url != null) {
            Log.i("ShelfTrackBatchHolder", "tag: " + tag + ", url: " + url);
        }

        if (tag == null || !tag.equals(url)) {
            ImageLoader.getInstance().loadRoundedImageNoListener(context, coverView, url, 6);
            coverView.setTag(R.id.tag_cover_loader, url);
        }
    }

    public void bind(ReadTrackBean readTrack, boolean inShelf, boolean batchSelectItems) {
        loadCover(readTrack.getCoverUrl());
        nameView.setText(readTrack.getBookName());
        authorView.setText(readTrack.getAuthorName());
        // A null or empty chapter name clears the text, so a recycled row does not keep the
        // previous book's chapter.
        if (TextUtils.isEmpty(readTrack.getChapterName())) {
            chapterView.setText("");
        } else {
            // Prefixes the chapter with 读至 and colors the name through an HTML font tag.
            chapterView.setText(Html.fromHtml("读至 <font color='#2D3035'>" + readTrack.getChapterName() + "</font>"));
        }

        // The selection lives in the checkbox's selected flag, not its checked state; the
        // adapter's click handler reads this flag back.
        checkBox.setSelected(batchSelectItems);

        // The completion layout is visible only when getBookStatus() returns 2; any other value
        // hides it.
        completedLayout.setVisibility(readTrack.getBookStatus() == 2 ? View.VISIBLE : View.GONE);
    }
}
