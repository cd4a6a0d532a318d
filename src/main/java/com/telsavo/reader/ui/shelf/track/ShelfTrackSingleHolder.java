/*
 * Binds one reading-history entry into a RecyclerView row and sends its taps to a
 * ReadTrackAdapter.ReadTrackListener. The constructor looks up every child view once. bind then
 * fills in the cover, title, time-ago text and chapter line, and chooses which of the read and
 * unread layouts is shown. setClickListeners attaches five handlers, and each one leads to one of
 * three open methods. All three open methods share one guard: a book status of 2 shows a toast
 * naming the book and stops; otherwise the listener is called if it is not null.
 */
package com.telsavo.reader.ui.shelf.track;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ReadTrackBean;

import app.util4.ImageLoader;
import app.util4.TimeFormatter;

public class ShelfTrackSingleHolder extends RecyclerView.ViewHolder {

    /**
     * Kept for the life of the holder; used for cover loading and for the toasts shown by the open
     * methods.
     */
    public Context context;
    public ImageView coverImage;
    public TextView chapterView;
    public TextView shelfButton;
    public TextView bookNameView;
    public TextView readButton;
    public TextView lastReadTimeView;
    public LinearLayout readLayout;
    public LinearLayout unreadLayout;
    public LinearLayout forbiddenLayout;

