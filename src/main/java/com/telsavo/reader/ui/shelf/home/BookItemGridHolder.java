/*
 * Binds a local Book into one grid cell of the home shelf. bindData is the entry point and accepts
 * only Book; it runs bindBook, which sets progress text, tags, title, cover, banned overlay, top
 * icon and month-ticket extras in turn. Progress falls back to a chapter position read from the
 * database when the book holds none. Cover extras come from MonthTicketCache, and the jump button
 * opens its URL through ProtocolExecutor and logs a recommend click. Item clicks and long clicks
 * go to BookShelfAdapter.ItemEventListener and are ignored when ClickUtils reports a fast click.
 */
package com.telsavo.reader.ui.shelf.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.MonthTicketBean;
import com.telsavo.reader.system.TelsaVoApp;

import app.book.manager.DBInstance;
import app.reading.block.ChapterBlockPolicy;
import app.card.feed.ProtocolExecutor;
import app.reader.shelf.BookStatus;
import app.reader.shelf.MonthTicketCache;
import app.ui.shape.ViewBackgrounds;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.HtmlUtils;
import app.util4.ImageLoader;
import analytics.events.EventTracker;

import java.text.DecimalFormat;
import java.util.HashMap;

public class BookItemGridHolder extends BookShelfViewHolder {
    public final ImageView cover;
    public final TextView title;
    public final TextView progress;
    public final LinearLayout bannedLayout;
    public final TextView freeTag;
    public final TextView readTag;
    public final ImageView topIcon;
    public final View bannedOverlay;
    public final TextView coverIcon;
    public final TextView jumpButton;
    public final Context context;

    public BookItemGridHolder(Context context, View view) {
        super(view);
        this.context = context;
        cover = (ImageView) view.findViewById(R.id.book_self_item_book_cover);
        title = (TextView) view.findViewById(R.id.book_shelf_item_book_name);
        progress = (TextView) view.findViewById(R.id.book_shelf_item_book_progress);
        bannedLayout = (LinearLayout) view.findViewById(R.id.item_bookshelf_banned_rl);
        freeTag = (TextView) view.findViewById(R.id.item_bookshelf_is_free_tv);
        readTag = (TextView) view.findViewById(R.id.item_bookshelf_book_read_tag_tv);
        topIcon = (ImageView) view.findViewById(R.id.item_bookshelf_cant_read_img_icon);
        bannedOverlay = view.findViewById(R.id.book_shelf_item_book_cover_banned_cover);
        coverIcon = (TextView) view.findViewById(R.id.book_shelf_item_book_cover_top_icon);
        jumpButton = (TextView) view.findViewById(R.id.book_shelf_item_book_redirect_tv);
    }

