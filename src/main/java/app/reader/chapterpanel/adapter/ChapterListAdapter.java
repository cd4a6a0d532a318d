/*
 * Shows a book's chapters as list rows. fillData colors each row from fields that
 * ReaderThemeApplier sets: current, normal and locked chapter colors, title, divider and lock
 * icon, and night mode. bindItem then decides visibility and text, showing either a download
 * layout for type 3 chapters or a name row with a lock icon, a limited-free icon or a side-story
 * tip. Those choices combine the chapter's VIP flag and status, whether AccountManager reports a
 * valid account or membership, the book's type, and ChapterBlockPolicy. book, currentChapterId and
 * showDownloadState must be set before binding for rows to reflect them.
 */
package app.reader.chapterpanel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.system.TelsaVoApp;

import account.AccountManager;
import app.book.manager.BookManager;
import app.reading.block.ChapterBlockPolicy;
import app.reading.block.ChapterRules;
import app.theme.ThemeColors;
import app.theme.ThemeResources;
import app.ui.shape.ViewBackgrounds;
import app.util.unicode.Logger;
import app.util4.ClickUtils;
import app.util4.TimeFormatter;

import java.util.List;

public class ChapterListAdapter extends ViewHolderAdapter<Chapter, ChapterListAdapter.ViewHolder> {
    
    /**
     * When true, bindItem shows the creation time or, for type 3 chapters, the download layout;
     * when false, the time text is hidden.
     */
    public boolean showDownloadState = false;
    /**
     * May be null; the checks below test for null before reading its type.
     */
    public Book book;
    /**
     * The row whose chapter id equals this gets currentChapterColor and is the target of
     * findCurrentChapterIndex.
     */
    public int currentChapterId;
    /**
     * Default colors, used until setChapterColors replaces all three together.
     */
    public int currentChapterColor = R.color.p376dip;
    public int normalChapterColor = R.color.p200dip;
    public int lockedChapterColor = R.color.p231dip;
    public int titleColor = R.color.p343dip;
    public int dividerColor = R.color.p468dip;
    public int lockIconResId = R.drawable.chapter_list_comic_free_icon;
    /**
     * In night mode the note and side-story colors come from ThemeColors; otherwise fixed color
     * resources are used.
     */
    public boolean nightMode;
    public boolean reverseOrder;

    public ChapterListAdapter(Context context) { super(context); }

    @Override
    public ViewHolder createHolder() { return new ViewHolder(); }

    @Override
    public int getLayoutId() { return R.layout.item_chapter_stop; }

    /**
     * Replaces the contents without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setChapters(List<Chapter> chapters) { getItems().clear(); getItems().addAll(chapters); }
    public void setCurrentChapterId(int chapterId) { this.currentChapterId = chapterId; }
    public void setBook(Book book) { this.book = book; }
    /** 目录是否倒序（列表本身由调用方倒转） */
    public void setReverseOrder(boolean reverseOrder) { this.reverseOrder = reverseOrder; }
    public void setShowDownloadState(boolean showDownloadState) { this.showDownloadState = showDownloadState; }

    public void setDividerColor(int dividerColor) { this.dividerColor = dividerColor; }
    public void setLockIconResId(int lockIconResId) { this.lockIconResId = lockIconResId; }
    public void setNightMode(boolean nightMode) { this.nightMode = nightMode; }

    /** 批量设置：顺序 [currentChapterColor, normalChapterColor, lockedChapterColor] */
    public void setChapterColors(int[] colors) {
        // A null array or one of any other length leaves all three colors unchanged.
        if (colors != null && colors.length == 3) {
            this.currentChapterColor = colors[0];
            this.normalChapterColor = colors[1];
            this.lockedChapterColor = colors[2];
        }
    }

    /** 标题色 */
    public void setTitleColor(int titleColor) { this.titleColor = titleColor; }