    public ShelfTrackSingleHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.forbiddenLayout = itemView.findViewById(R.id.ll_track_forbidden);
        this.readButton = itemView.findViewById(R.id.tv_read_button);
        this.shelfButton = itemView.findViewById(R.id.tv_shelf_button);
        this.coverImage = itemView.findViewById(R.id.iv_book_cover);
        this.bookNameView = itemView.findViewById(R.id.tv_book_name);
        this.lastReadTimeView = itemView.findViewById(R.id.tv_last_read_time);
        this.chapterView = itemView.findViewById(R.id.tv_chapter_name);
        this.unreadLayout = itemView.findViewById(R.id.ll_track_unread);
        this.readLayout = itemView.findViewById(R.id.ll_track_read);
    }

    public final void loadCover(final String coverUrl) {
        // The tag under id_cover_tag holds the URL last handed to the loader for this ImageView;
        // because holders are recycled, it can still hold another row's URL.
        final String coverImageTag = (String) coverImage.getTag(R.id.id_cover_tag);
        if (coverImageTag != null && coverUrl != null) {
            Log.i("ShelfTrackSingleHolder", "tag: " + coverImageTag + ", url: " + coverUrl);
        }
        // only reload when the cover url has changed
        if (coverImageTag == null || !coverImageTag.equals(coverUrl)) {
            ImageLoader.getInstance().loadRoundedImageNoListener(context, coverImage,
                    coverUrl, 6);
            // The tag is updated after the load starts, so the next bind with the same URL is
            // skipped.
            coverImage.setTag(R.id.id_cover_tag, coverUrl);
        }
    }

    /**
     * readStatus comes from the caller and only chooses which action layout is visible; the bean
     * supplies everything else.
     */
    public void bind(final ReadTrackBean readTrackBean, final boolean readStatus) {
        loadCover(readTrackBean.getCoverUrl());
        bookNameView.setText(readTrackBean.getBookName());
        lastReadTimeView.setText(TimeFormatter.formatTimeAgo(readTrackBean.getLastReadTime()));

        // A null or empty chapter name clears the text, so a recycled row does not keep the
        // previous book's chapter.
        if (TextUtils.isEmpty(readTrackBean.getChapterName())) {
            chapterView.setText("");
        } else {
            // Only the chapter name is wrapped in a font tag, so the prefix keeps the view's
            // default color while the name is drawn in #2D3035.
            chapterView.setText(Html.fromHtml("读至 <font color='#2D3035'>"
                    + (readTrackBean.getChapterName()) + "</font>"));
        }

        // INVISIBLE rather than GONE keeps the hidden layout's space, so the row does not shift
        // when it switches between states.
        if (readStatus) {
            unreadLayout.setVisibility(View.INVISIBLE);
            readLayout.setVisibility(View.VISIBLE);
        } else {
            unreadLayout.setVisibility(View.VISIBLE);
            readLayout.setVisibility(View.INVISIBLE);
        }
        // Status 2 shows the forbidden layout; any other value removes it with GONE.
        forbiddenLayout.setVisibility(readTrackBean.getBookStatus() == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call replaces all five listeners and captures this bean, so it must run on every bind;
     * otherwise taps act on the row's previous bean. The whole row goes to openBookById, the read
     * button and read layout go to openBook, and the shelf button and unread layout go to
     * openBookDetail.
     */
    public void setClickListeners(final ReadTrackAdapter.ReadTrackListener readTrackListener, final boolean readStatus,
                                  final ReadTrackBean readTrackBean) {
        itemView.setOnClickListener(view -> onItemClick(readTrackBean, readTrackListener, view));
        readButton.setOnClickListener(view -> onReadClick(readTrackBean, readTrackListener, view));
        readLayout.setOnClickListener(view -> onReadLayoutClick(readTrackBean, readTrackListener, view));
        shelfButton.setOnClickListener(view -> onShelfButtonClick(readTrackBean, readTrackListener, view));
        unreadLayout.setOnClickListener(view -> onUnreadLayoutClick(readTrackBean, readTrackListener, view));
    }

    /**
     * Each handler runs its action first, then reports the tapped view to the SensorsData
     * auto-track helper.
     */
    @SensorsDataInstrumented
    private void onItemClick(ReadTrackBean readTrackBean, ReadTrackAdapter.ReadTrackListener readTrackListener, View v) {
        openBookById(readTrackBean, readTrackListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReadClick(ReadTrackBean readTrackBean, ReadTrackAdapter.ReadTrackListener readTrackListener, View v) {
        openBook(readTrackBean, readTrackListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @SensorsDataInstrumented
    private void onReadLayoutClick(ReadTrackBean readTrackBean, ReadTrackAdapter.ReadTrackListener readTrackListener, View v) {
        openBook(readTrackBean, readTrackListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @SensorsDataInstrumented
    private void onShelfButtonClick(ReadTrackBean readTrackBean, ReadTrackAdapter.ReadTrackListener readTrackListener, View v) {
        openBookDetail(readTrackBean, readTrackListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @SensorsDataInstrumented
    private void onUnreadLayoutClick(ReadTrackBean readTrackBean, ReadTrackAdapter.ReadTrackListener readTrackListener, View v) {
        openBookDetail(readTrackBean, readTrackListener);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passes the whole bean to onReadNowClick, unless the status is 2; nothing happens when the
     * listener is null.
     */
    public final void openBook(ReadTrackBean readTrackBean, ReadTrackAdapter.ReadTrackListener readTrackListener) {
        if (readTrackBean.getBookStatus() == 2) {
            Toast.makeText(context, "书籍《" + readTrackBean.getBookName() + "》已被屏蔽！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (readTrackListener != null) {
            readTrackListener.onReadNowClick(readTrackBean);
        }
    }

    /**
     * Unlike openBook, hands only the book id to onBookClick.
     */
    public final void openBookById(ReadTrackBean readTrackBean, ReadTrackAdapter.ReadTrackListener readTrackListener) {
        if (readTrackBean.getBookStatus() == 2) {
            Toast.makeText(context, "书籍《" + readTrackBean.getBookName() + "》已被屏蔽！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (readTrackListener != null) {
            readTrackListener.onBookClick(readTrackBean.getBookId());
        }
    }

    /**
     * After the same status check, this calls onAddShelfClick with the whole bean.
     */
    public final void openBookDetail(ReadTrackBean readTrackBean, ReadTrackAdapter.ReadTrackListener readTrackListener) {
        if (readTrackBean.getBookStatus() == 2) {
            Toast.makeText(context, "书籍《" + readTrackBean.getBookName() + "》已被屏蔽！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (readTrackListener != null) {
            readTrackListener.onAddShelfClick(readTrackBean);
        }
    }
}
