/*
 * Binds one Book into a shelf list row. The views are looked up once in the constructor, and each
 * update method then sets the visibility and text of a few of them. bindBook runs these update
 * methods in a fixed order. The order matters because updateTypeTag reads readTimeView's
 * visibility, which updateTicket sets just before it in the same pass. The update methods set
 * visibility in both the shown and the hidden branch, so a reused row does not keep state from the
 * book it showed before. A long click is passed to the adapter's listener. A click on the jump
 * label runs a protocol URL and records analytics.
 */
package com.telsavo.reader.ui.shelf.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.MonthTicketBean;

import app.card.feed.ProtocolExecutor;
import app.reader.shelf.BookStatus;
import app.reader.shelf.MonthTicketCache;
import app.reader.shelf.RecommendWordCache;
import app.reading.block.ChapterBlockPolicy;
import app.teenager.TeenagerManager;
import analytics.events.EventTracker;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.HtmlUtils;
import app.util4.ImageLoader;
import app.ui.shape.ViewBackgrounds;

import java.util.HashMap;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

public class BookItemListHolder extends BookShelfViewHolder {
    public final Context context;
    public final TextView typeTag;
    public final ImageView coverImage;
    public final TextView nameView;
    public final TextView authorTag;
    public final TextView authorView;
    public final TextView updateTimeView;
    public final ImageView readPointIcon;
    public final LinearLayout banLayout;
    public final TextView readTimeView;
    public final TextView serialStatusView;
    public final TextView latestChapterView;
    public final TextView progressInfoView;
    public final TextView ticketDescView;
    public final TextView coverIconView;
    public final TextView jumpView;
    /**
     * Recommend words keyed by book id. They are parsed from preferences only once, in the
     * constructor, so words stored later are not seen by this holder.
     */
    public final HashMap<Integer, String> ticketMap;
    public final androidx.constraintlayout.widget.Group ticketGroup;
    public final ImageView topIcon;
    public final View bannedMaskView;