    /**
     * Picks the name color: the current chapter always wins, a chapter for which isDownloadLocked
     * is false gets lockedChapterColor, and the rest keep normalChapterColor. For example, a
     * non-current chapter with a down time of 0 gets lockedChapterColor.
     */
    @Override
    public void fillData(ViewHolder holder, Chapter chapter) {
        int nameColor = normalChapterColor;
        if (chapter.getChapterId() == currentChapterId) {
            nameColor = currentChapterColor;
        } else if (!isDownloadLocked(chapter)) {
            nameColor = lockedChapterColor;
        }
        setTextViewsColor(nameColor, holder.nameView);
        setTextViewsColor(titleColor, holder.timeView);
        setViewsBackgroundColor(dividerColor, holder.dividerView, holder.highlightView);
        setViewsImageResource(lockIconResId, holder.lockIcon);
        // Note and side-story styling is applied on every bind, even when bindItem later hides
        // those views.
        applyLockedStyle(holder.noteView, holder.sideStoryView);
    }


    /**
     * Day mode gives the note fixed color resources and a rounded background with 3 dp corners;
     * night mode takes the colors from ThemeColors.
     */
    public final void applyLockedStyle(TextView noteView, TextView vipView) {
        if (!nightMode) {
            ViewBackgrounds.setRoundedBackground(
                    noteView,
                    ClickUtils.getColor(R.color.EFEFEF),
                     ClickUtils.dp(3.0F)
            );
            noteView.setTextColor(ClickUtils.getColor(R.color.practice));
            vipView.setTextColor(ClickUtils.getColor(R.color.text_ACACAC));
        } else {
            vipView.setTextColor(ThemeColors.ColorHelper.getTextColorSecondary());
            applyThemeStyle(noteView);
        }
    }


    /**
     * The note background uses the theme's text color, and its text uses the secondary text color.
     */
    public final void applyThemeStyle(TextView noteView) {
        ThemeColors.ColorHelper h = ThemeColors.ColorHelper;
        ViewBackgrounds.setRoundedBackground(
                noteView,
                h.getTextColor(),
                ClickUtils.dp(3.0F)
        );
        noteView.setTextColor(h.getTextColorSecondary());
    }