    /**
     * A positive add-top time shows the icon; zero or negative hides it and frees its space.
     */
    public final void updateTopIcon(Book book) {
        if (book.getAddTopTime() > 0) {
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The two views hide differently: the label goes INVISIBLE and keeps its layout space, while
     * the overlay goes GONE.
     */
    public final void updateBannedState(Book book) {
        if (book.isBanned()) {
            bannedLayout.setVisibility(View.VISIBLE);
            bannedOverlay.setVisibility(View.VISIBLE);
        } else {
            bannedLayout.setVisibility(View.INVISIBLE);
            bannedOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * The tag cache avoids reloading a cover when the cell is rebound with the same URL.
     */
    public final void loadCover(String coverUrl) {
        String tag = (String) cover.getTag(R.id.imageloader_uri);
        if (tag == null || !tag.equals(coverUrl)) {
            ImageLoader.getInstance().loadRoundedImageNoListener(context, cover, coverUrl, 4);
            cover.setTag(R.id.imageloader_uri, coverUrl);
        }
    }

    public void bindBook(Book book) {
        updateProgress(book);
        updateTagState(book);
        setTitle(book);
        loadCover(book.getCoverUrl());
        updateBannedState(book);
        updateTopIcon(book);
        updateCoverIcons(book);
    }

    public final void setTitle(Book book) {
        title.setText(book.getName());
    }

    public final void updateTagState(Book book) {
        // Checks run in order, and the first match wins. A type-1 book with no positive read time
        // shows only the free tag, even if it would also match the activity or VIP check.
        if (book.getBookFromType() == 1 && book.getlReadTime() <= 0) {
            freeTag.setVisibility(View.VISIBLE);
            readTag.setVisibility(View.GONE);
        } else if (ChapterBlockPolicy.Companion.getActivityBook(context, book.getBookId()) != null
                || ChapterBlockPolicy.Companion.isBlockedVip(book.getType())) {
            freeTag.setVisibility(View.GONE);
            readTag.setVisibility(View.VISIBLE);
        } else {
            freeTag.setVisibility(View.GONE);
            readTag.setVisibility(View.GONE);
        }
    }

    /**
     * The cover label and the jump button are handled separately: a ticket may carry one text
     * without the other. Both are hidden when the cache has no ticket for this book.
     */
    public final void updateCoverIcons(Book book) {
        MonthTicketBean monthTicket = MonthTicketCache.INSTANCE.getTicket(book.getBookId());
        if (monthTicket == null || TextUtils.isEmpty(monthTicket.getCoverIconDesc())) {
            coverIcon.setVisibility(View.GONE);
        } else {
            coverIcon.setVisibility(View.VISIBLE);
            coverIcon.setText(monthTicket.getCoverIconDesc());
            ViewBackgrounds.setCornerRadiiBackground(coverIcon, ClickUtils.getColor(R.color.color_FF395E),
                    ClickUtils.dp2px(6.0F), 0.0F, ClickUtils.dp2px(4.0F), 0.0F);
        }
        if (monthTicket == null || TextUtils.isEmpty(monthTicket.getJmpDesc())) {
            jumpButton.setVisibility(View.GONE);
            // Clearing the listener stops a recycled cell from keeping the previous book's jump
            // action.
            jumpButton.setOnClickListener(null);
        } else {
            jumpButton.setVisibility(View.VISIBLE);
            jumpButton.setText(monthTicket.getJmpDesc());
            ViewBackgrounds.setRoundedStrokeBackground(jumpButton, ClickUtils.getAlphaColor(R.color.color_FF395E, 8),
                    ClickUtils.getColor(R.color.color_FF395E), 1, ClickUtils.dp2pxF(4.0F));
            // A button with text but no URL is shown but does nothing when clicked.
            if (!TextUtils.isEmpty(monthTicket.getJmpUrl())) {
                String jumpUrl = monthTicket.getJmpUrl();
                String recommendId = monthTicket.getUniqCharId();
                jumpButton.setOnClickListener(v -> {
                    onJumpClick(jumpUrl, recommendId, book, v);
                });
            } else {
                jumpButton.setOnClickListener(null);
            }
        }
    }

    @SensorsDataInstrumented
    private void onJumpClick(String jumpUrl, String recommendId, Book book, View v) {
        ProtocolExecutor.execute(context, jumpUrl);
        HashMap<String, String> pageParamMap = new HashMap<>();
        pageParamMap.put("page_module", "bookShelf");
        EventTracker.trackRecommendClickSimple(context, recommendId, "0",
                "book", String.valueOf(book.getBookId()), String.valueOf(book.getBookId()), jumpUrl,
                pageParamMap);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void updateProgress(Book book) {
        // A stored progress of zero or less makes the code look up the position in the database
        // from the last-read chapter id and sequence.
        if (book == null) return;
        int chapterCount = book.getNewChapterSequence();
        int currentChapterPosition = book.getProgress();
        if (currentChapterPosition <= 0){
            currentChapterPosition = DBInstance.getInstance(TelsaVoApp.mApp)
                    .getChapterPosition(book.getBookId(), book.getlReadChapterId(), book.getlReadChapterSeq());
        }
        String tips;

        // A preference switches between a status text from BookStatus and a percent read.
        if (AppPrefs.isUnReadNumber()) {
            tips = BookStatus.Companion.getChapterStatusText(book, context, currentChapterPosition);
        } else {
            // Percent is position × 100 / chapter count, shown with one decimal. Position 3 of 40
            // gives 7.5, shown as "7.5%". Position 1 of 2000 gives 0.05, which is raised to 0.1.
            // Position 1999 of 2000 gives 99.95, which is held at 99.9 so a book reads 100.0 only
            // when the position equals the count.
            if (currentChapterPosition > 0 && chapterCount > 0) {
                final float readCount = currentChapterPosition * 100.0F;
                float percent = readCount / chapterCount;
                if (percent <= 0.1f) {
                    percent = 0.1f;
                } else if (percent >= 99.9f && currentChapterPosition != chapterCount) {
                    percent = 99.9f;
                }
                DecimalFormat df = new DecimalFormat("0.0");
                String percentStr = df.format(percent);
                tips = "已读 " + percentStr + "%";
            } else {
                tips = "未阅读";
            }
        }

        this.progress.setText(HtmlUtils.fromHtml(tips));
    }

    @Override
    public void bindData(@NonNull Object data) {
        if (data instanceof Book) {
            bindBook((Book) data);
        }
    }

    @Override
    public void bindClickListener(int pos, @NonNull BookShelfAdapter.ItemEventListener listener) {
        itemView.setOnClickListener(v -> {
            onItemClick(listener, pos, v);
        });
        itemView.setOnLongClickListener(v -> {
            return onItemLongClick(listener, pos, v);
        });
    }

    @SensorsDataInstrumented
    private void onItemClick(@NonNull BookShelfAdapter.ItemEventListener listener, int pos, View v) {
        // A fast repeat click is still reported to the tracker but does not reach the listener.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        listener.onItemSelect(itemView, pos);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean onItemLongClick(@NonNull BookShelfAdapter.ItemEventListener listener,
                                    int pos, View v) {
        // Returning false leaves a fast repeat long-press unconsumed; true marks a handled
        // long-press.
        if (ClickUtils.isFastClick()) {
            return false;
        }
        listener.onItemLongClick(itemView, pos);
        return true;
    }
}