    public BookItemListHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        banLayout = itemView.findViewById(R.id.layout_book_banned);
        coverImage = itemView.findViewById(R.id.iv_cover);
        typeTag = itemView.findViewById(R.id.tv_type);
        readTimeView = itemView.findViewById(R.id.tv_last_read_time);
        readPointIcon = itemView.findViewById(R.id.readPointIcon);
        nameView = itemView.findViewById(R.id.tv_name);
        authorView = itemView.findViewById(R.id.tv_author);
        authorTag = itemView.findViewById(R.id.authorTag);
        updateTimeView = itemView.findViewById(R.id.tv_update_time);
        serialStatusView = itemView.findViewById(R.id.tv_serial_status);
        progressInfoView = itemView.findViewById(R.id.tv_progress_info);
        latestChapterView = itemView.findViewById(R.id.tv_latest_chapter);
        ticketDescView = itemView.findViewById(R.id.tv_ticket_desc);
        ticketGroup = itemView.findViewById(R.id.group_ticket);
        topIcon = itemView.findViewById(R.id.iv_top);
        bannedMaskView = itemView.findViewById(R.id.iv_cover_banned);
        ticketMap = RecommendWordCache.Companion.parseWords(AppPrefs.getBookRecommendWord());
        coverIconView = itemView.findViewById(R.id.txtCoverIcon);
        jumpView = itemView.findViewById(R.id.txtJump);
    }

    /**
     * A banned book shows both the banner layout and the cover mask. Otherwise the layout becomes
     * INVISIBLE, so it still takes up space, while the mask becomes GONE and takes none.
     */
    public final void updateBanned(Book book) {
        if (book.isBanned()) {
            banLayout.setVisibility(VISIBLE);
            bannedMaskView.setVisibility(VISIBLE);
        } else {
            banLayout.setVisibility(INVISIBLE);
            bannedMaskView.setVisibility(GONE);
        }
    }

    public final void updateAuthor(Book book) {
        // Teenager books hide the author and its tag but leave the old author text in the view;
        // the text is only rewritten on the visible path.
        if (book.isTeenager()) {
            authorView.setVisibility(GONE);
            authorTag.setVisibility(GONE);
            return;
        }

        authorView.setVisibility(VISIBLE);
        authorTag.setVisibility(VISIBLE);
        authorView.setText(book.getAuthor());
    }

    /**
     * The cover URL last requested is stored in the view tag R.id.tag_cover, so binding the same
     * book again makes no new load request. A null URL never matches, because equals(null) is
     * false, so it always reaches the loader. The 4 is passed to the loader as the corner
     * rounding.
     */
    public final void loadCover(String coverUrl) {
        int coverTagId = R.id.tag_cover;
        String lastCover = (String) coverImage.getTag(coverTagId);
        if (lastCover != null && lastCover.equals(coverUrl)) {
            return;
        }

        ImageLoader.getInstance().loadRoundedImageNoListener(context, coverImage, coverUrl, 4);
        // The tag is written after the load is requested, so the next bind compares against this
        // URL.
        coverImage.setTag(coverTagId, coverUrl);
    }

    /**
     * Runs the per-field updates in order; updateTicket must run before updateTypeTag. Any
     * exception is printed and swallowed, which leaves the later steps unrun and the row partly
     * showing the previous book.
     */
    public void bindBook(Book book) {
        try {
            updateTopIcon(book);
            updateChapterInfo(book);
            updateUpdateTime(book);
            updateReadPoint(book);
            updateName(book);
            updateAuthor(book);
            loadCover(book.getCoverUrl());
            updateBanned(book);
            updateTicket(book);
            updateTypeTag(book);
            updateCoverIconAndJump(book);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateName(Book book) {
        nameView.setText(book.getName());
    }

    public final void updateReadPoint(Book book) {
        if (book.isTeenager()) {
            readPointIcon.setVisibility(GONE);
            return;
        }

        // Only the exact value 1 shows the read point; any other value hides it.
        if (book.getBookReadPoint() == 1) {
            readPointIcon.setVisibility(VISIBLE);
        } else {
            readPointIcon.setVisibility(GONE);
        }
    }

    public final void updateTopIcon(Book book) {
        // An add-to-top time of -1 means not pinned; any other value, including 0, shows the top
        // icon.
        if (book.getAddTopTime() != -1) {
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.GONE);
        }
    }

    public final void updateTypeTag(Book book) {
        // The type tag can show only for non-teenager books whose read-time view is not VISIBLE.
        // It then needs either an activity book for this id from ChapterBlockPolicy or a type that
        // isBlockedVip accepts. For example, a non-teenager book with no activity entry and a
        // non-blocked type hides the tag.
        if (!book.isTeenager() && readTimeView.getVisibility() != VISIBLE) {
            ChapterBlockPolicy.Companion companion = ChapterBlockPolicy.Companion;
            if (companion.getActivityBook(context, book.getBookId()) == null &&
                    !companion.isBlockedVip(book.getType())) {
                typeTag.setVisibility(GONE);
            } else {
                typeTag.setVisibility(VISIBLE);
            }
        } else {
            typeTag.setVisibility(GONE);
        }
    }

    public final void updateCoverIconAndJump(Book book) {
        // The cover badge and the jump label both come from the same cached month-ticket entry, so
        // a missing entry hides both.
        MonthTicketBean ticket = MonthTicketCache.INSTANCE.getTicket(book.getBookId());

        if (ticket != null && !android.text.TextUtils.isEmpty(ticket.getCoverIconDesc())) {
            coverIconView.setVisibility(VISIBLE);
            coverIconView.setText(ticket.getCoverIconDesc());
            int btColor = ClickUtils.getColor(R.color.qd_theme);
            ViewBackgrounds.setCornerRadiiBackground(coverIconView, btColor, ClickUtils.dpToPx(6.0F), 0.0F, ClickUtils.dpToPx(4.0F), 0.0F);
        } else {
            coverIconView.setVisibility(GONE);
        }

        if (ticket != null && !android.text.TextUtils.isEmpty(ticket.getJmpDesc())) {
            jumpView.setVisibility(VISIBLE);
            jumpView.setText(ticket.getJmpDesc());
            // The jump label gets a theme-colored background with alpha 8, a 1-wide theme-colored
            // border and a 4dp corner radius.
            int bg = ClickUtils.getColorWithAlpha(R.color.qd_theme,8);
            int border = ClickUtils.getColor(R.color.qd_theme);
            ViewBackgrounds.setRoundedStrokeBackground(jumpView,bg,border,1,ClickUtils.dpToPxInt(4.0F));
            // The URL and id are copied into locals so the lambda uses the values from this bind.
            // When there is no URL the listener is cleared, so a reused row does not keep a click
            // handler from an earlier book.
            if (!android.text.TextUtils.isEmpty(ticket.getJmpUrl())) {
                String jmpUrl = ticket.getJmpUrl();
                String uniqCharId = ticket.getUniqCharId();
                jumpView.setOnClickListener(view -> {
                    jumpToUrl(jmpUrl, uniqCharId, book, view);
                });
            } else {
                jumpView.setOnClickListener(null);
            }
        } else {
            jumpView.setVisibility(GONE);
            jumpView.setOnClickListener(null);
        }
    }

    public final void updateChapterInfo(Book book) {
        // A teenager book hides the progress line. Otherwise the text comes from BookStatus as
        // HTML and is rendered through fromHtml.
        if (book == null) {
            return;
        }
        if (book.isTeenager()) {
            progressInfoView.setVisibility(GONE);
            return;
        }

        progressInfoView.setVisibility(VISIBLE);
        String textInfo = BookStatus.Companion.getReadProgressText(book, context);
        progressInfoView.setText(HtmlUtils.fromHtml(textInfo));
    }

    public final void updateTicket(Book book) {
        // There are three cases. A teenager book hides only the read-time view and leaves the
        // ticket views as they were.
        if (book.isTeenager()) {
            readTimeView.setVisibility(GONE);
            return;
        }
        // A book whose from-type is 1 and whose read time is 0 or below shows the read-time view.
        // If a non-empty recommend word exists for its id, that word replaces the ticket group.
        // For example, if id 42 maps to a word, the group becomes GONE and the description shows
        // the word.
        if (book.getBookFromType() == 1 && book.getlReadTime() <= 0) {
            readTimeView.setVisibility(VISIBLE);
            if (ticketMap != null && !TextUtils.isEmpty(ticketMap.get(book.getBookId()))) {
                ticketGroup.setVisibility(GONE);
                ticketDescView.setVisibility(VISIBLE);
                ticketDescView.setText(ticketMap.get(book.getBookId()));
            } else {
                ticketGroup.setVisibility(VISIBLE);
                ticketDescView.setVisibility(GONE);
            }
            return;
        }

        // Every other book shows the ticket group and hides both the read-time view and the
        // description.
        ticketGroup.setVisibility(VISIBLE);
        readTimeView.setVisibility(GONE);
        ticketDescView.setVisibility(GONE);
    }

    public final void updateUpdateTime(Book book) {
        // These views hide either when the book itself is a teenager book or when the app as a
        // whole is in teenager mode.
        if (book.isTeenager() || TeenagerManager.isTeenagerMode()) {
            updateTimeView.setVisibility(GONE);
            serialStatusView.setVisibility(GONE);
            latestChapterView.setVisibility(GONE);
            return;
        }
        
        // A serial status of 0 shows a relative time computed from the newest chapter's creation
        // time against the current clock. Any other status shows a fixed label instead. Both
        // branches then show the latest chapter name.
        if (book.getSerialStatus() == 0) {
            updateTimeView.setVisibility(VISIBLE);
            latestChapterView.setVisibility(VISIBLE);
            String updateTime = BookStatus.Companion.getUpdateTimeText(
                    book.getNewChapterCreateTime(),
                    context,
                    System.currentTimeMillis()
            );
            updateTimeView.setText(updateTime);
        } else {
            updateTimeView.setVisibility(VISIBLE);
            latestChapterView.setVisibility(VISIBLE);
            updateTimeView.setText("已完结 · ");
        }
        latestChapterView.setText(book.getLatestUpdateChapterName());
    }

    @Override
    public void bindData(@NonNull Object obj) {
        // Objects that are not a Book are ignored and the row keeps its earlier content.
        if (obj instanceof Book) {
            bindBook((Book) obj);
        }
    }

    @Override
    public void bindClickListener(int position, @NonNull BookShelfAdapter.ItemEventListener listener) {
        // Only the long click is wired here, and it uses the position given at bind time.
        itemView.setOnLongClickListener(view -> handleLongClick(listener, position, view));
    }

    @SensorsDataInstrumented
    private void jumpToUrl(String jmpUrl, String uniqCharId, Book book, View view) {
        ProtocolExecutor.execute(context, jmpUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("page_module", "bookShelf");
        EventTracker.trackRecommendClickSimple(context, uniqCharId, "0", "book",
                book.getBookId() + "", book.getBookId() + "",
                jmpUrl, params);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean handleLongClick(@NonNull BookShelfAdapter.ItemEventListener listener, int position, View view) {
        // Long presses that come too fast after one another return false, which leaves them
        // unconsumed. Otherwise the listener receives this holder's itemView rather than the view
        // passed in.
        boolean fastClick = ClickUtils.isFastClick();
        if (fastClick) {
            return false;
        }
        listener.onItemLongClick(itemView, position);
        return true;
    }
}