    /**
     * The first row hides its divider. Exceptions are caught and printed, so a row that fails
     * mid-bind stays partly bound and the list does not crash.
     */
    @Override
    public void bindItem(ViewHolder holder, Chapter chapter, int position) {
        holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        try {
            boolean showTime = true;
            if (showDownloadState) {
                // In download view, type 3 chapters show only the download icon and a title
                // colored by key 74 of ThemeResources.getColorArray, and skip the name, lock and
                // side-story logic.
                if (chapter.getType() == 3) {
                    SparseIntArray inputVar = ThemeResources.getColorArray();
                    holder.timeContainer.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.titleView.setText(trimLeadingSpaces(chapter.getName()));
                    holder.titleView.setTextColor(ContextCompat.getColor(context, inputVar.get(74)));
                    showTime = false;
                } else {
                    holder.timeContainer.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.timeView.setText(TimeFormatter.formatSpacedDateTime(chapter.getCreateTime()));
                }
            } else {
                // Outside download view the time container stays visible, but its time text is
                // hidden.
                holder.timeContainer.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            }

            if (showTime) {
                holder.nameView.setText(trimLeadingSpaces(chapter.getName()));
                // All badges are reset first because a recycled row keeps the previous chapter's
                // visibility.
                holder.lockIcon.setVisibility(View.GONE);
                holder.vipIcon.setVisibility(View.GONE);
                holder.sideStoryView.setVisibility(View.GONE);
                holder.noteView.setVisibility(View.GONE);

                // Lock handling applies to VIP chapters when there is no valid account or the
                // status is not 1; a book of type 4 or above read by a member skips it.
                if (chapter.getVip() == 1
                        && (!AccountManager.getInstance().hasValidAccount() || chapter.getStatus() != 1)) {
                    if (book == null || book.getType() < 4 || !AccountManager.getInstance().isMember()) {
                        ChapterBlockPolicy.Companion policy = ChapterBlockPolicy.Companion;
                        // The lock path is taken only when the chapter is not blocked by policy,
                        // the book has no activity entry and is not timed-free; if any of these
                        // fails, the limited-free icon shows instead.
                        if (!policy.isChapterBlockedForBook(getBookTypeCode(), chapter)
                                && policy.getActivityBook(TelsaVoApp.mApp, chapter.getBookId()) == null
                                && !isTimedFreeBook(chapter)) {
                            // Even then, the lock appears only if shouldShowLock agrees.
                            if (shouldShowLock(chapter)) {
                                holder.lockIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Logger.logError("这里的限免标识是哪个判断进来的----"
                                    +policy.isChapterBlockedForBook(getBookTypeCode(), chapter)+"----"
                                    +(policy.getActivityBook(TelsaVoApp.mApp, chapter.getBookId()) != null)+"------"+isTimedFreeBook(chapter));
                            holder.vipIcon.setVisibility(View.VISIBLE);
                            holder.vipIcon.setImageResource(R.drawable.limit_free_icon);
                        }
                    }
                }

                // Side-story chapters always show the note. VIP ones can also show the tip text,
                // which hides both icons, and a status 0 force-buy chapter then switches back to
                // showing the lock.
                if (chapter.isChapterFanWai()) {
                    holder.noteView.setVisibility(View.VISIBLE);
                    if (chapter.getVip() == 1) {
                        if (!TextUtils.isEmpty(chapter.getSideStoryTxt()) && book != null && book.isHigherThanMengZhu()) {
                            holder.sideStoryView.setVisibility(View.VISIBLE);
                            holder.lockIcon.setVisibility(View.GONE);
                            holder.vipIcon.setVisibility(View.GONE);
                            holder.sideStoryView.setText(chapter.getSideStoryTxt());
                        }
                        if (chapter.getStatus() == 0 && chapter.isForceBuy()) {
                            holder.sideStoryView.setVisibility(View.GONE);
                            holder.vipIcon.setVisibility(View.GONE);
                            holder.lockIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String trimLeadingSpaces(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            if (text.startsWith(" ") || text.startsWith("\u3000")) {
                int index = 0;
                int length = text.length();
                while (index < length && (text.charAt(index) <= ' ' || text.charAt(index) == '\u3000')) { index++; }
                return (index > 0 && index < length) ? text.substring(index, length) : text;
            }
        } catch (Exception e) { e.printStackTrace(); }
        return text;
    }

    /**
     * Looks up each row view once per inflated row; bindItem uses these views without null checks,
     * so the ids must exist in item_chapter_stop.
     */
    @Override
    public void initHolder(ViewHolder holder, View container) {
        holder.timeView = (TextView) container.findViewById(R.id.item_table_content_preface);
        holder.downloadIcon = container.findViewById(R.id.download_icon);
        holder.titleView = (TextView) container.findViewById(R.id.download_title);
        holder.dividerView = container.findViewById(R.id.def_new_chapter_view_name);
        holder.highlightView = container.findViewById(R.id.def_new_chapter_view_time);
        holder.nameView = (TextView) container.findViewById(R.id.item_table_content_title);
        holder.noteView = (TextView) container.findViewById(R.id.item_table_note);
        holder.sideStoryView = (TextView) container.findViewById(R.id.item_table_side_story_tips);
        holder.vipIcon = (ImageView) container.findViewById(R.id.def_new_chapter_comic_free);
        holder.lockIcon = (ImageView) container.findViewById(R.id.lock_icon);
        holder.timeContainer = container.findViewById(R.id.item_table_rel4);
    }

    /**
     * Returns false for a chapter with no down time. For a VIP chapter whose book is null or not
     * type 0 and which is not blocked by policy, it returns false without a valid account. When
     * isNeedBuy holds, or the book is null or matches ChapterRules.isType13 and the chapter is not
     * free, it returns true only if the status is nonzero. Every other downloaded chapter returns
     * true.
     */
    public final boolean isDownloadLocked(Chapter chapter) {
        if (chapter.getDownTime() <= 0) return false;
        if (chapter.getVip() == 1 && isNotPaidBook(chapter)) {
            if (!AccountManager.getInstance().hasValidAccount()) return false;
            if (isNeedBuy(chapter)) return chapter.getStatus() != 0;
            if ((book == null || ChapterRules.INSTANCE.isType13(book.getType()))
                    && !ChapterRules.INSTANCE.isChapterFree(chapter)) return chapter.getStatus() != 0;
        }
        return true;
    }

    public final boolean isTimedFreeBook(Chapter chapter) {
        // Fetches its own Book from BookManager by the chapter's book id instead of using the book
        // field; returns true for type 11 while the free end time is still in the future.
        Book book = BookManager.getInstance(TelsaVoApp.mApp).getBook(chapter.getBookId());
        return book != null && book.getType() == 11 && isFreeTimeValid(book.getFreeDayEndTime());
    }

    public final boolean isFreeTimeValid(long endTime) { return endTime > System.currentTimeMillis(); }

    /**
     * True when the context policy does not block the book and the book is null, below type 4, or
     * the user is not a member.
     */
    public final boolean isNeedBuy(Chapter chapter) {
        ChapterBlockPolicy.Companion p = ChapterBlockPolicy.Companion;
        boolean blocked = p.isBlockedByContext(TelsaVoApp.mApp, chapter.getBookId(), getBookTypeCode(), false);
        return !blocked && (book == null || book.getType() < 4 || !AccountManager.getInstance().isMember());
    }

    public final boolean isNotPaidBook(Chapter chapter) {
        return (book == null || book.getType() != 0) && !ChapterBlockPolicy.Companion.isChapterBlockedForBook(getBookTypeCode(), chapter);
    }

    /**
     * Book type code from ChapterBlockPolicy for the book field, which may be null.
     */
    public final int getBookTypeCode() { return ChapterBlockPolicy.Companion.getBookType(book); }

    /**
     * && binds tighter than ||, so the lock shows with no valid account, or when the status is 0
     * and the chapter is not a free-day chapter.
     */
    public final boolean shouldShowLock(Chapter chapter) {
        return !AccountManager.getInstance().hasValidAccount() || chapter.getStatus() == 0 && !isFreeDayChapter(chapter);
    }

    /**
     * Returns the current chapter's index, stepping back one when that row has type 0 and is not
     * first; for example, a current chapter at index 5 with type 0 returns 4. Returns 0 if no row
     * matches.
     */
    public int findCurrentChapterIndex() {
        if (getItems() == null) return 0;
        int size = getItems().size();
        for (int i = 0; i < size; i++) {
            Chapter c = getItems().get(i);
            if (c.getChapterId() == currentChapterId) {
                return (i > 0 && c.getType() == 0) ? i - 1 : i;
            }
        }
        return 0;
    }

    /**
     * Type 12 is always free and type 11 is free while the free end time is in the future; type 10
     * also needs the chapter to have been created more than 86400000 ms (one day) ago.
     */
    public final boolean isFreeDayChapter(Chapter chapter) {
        Book book = BookManager.getInstance(TelsaVoApp.mApp).getBook(chapter.getBookId());
        if (book == null) return false;
        int type = book.getType();
        if (type == 12) return true;
        long now = System.currentTimeMillis();
        return type == 11 ? book.getFreeDayEndTime() > now
                : type == 10 && book.getFreeDayEndTime() > now && (now - chapter.getCreateTime()) > 86400000L;
    }

    /**
     * Filled once by initHolder and reused through the row view's tag.
     */
    public static class ViewHolder {
        public TextView timeView;
        public View downloadIcon;
        public TextView nameView;
        public TextView titleView;
        public View dividerView;
        public View highlightView;
        public TextView noteView;
        public TextView sideStoryView;
        public ImageView vipIcon;
        public ImageView lockIcon;
        public View timeContainer;
    }
}
