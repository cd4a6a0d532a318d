/*
 * Abstract reading controller that wires a page-turning container, the renderer that SlideBitmaps
 * picks for the current slide mode, a bitmap provider and the pager it hands out, and turns menu,
 * panel and activity requests into Messages posted to that renderer on the main thread. Reading
 * position is kept as a character offset within the chapter: positionOf turns a page into an
 * offset and findPage turns an offset back into a page, so a saved spot survives relayout.
 * Bookmarks live in the local database, and after each layout their offsets are mapped to page
 * numbers and sent to the renderer. The ReadViewControl callbacks are how the renderer reports
 * page changes back, moving the chapter manager's current index and stored position. Subclasses
 * supply showChapter and onDataChanged.
 */
package app.reader.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.db.po.DallaNixBean;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.batch2download.UserDefinedBatchDownloadActivity;
import com.telsavo.reader.ui.common.feedback.ActivityFeedback;
import com.telsavo.reader.ui.friendscircle.activity.LastReaderActivityNew;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.NewSlideView;
import com.telsavo.reader.ui.read.endPage.ReadEndPage;

import java.util.List;

import com.telsavo.reader.ui.comment.commentlist.CommentDialogFragment;
import com.telsavo.reader.ui.comment.input.CommentInputFragment;
import com.telsavo.reader.ui.comment.input.CommentInputView;

import account.Account;
import account.AccountManager;
import app.book.manager.DBInstance;
import app.comment.mention.CommentDraft;
import app.comment.mention.MatchRequestBuilder;
import app.read.slide.SlideBitmaps;
import app.reader.layout.ChapterLayout;
import app.reader.layout.ReadContext;
import reader.charge.popup.QuoteShareDialog;
import app.read.slide.SlideView;
import app.reader.statusbar.ReadTextUtils;
import app.reader.statusbar.RequestCodes;
import app.readtime.ReadTimeTracker;
import app.readtime.listener.ReadViewControl;
import app.util4.AppPrefs;

/**
 * 阅读控制器：持有章节数据（ReadChapterManager）、翻页视图（NewSlideView + SlideBitmaps 选出的 SlideView）、
 * 位图提供者（PageBitmapManager）与排版器（ChapterPager），把菜单、面板和 Activity 的请求转成翻页视图的消息。
 * 消息的类型放在 arg1，参数放在 obj，与 PageSlideView.postMessage 的约定一致。
 */
public abstract class ReadBaseController implements ReadViewControl {

    /**
     * 章节末页记录的相邻章节序号。
     */
    public static int getnearbySequences = -1;

    /**
     * 加载状态：0 空闲，1 加载中，2 已加载，-1 失败。
     */
    public static class LoadState {
        /**
         * prepareSequence sets this to 1 and loadContent sets it to 2.
         */
        private int state = 0;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    public final ActivityRead activity;
    public final ViewGroup rootView;
    /**
     * Not final: setReadingChapter replaces it, and many methods return early or fall back when it
     * is null.
     */
    public ReadChapterManager pageData;
    /**
     * Answers the read-permission and can-buy questions for a book and chapter.
     */
    public final ChapterFormatter chapterHelper;
    /** 权限检查回调的生命周期所有者：Activity 销毁后回调被丢弃。 */
    public final LifecycleOwner L;
    /**
     * Container view only; the renderer that actually draws pages is slideBitmaps.slideView,
     * returned by getReadView.
     */
    public final NewSlideView slideView;
    public final ReadEndPage endPage;
    public final SlideBitmaps slideBitmaps;
    public final PageBitmapManager bitmapManager;
    /**
     * Obtained from the bitmap manager rather than built here, so layouts come from whatever pager
     * that manager uses for its bitmaps.
     */
    public final ChapterPager pageManager;
    public final LoadState loadState = new LoadState();
    /** 付费章节试读内容缓存，排版付费页时取用。 */
    public VipContentCache vipCache;
    /**
     * Bound to the main looper so sendMessage can re-post itself from background threads.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean paused;
    public boolean recordChecked;
    /**
     * Flipped by toggleComments, which then asks the renderer to redraw its pages.
     */
    public boolean commentsVisible = true;
    /** 书籍连载状态，末页据此显示。 */
    public int serialStatus2;
    /** 自动阅读状态：0 未开启，1 进行中，-1 暂停。 */
    public int autoReadState;
    /**
     * Written only by setPageFlags during vertical sliding.
     */
    public boolean sliderEnded;

    public ReadBaseController(ActivityRead activity, ViewGroup view, ReadChapterManager data) {
        this.activity = activity;
        this.rootView = view;
        this.pageData = data;
        this.chapterHelper = new ChapterFormatter(activity);
        // The activity is stored here as the lifecycle owner.
        this.L = activity;
        this.slideView = new NewSlideView(activity);
        // Must be read after NewSlideView exists, since it comes from the new view.
        this.slideBitmaps = slideView.getSlideFactory();
        this.bitmapManager = new PageBitmapManager(activity);
        this.pageManager = bitmapManager.getPageLoader();
        // Without data or a book, serialStatus2 stays 0 and vipCache stays null, and loadContent
        // then passes that null to the pager.
        if (data != null && data.getBook() != null) {
            serialStatus2 = data.getBook().getSerialStatus();
            vipCache = new VipContentCache(data.getBook().getBookId());
        }
        // 书末页盖在翻页视图上，随翻页移动，只在末页可见
        this.endPage = new ReadEndPage(activity, null);
        // The end page starts hidden and is registered as the slide view's content view so it
        // moves with page turns.
        endPage.setVisibility(View.GONE);
        endPage.setReadHandler(this);
        slideView.setContentView(endPage);
        if (view != null) {
            // Index 0 puts the slide view at the bottom; the end page at index 1 is drawn above
            // it.
            view.addView(slideView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.addView(endPage, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 下拉页面加/删书签：书签与提示放在翻页视图之后
            BookMarkTipHelper.INSTANCE.initSizes();
            BookMarkTipHelper.INSTANCE.setupDragDown(view, getReadView(), this);
        }
        // Runs last because it needs bitmapManager, pageManager and pageData already assigned; the
        // mode comes from the saved preference.
        setSlideMode(AppPrefs.getSlideType());
    }

    /** 章节数据变化时调用。 */
    public abstract void onDataChanged();

    /** 展示指定序号的章节（必要时先下载）。 */
    public abstract void showChapter(int index);

    // ---- 翻页视图 ----

    public SlideView getReadView() {
        // This renderer changes whenever the slide mode changes and can be null, which is why
        // callers check it.
        return slideBitmaps.slideView;
    }

    /**
     * Same renderer as getReadView.
     */
    public SlideView getChapterLoader() {
        return slideBitmaps.slideView;
    }

    public View getContentView() {
        return slideView;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        slideView.setPadding(left, top, right, bottom);
    }

    /**
     * 切换翻页方式：由 SlideBitmaps 选出对应的 SlideView，并把位图提供者与本控制器接上。
     */
    public void setSlideMode(int slideMode) {
        // The container switches renderers first; the new one is then read back and wired up.
        slideView.setSlideType(slideMode);
        SlideView renderer = slideView.getSlideHandler();
        if (renderer == null) {
            // With no renderer the pager's mode is left as it was and no layout reset is sent.
            return;
        }
        renderer.setBitmapProvider(bitmapManager);
        renderer.setOnTouchObserver(this);
        pageManager.setPageMode(slideMode);
        if (pageData != null) {
            // The new renderer starts on the current chapter at page 0, not on the page that was
            // showing.
            renderer.setSequence(pageData.getCurrentIndex(), 0);
        }
        sendMessage(buildMessage(RequestCodes.RESET_LAYOUT, null));
    }

    public void setPageMode(int mode) {
        // Persisted first so getPageSource and the next controller's constructor see the new mode.
        AppPrefs.setSlideType(mode);
        setSlideMode(mode);
    }

    public boolean isScrollMode() {
        return slideBitmaps.type == 2;
    }

    public boolean isTurningPage() {
        SlideView renderer = getReadView();
        // Only a PageSlideView reports a page turn in progress; any other renderer yields false.
        return renderer instanceof app.read.slide.PageSlideView && ((app.read.slide.PageSlideView) renderer).pageTurning;
    }

    public boolean isSliderEnded() {
        return sliderEnded;
    }

    // ---- 消息 ----

    public Message buildMessage(int type, Object value) {
        // The message comes from Android's pool; arg2 stays 0 unless sendPageMessage sets it.
        Message message = Message.obtain();
        message.arg1 = type;
        message.obj = value;
        return message;
    }

    public void sendMessage(Message message) {
        if (message == null) {
            return;
        }
        // Off the main thread the call re-posts itself to the main handler, so postMessage always
        // runs on the UI thread, after whatever that thread is already doing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> sendMessage(message));
            return;
        }
        SlideView renderer = getReadView();
        // With no renderer the message is dropped.
        if (renderer != null) {
            renderer.postMessage(message);
        }
    }

    public void sendPageMessage(int type, int page, Object value) {
        Message message = buildMessage(type, value);
        // arg2 carries the page number alongside the type in arg1.
        message.arg2 = page;
        sendMessage(message);
    }

    // ---- 章节与页面 ----

    public int getSequence() {
        SlideView renderer = getReadView();
        // The renderer's sequence wins when it is non-negative; for example renderer at -1 with
        // pageData at index 5 gives 5, and no data at all gives -1.
        if (renderer != null && renderer.getCurrentSequence() >= 0) {
            return renderer.getCurrentSequence();
        }
        return pageData != null ? pageData.getCurrentIndex() : -1;
    }

    public Chapter getCurrentChapter() {
        return pageData != null ? pageData.getChapterAt(getSequence()) : null;
    }

    public int getBookId() {
        // 0 when there is no data or no book.
        return pageData != null && pageData.getBook() != null ? pageData.getBook().getBookId() : 0;
    }

    public int getChapterId() {
        Chapter chapter = getCurrentChapter();
        return chapter != null ? chapter.getChapterId() : 0;
    }

    public int getPageChapterId() {
        // Reads the id straight from the chapter manager by sequence instead of going through a
        // Chapter object.
        return pageData != null ? pageData.getChapterIdAt(getSequence()) : 0;
    }

    public int getCurrentPage() {
        SlideView renderer = getReadView();
        // The renderer's index is the page within its chapter; 0 when there is no renderer.
        return renderer != null ? renderer.index : 0;
    }

    public int getCurrentPageIndex() {
        return getCurrentPage();
    }

    /** 阅读位置：当前页在本章中的位置（positionOf；换了字号也落在同一段文字上）。 */
    public int getScrollPosition() {
        // -1 with no renderer; positionOf can also give -1 when the page is not laid out.
        return getReadView() != null ? positionOf(getSequence(), getCurrentPage()) : -1;
    }

    /** 听书起点：当前页第一个字在本章中的位置。 */
    public int getPlayPosition() {
        // Uses the pager's line-top value for the page, the same value saveProgress stores as a
        // bookmark position.
        return pageManager.getLineTop(getSequence(), getCurrentPage());
    }

    /** 当前可见的章节序号。 */
    public int[] getVisibleSequenceIds() {
        SlideView renderer = getReadView();
        // Empty array rather than null when there is no renderer.
        return renderer != null ? renderer.getSlideSequences() : new int[0];
    }

    public List<ReadPageState> getPageList() {
        return pageManager.getPages();
    }

    public String getPageInfo() {
        // For example sequence 3, page 7 gives "3:7".
        return getSequence() + ":" + getCurrentPage();
    }

    public String getPageSource() {
        return AppPrefs.getSlideType() + "";
    }

    public boolean isChapterReady(int chapterId) {
        // Chapter id is mapped to a sequence, then to that sequence's layout; ready means a layout
        // exists and is not still loading.
        ReadPageState state = pageData != null ? pageManager.findPageAt(pageData.getSequenceForChapterId(chapterId)) : null;
        return state != null && !state.isLoading;
    }

    public boolean isShowingEnd() {
        return pageManager.hasEndPage();
    }

    public boolean isChapterCached(Chapter chapter) {
        return chapter != null && pageData != null && pageData.isChapterCached(chapter.getChapterId());
    }

    public boolean isChapterCachedAt(int index) {
        return isChapterCached(pageData != null ? pageData.getChapterAt(index) : null);
    }

    /** 已删除（状态 3）或已解约（状态 7）的章节无法阅读。 */
    public boolean isChapterUnavailable(Chapter chapter) {
        if (chapter == null || pageData == null) {
            return true;
        }
        // The status is looked up by the chapter's sequence in the chapter manager, not read from
        // the Chapter object.
        short status = pageData.getStatusAt(chapter.getSequence());
        return status == 3 || status == 7;
    }

    public boolean isChapterUnlocked(Chapter chapter) {
        return chapterHelper.hasReadPermission(pageData != null ? pageData.getBook() : null, chapter);
    }

    /** 下拉书签（BookMarkTipHelper 的 canDrag）能否开始：当前页是已解锁、已排好的正文页（不是章末页），且不在选字中。 */
    public boolean needsChapterPurchase() {
        // The four checks short-circuit left to right: permission, layout ready, not selecting,
        // and not a placeholder page.
        Chapter chapter = getCurrentChapter();
        return isChapterUnlocked(chapter) && isChapterReady(chapter.getChapterId()) && !isSelecting()
                && !pageManager.isPlaceholderLine(getSequence(), getCurrentPage());
    }

    /** 充值倒计时是否提示：当前章节需购买时提示。 */
    public boolean getChargeInfo(int pageIndex) {
        // The answer depends only on the current book and chapter.
        return chapterHelper.canBuy(pageData != null ? pageData.getBook() : null, getCurrentChapter());
    }

    public boolean isAudio() {
        return false;
    }

    public boolean isAutoReading() {
        return autoReadState == 1;
    }

    public int getAutoReadState() {
        return autoReadState;
    }

    public void setReadingChapter(ReadChapterManager data) {
        // Only serialStatus2 is refreshed here; vipCache keeps the book it was built with, and
        // null data leaves the old status.
        this.pageData = data;
        if (data != null && data.getBook() != null) {
            serialStatus2 = data.getBook().getSerialStatus();
        }
    }

    /** 章节数据与当前排版的章节不一致时需要重新加载。 */
    public boolean needsReload() {
        if (pageData == null) {
            return false;
        }
        // A reload is needed when the current index has no layout or the layout holds another
        // chapter, e.g. layout id 100 while the manager now points at id 101.
        ReadPageState state = pageManager.findPageAt(pageData.getCurrentIndex());
        return state == null || state.getChapter() == null || state.getChapter().getChapterId() != pageData.getCurrentChapterId();
    }

    public void reloadChapters() {
        if (pageData == null) {
            return;
        }
        // Dropping all layouts first makes loadChapter lay the chapter out afresh.
        pageManager.clearPages();
        loadChapter(pageData, pageData.getCurrentIndex(), "reloadChapters");
    }

    public void initSequence(int index) {
        SlideView renderer = getReadView();
        if (renderer != null) {
            renderer.setSequence(index, 0);
        }
    }

    public void prepareSequence(int index) {
        // State 1 is set before the prefetch request.
        loadState.setState(1);
        if (pageData != null) {
            pageData.prefetchChapter(index);
        }
    }

    /** 重新排版指定章节并刷新页面。 */
    public void loadContent(int index) {
        if (pageData == null) {
            return;
        }
        Chapter chapter = pageData.getChapterAt(index);
        if (chapter == null) {
            return;
        }
        // The old layout is removed first so loadChapter builds a new one instead of keeping stale
        // pages.
        pageManager.removeChapter(chapter);
        // The boolean after the callback marks the chapter as the book's last when no next chapter
        // exists.
        pageManager.loadChapter(pageData.getStatusAt(index), chapter.getName(), pageData.getPermissionAt(index), pageData.getBook(),
                chapter, getReadView().getCallBack(), !pageData.hasNextChapter(index), vipCache, false);
        loadState.setState(2);
        // The renderer gets the chapter object as obj of CHAPTER_UPDATED.
        sendMessage(buildMessage(RequestCodes.CHAPTER_UPDATED, chapter));
        // Marks are mapped after layout because page ranges come from the new layout.
        sendChapterMarks(index, chapter.getChapterId());
    }

    /** 本章排好后，把本地书签所在的页交给翻页视图：重开的书在书签页上显示书签，再下拉即删除。 */
    private void sendChapterMarks(int sequence, int chapterId) {
        // Bookmarks are read from the local database for this book and chapter.
        List<DallaNixBean> marks = DBInstance.getInstance(TelsaVoApp.mApp).getBookMarksOfChapter(getBookId(), chapterId);
        ReadPageState state = pageManager.findPageAt(sequence);
        StringBuilder pages = new StringBuilder();
        // A page holds a mark when firstIndex <= position < firstIndex + lastIndex; each mark
        // takes the first such page, marks on no page are skipped, and two marks on one page list
        // it twice.
        for (int m = 0; marks != null && state != null && state.getPageList() != null && m < marks.size(); m++) {
            int position = marks.get(m).getMark_position();
            for (int page = 0; page < state.getPageList().size(); page++) {
                ChapterLayout layout = state.getPageList().get(page);
                if (layout.firstIndex <= position && position < layout.firstIndex + layout.lastIndex) {
                    // Example: pages starting at 0 (length 300) and 300 (length 280); a mark at
                    // 450 adds page 1, giving "1".
                    pages.append(pages.length() > 0 ? "," : "").append(page);
                    break;
                }
            }
        }
        // With no marks the string is empty, which tells the renderer the chapter has none.
        Bundle bundle = new Bundle();
        bundle.putInt("sequence", sequence);
        bundle.putString("marks", pages.toString());
        sendMessage(buildMessage(RequestCodes.SET_MARKS, bundle));
    }

    /** 该页在本章中的位置：第一个字的序号；章末页没有文字，记在前一页的文字之后。未排好时为 -1。 */
    private int positionOf(int sequence, int page) {
        // The previous page is fetched up front for the placeholder case; for page 0 it is looked
        // up at -1.
        ChapterLayout layout = pageManager.getLine(sequence, page);
        ChapterLayout before = pageManager.getLine(sequence, page - 1);
        if (layout == null) {
            return -1;
        }
        // Example: placeholder page 3 after a page with firstIndex 900 and lastIndex 120 gives
        // 1020; a placeholder with no previous page falls back to its own firstIndex.
        return pageManager.isPlaceholderLine(sequence, page) && before != null ? before.firstIndex + before.lastIndex : layout.firstIndex;
    }

    /** 含该位置的页：位置（positionOf）不在它之后的最后一页；未排好时为 -1。 */
    private int findPage(int sequence, int position) {
        int found = -1;
        // Pages are scanned until the pager has no line for the next page number.
        for (int page = 0; pageManager.getLine(sequence, page) != null; page++) {
            // Keeps the last page whose start is not after the target; with starts 0, 300 and 580,
            // position 450 gives page 1, and an unlaid chapter gives -1.
            if (positionOf(sequence, page) <= position) {
                found = page;
            }
        }
        return found;
    }

    public void loadContentAndJump(int index) {
        loadContent(index);
        // Only the current chapter jumps to its first page; other chapters are laid out without
        // moving the view.
        if (pageData != null && index == pageData.getCurrentIndex()) {
            jumpTo(index, 0);
        }
    }

    /** A finished download's chapter: its entry stays as the caller marked it (status, selected), then the page that holds its entry's position. */
    public void loadWithJump(ReadChapterManager data, int index, String from) {
        // data must be non-null here, since its stored position is read below.
        setReadingChapter(data);
        showChapter(index);
        // A -1 from findPage (chapter not laid out) is clamped to page 0.
        jumpTo(index, Math.max(findPage(index, data.getCurrentPosition()), 0));
    }

    public void loadChapter(ReadChapterManager data, int index, String from) {
        setReadingChapter(data);
        if (data == null) {
            return;
        }
        // 打开书时回到上次离开的页：jumpToSequence 清掉条目的位置，放回后跳到（或下载完再跳到）含它的页
        int position = activity.initialLoad && index == data.getCurrentIndex() ? data.getCurrentPosition() : -1;
        data.jumpToSequence(index);
        showChapter(index);
        // Position 0 is skipped because the chapter opens on page 0 anyway.
        if (position > 0) {
            data.setEntryPosition(position);
            int page = findPage(index, position);
            // Page 0 and -1 both skip the jump; the restored entry position is still kept for a
            // later jump once the chapter is ready.
            if (page > 0) {
                jumpTo(index, page);
                // RESET_POSITION follows the jump so the renderer gets the jump first.
                sendMessage(buildMessage(RequestCodes.RESET_POSITION, null));
            }
        }
    }

    public void resumeChapter(ReadChapterManager data, int index, boolean reload, String from) {
        // A forced reload or a layout mismatch reloads fully; otherwise only the current page is
        // redrawn.
        if (reload || needsReload()) {
            loadChapter(data, index, from);
        } else {
            setReadingChapter(data);
            refreshPage(getCurrentPage());
        }
    }

    public final void jumpTo(int sequence, int pageIndex) {
        // The renderer reads the target from the keys sequence and index.
        Bundle bundle = new Bundle();
        bundle.putInt("sequence", sequence);
        bundle.putInt("index", pageIndex);
        sendMessage(buildMessage(RequestCodes.JUMP_TO_PAGE, bundle));
    }

    public void jumpToRecordChapter(int chapterId) {
        if (pageData == null) {
            return;
        }
        // Sets the current chapter by id, then loads whatever index that leaves as current.
        pageData.jumpToChapterId(chapterId);
        loadChapter(pageData, pageData.getCurrentIndex(), "jumpToRecordChapter");
    }

    /** 跳到下一章。 */
    public void showNextSequence() {
        if (pageData == null) {
            return;
        }
        int next = getSequence() + 1;
        // On the last chapter onNoMoreChapter runs and nothing is loaded.
        if (!pageData.hasNextChapter(getSequence())) {
            onNoMoreChapter();
            return;
        }
        loadChapter(pageData, next, "showNextSequence");
    }

    public void reloadVipChapter() {
        if (pageData == null) {
            return;
        }
        // The entry's status is set to -1 and unselected before showChapter shows the current
        // chapter again.
        pageData.setCurrentEntryStatus((short) -1);
        pageData.setEntrySelected(pageData.getCurrentIndex(), false);
        showChapter(pageData.getCurrentIndex());
    }

    public void onNoMoreChapter() {
        sendMessage(buildMessage(RequestCodes.REFRESH_SLIDES, null));
    }

    public void clearCachedPages() {
        // Local layouts are cleared first, then the renderer is told to drop its pages.
        pageManager.clearPages();
        sendMessage(buildMessage(RequestCodes.CLEAR_PAGES, null));
    }

    public void reloadCachedPages() {
        if (pageData != null) {
            showChapter(pageData.getCurrentIndex());
        }
    }

    /**
     * The chapter id is mapped to a sequence, that layout is removed, and the chapter is laid out
     * again.
     */
    public void setReadDuration(long chapterId) {
        if (pageData == null) {
            return;
        }
        int sequence = pageData.getSequenceForChapterId(chapterId);
        pageManager.findAndRemovePage(sequence, true);
        loadContent(sequence);
    }

    // ---- 书签与进度 ----

    public boolean isCurrentSequenceMarked() {
        SlideView renderer = getReadView();
        // Checks the renderer's own sequence and page; the string is passed through as a tag.
        return renderer != null && renderer.checkMarked(renderer.sequence, renderer.index, " isCurrentSequenceMarked ");
    }

    /** 下拉松手且当前页已有书签：移除当前页书签（页上和本地书签表里位置落在本页文字范围内的，与 sendChapterMarks 标页一致）。 */
    public void reportParagraphPosition() {
        // The renderer is told first so the page updates before the database rows are deleted.
        sendMarkMessage(RequestCodes.REMOVE_MARKS);
        SlideView renderer = getReadView();
        Chapter chapter = renderer != null && pageData != null ? pageData.getChapterAt(renderer.sequence) : null;
        ChapterLayout page = renderer != null ? pageManager.getLine(renderer.sequence, renderer.index) : null;
        List<DallaNixBean> marks = chapter != null && page != null
                ? DBInstance.getInstance(TelsaVoApp.mApp).getBookMarksOfChapter(getBookId(), chapter.getChapterId()) : null;
        for (int m = 0; marks != null && m < marks.size(); m++) {
            int position = marks.get(m).getMark_position();
            // Uses the same page range test as sendChapterMarks; page is non-null here because
            // marks is null otherwise.
            if (page.firstIndex <= position && position < page.firstIndex + page.lastIndex) {
                DBInstance.getInstance(TelsaVoApp.mApp).deleteBookMark(marks.get(m));
            }
        }
    }

    /** 下拉松手且当前页没有书签：为当前页加书签，存进本地书签表（目录的书签页列出它）。 */
    public void saveProgress() {
        // The renderer is told first; the database row is only written if a chapter is found.
        sendMarkMessage(RequestCodes.ADD_MARKS);
        SlideView renderer = getReadView();
        Chapter chapter = renderer != null && pageData != null ? pageData.getChapterAt(renderer.sequence) : null;
        if (chapter == null) {
            return;
        }
        DallaNixBean mark = new DallaNixBean();
        mark.setBookId(getBookId());
        mark.setChapter_id(chapter.getChapterId());
        mark.setChapter_name(chapter.getName());
        // Position is the page's line-top value, so sendChapterMarks later maps it back to this
        // page.
        mark.setMark_position(pageManager.getLineTop(renderer.sequence, renderer.index));
        mark.setMark_content(getPageText(renderer.sequence, renderer.index));
        mark.setCreated_time(System.currentTimeMillis());
        DBInstance.getInstance(TelsaVoApp.mApp).addBookMark(mark);
    }

    /** 书签摘要：该页的正文（行首缩进去掉）。 */
    private String getPageText(int sequence, int page) {
        ReadPageState state = pageManager.findPageAt(sequence);
        ChapterLayout layout = pageManager.getLine(sequence, page);
        StringBuilder text = new StringBuilder();
        if (state != null && layout != null && state.getParagraphList() != null) {
            // Paragraphs from chapterIndex (clamped to at least 0) through pageCount inclusive,
            // capped by the list size; e.g. 4 and 6 give paragraphs 4, 5 and 6.
            for (int i = Math.max(layout.chapterIndex, 0); i <= layout.pageCount && i < state.getParagraphList().size(); i++) {
                text.append(pageManager.stripIndent(ReadTextUtils.getContent(state.getParagraphList().get(i)), true));
            }
        }
        // Leading and trailing whitespace of the joined text is trimmed.
        return text.toString().trim();
    }

    private void sendMarkMessage(int type) {
        SlideView renderer = getReadView();
        if (renderer == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("sequence", renderer.sequence);
        // The current page number goes in as a one-entry string, the same format as the list
        // SET_MARKS carries.
        bundle.putString("marks", String.valueOf(renderer.index));
        sendMessage(buildMessage(type, bundle));
    }

    // ---- 刷新 ----

    public void refreshPage(int page) {
        sendPageMessage(RequestCodes.REFRESH_PAGE, page, null);
    }

    public void refreshViews() {
        sendMessage(buildMessage(RequestCodes.REDRAW_PAGES, null));
    }

    public void refreshTheme() {
        sendMessage(buildMessage(RequestCodes.REDRAW_THEME, null));
    }

    public void refreshBackground() {
        // The background is applied to the container directly, not through a message.
        ReadingSettings.getInstance().applyBackground(slideView);
    }

    public void refreshStatus() {
        sendMessage(buildMessage(RequestCodes.REDRAW_CONTENT, null));
    }

    public void refreshEyeProtect() {
        sendMessage(buildMessage(RequestCodes.REDRAW_COLORS, null));
    }

    public void refreshFontSize() {
        // The new size reaches the bitmap manager before relayout so the new layout uses it.
        bitmapManager.setFontSize(ReadingSettings.getInstance().getFontSize());
        relayout();
    }

    public void refreshWaterMark() {
        sendMessage(buildMessage(RequestCodes.REDRAW_CONTENT, null));
    }

    public void refreshUser() {
        reloadVipChapter();
    }

    public void refreshReadButton() {
        sendMessage(buildMessage(RequestCodes.INVALIDATE_PAGES, null));
    }

    public void applyLineSpacing() {
        relayout();
    }

    public void applyParagraphStart() {
        relayout();
    }

    /** 重新排版当前可见的章节。 */
    public void relayout() {
        // All layouts are cleared but only the current chapter is laid out again here; others get
        // laid out when shown.
        pageManager.clearPages();
        sendMessage(buildMessage(RequestCodes.RESET_STYLE, null));
        if (pageData != null) {
            loadContent(pageData.getCurrentIndex());
        }
    }

    public void resetLayout() {
        // Bitmaps are resized to the container's current size before the renderer is told to
        // reset.
        bitmapManager.resizeBitmaps(slideView.getWidth(), slideView.getHeight());
        slideBitmaps.resetBitmaps();
        sendMessage(buildMessage(RequestCodes.RESET_LAYOUT, null));
    }

    public void toggleComments() {
        commentsVisible = !commentsVisible;
        sendMessage(buildMessage(RequestCodes.REDRAW_PAGES, null));
    }

    public void showRewardTips(String icon, String tips) {
        // The tips text rides as obj of INVALIDATE_PAGES.
        sendMessage(buildMessage(RequestCodes.INVALIDATE_PAGES, tips));
    }

    // ---- 选择 ----

    public boolean isSelecting() {
        SlideView renderer = getReadView();
        // The renderer's pendingLayout flag is what counts as selecting text here.
        return renderer != null && renderer.pendingLayout;
    }

    public void cancelSelection() {
        SlideView renderer = getReadView();
        if (renderer != null) {
            renderer.dismissPopup();
            // the page views take no TOUCH_OUTSIDE message: the selection ends as a touch outside it ends it
            if (renderer.pendingLayout) {
                renderer.refreshPage2();
            }
        }
    }

    // ---- 菜单动作 ----

    public void startDownload() {
        // Opens the batch download page for this book with the source tag "reader".
        UserDefinedBatchDownloadActivity.startActivity(activity, getBookId(), "reader");
    }

    /** 章节报错走意见反馈页。 */
    public void openReport() {
        Intent intent = new Intent(activity, ActivityFeedback.class);
        // Book and chapter ids go along as extras; both are 0 when unknown.
        intent.putExtra("bookId", getBookId());
        intent.putExtra("chapterId", getChapterId());
        activity.startActivity(intent);
    }

    /** 点击页面中部：菜单显示时收起，否则展开。 */
    public void handleCenterClick() {
        // Without a page controller a center tap does nothing.
        if (activity.pageController == null) {
            return;
        }
        if (activity.pageController.isContentShown()) {
            activity.pageController.close();
        } else {
            activity.pageController.show3();
        }
    }

    /** 选中文字写段评：以选中的文字为引文打开评论输入框。 */
    public void commentOnSelection(ReadContext note) {
        CommentDraft draft = new CommentDraft();
        // ReadContext getters are used as they stand: getDuration gives the book id, getTime the
        // chapter id, getTitle the selected text, getSelectedIndex the position.
        draft.setReplyType(2);
        draft.setBookId(note.getDuration());
        draft.setChapterId(note.getTime());
        draft.setContent(note.getTitle());
        draft.setUserName("");
        draft.setPosition(note.getSelectedIndex());
        draft.setStyleId(CommentInputView.Companion.getMODE_FIRST());
        CommentInputFragment.Companion.show(activity.getSupportFragmentManager(),
                new MatchRequestBuilder().setParams(draft).createForActivity(activity));
    }

    /** 点段评标记：打开该段的段评列表（note 的 tag 为段落 code，author 为段落文字，progress 为评论数）。 */
    public void openParagraphComments(ReadContext note) {
        // Book and chapter come from getDuration and getTime, as in commentOnSelection, plus the
        // current time in milliseconds.
        CommentDialogFragment.Companion.newInstance("paragraph", note.getDuration(), note.getTime(),
                System.currentTimeMillis(), note.getAuthor(), note.getTag(), note.getProgress(), 0)
                .showDialog(activity.getSupportFragmentManager());
    }

    /** 选中文字分享：生成书摘分享图（note 的 startTime 为可分享的字数）。 */
    public void shareSelection(ReadContext note) {
        Chapter chapter = getCurrentChapter();
        if (pageData == null || pageData.getBook() == null || chapter == null) {
            return;
        }
        Account account = AccountManager.getInstance().getAccount();
        new QuoteShareDialog(activity, pageData.getBook(), note.getTitle(), chapter.getName(),
                account.getAvatarUrl(), account.getNickName(), note.getStartTime()).show();
        // The selection is cleared after the share dialog is shown.
        cancelSelection();
    }

    /** 末页打开“最近读者”页。 */
    public void openLastReader() {
        if (pageData == null || pageData.getBook() == null) {
            return;
        }
        Book book = pageData.getBook();
        Intent intent = new Intent(activity, LastReaderActivityNew.class);
        // Book id is widened to long for the extra.
        intent.putExtra("bookId", (long) book.getBookId());
        intent.putExtra("bookName", book.getName());
        intent.putExtra("SerialStatus", book.getSerialStatus());
        activity.startActivity(intent);
    }

    public void finishActivity() {
        activity.finish();
    }

    public void onScreenshotTimeUpdated() {
        // Sets the activity's secure flag.
        activity.setSecureFlag(true);
    }

    public void setRecordChecked(boolean checked) {
        this.recordChecked = checked;
    }

    public void onRecordChecked() {
        // Re-shows the current chapter only when the record check has been marked done.
        if (recordChecked && pageData != null) {
            showChapter(pageData.getCurrentIndex());
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        SlideView renderer = getReadView();
        // false when there is no renderer, so the key goes to default handling.
        return renderer != null && renderer.onKeyDown(keyCode, event);
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        SlideView renderer = getReadView();
        return renderer != null && renderer.onKeyUp(keyCode, event);
    }

    // ---- 生命周期 ----

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void resume() {
        onResume();
        // Bitmaps are made ready again after the resume flag is cleared.
        if (bitmapManager != null) {
            slideBitmaps.ensureBitmaps();
        }
    }

    public void pause() {
        onPause();
        // Bitmaps are saved to the cache when pausing.
        slideBitmaps.saveBitmapsToCache();
    }

    public void destroy() {
        // The renderer is torn down first, then bitmaps and layouts are released, and the views
        // are detached last.
        SlideView renderer = getReadView();
        if (renderer != null) {
            renderer.onDestroy();
        }
        slideBitmaps.recycle2();
        bitmapManager.recycleBitmaps();
        pageManager.recycle();
        if (rootView != null) {
            rootView.removeView(slideView);
            rootView.removeView(endPage);
        }
    }

    public void logEvent(String type, String tipMsg, String buttonText) {
        // Writes the event to the error log in chunks, tagged with the runtime class name.
        app.util.unicode.Logger.logErrorChunked(getClass().getSimpleName(), " logEvent " + type + " " + tipMsg + " " + buttonText);
    }

    // ---- ReadViewControl ----
    // 翻页视图通过这些回调询问章节、上报位置。

    /** 回调 5：移除该章节 id 的排版，并重新加载该章（购买后显示正文）。 */
    @Override
    public void hidePage(int page) {
        // The layout is removed with false as the flag, unlike setReadDuration which passes true.
        pageManager.findAndRemovePage(page, false);
        // The reload itself is requested by posting a ReloadVipChapterEvent with the book id and
        // the same value on the default EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().post(new lib.common.reader.event.ReloadVipChapterEvent(getBookId(), page));
    }

    @Override
    public void clearPages() {
        pageManager.clearPages();
    }

    /** 序号之后下一个可读章节的序号；没有时为下一个序号。 */
    @Override
    public int getPageHeight(int page) {
        // Example: from sequence 4 with the next readable chapter at 7 gives 7; with none it gives
        // 5.
        Chapter next = pageData != null ? pageData.findNextReadableChapter(page) : null;
        return next != null ? next.getSequence() : page + 1;
    }

    @Override
    public void refreshView() {
        // postInvalidate lets this redraw request come from any thread.
        slideView.postInvalidate();
    }

    /** 向前翻页后记录页位置（positionOf）。 */
    @Override
    public void selectPage(int position) {
        // The argument is a page number within the current chapter; its offset is stored only when
        // that page is laid out.
        if (pageData != null && positionOf(getSequence(), position) >= 0) {
            pageData.setEntryPosition(positionOf(getSequence(), position));
        }
    }

    @Override
    public void runAction(int position, ReadAction action, Object value) {
        // The value is cast to ReadContext for the comment and share actions; actions not listed
        // are ignored.
        switch (action) {
            case CENTER:
                handleCenterClick();
                break;
            case CUSTOM_COMMENT:
                commentOnSelection((ReadContext) value);
                break;
            case TO_SHARE:
                shareSelection((ReadContext) value);
                break;
            case SECTION_COMMENT:
                openParagraphComments((ReadContext) value);
                break;
            case AUTOREAD_START:
                // These three states match the autoReadState field: 1 running, -1 paused, 0 off.
                autoReadState = 1;
                break;
            case AUTOREAD_PAUSE:
                autoReadState = -1;
                break;
            case AUTOREAD_EXIT:
                autoReadState = 0;
                break;
            default:
                break;
        }
    }

    /** 序号之前是否还有章节。 */
    @Override
    public boolean isPageReady(int position) {
        // Sequence 0 has nothing before it, so it always gives false.
        return pageData != null && position > 0 && pageData.getChapterAt(position - 1) != null;
    }

    /** 页位置变化：换章时切换当前章节，并记录页位置。 */
    @Override
    public void setPageOffset(int page, int offset) {
        if (pageData == null) {
            return;
        }
        // On a chapter change the manager moves first, then the subclass is told through
        // onDataChanged.
        if (page != pageData.getCurrentIndex()) {
            pageData.jumpToSequence(page);
            onDataChanged();
        }
        // 未排好的页不改记下的位置（打开书时要回到的页）
        if (positionOf(page, offset) >= 0) {
            pageData.setEntryPosition(positionOf(page, offset));
        }
        // 每翻一页计一次阅读时长，并检查是否到了领奖时长
        ReadTimeTracker.getInstance(String.valueOf(getBookId())).refreshReadTime();
        // 翻到书末页时盖上书末页，翻离时收起
        slideView.setEndPageState(getReadView());
    }

    /** 序号之后是否还有章节可预加载。 */
    @Override
    public boolean isPageLoaded(int page) {
        // true when the given sequence has a following chapter.
        return pageData != null && pageData.hasNextChapter(page);
    }

    /** 序号之后是否还有章节可翻入；没有时记下已到最后一章。 */
    @Override
    public boolean isPageVisible(int progress) {
        // Reaching the end also sends REFRESH_SLIDES through onNoMoreChapter.
        boolean hasNext = pageData != null && pageData.hasNextChapter(progress);
        if (!hasNext) {
            onNoMoreChapter();
        }
        return hasNext;
    }

    @Override
    public void showAction(int position, ReadAction action) {
        // Runs the same action with a null value.
        runAction(position, action, null);
    }

    /** 按下时菜单正显示：收起菜单，翻页视图拦下这次触摸。 */
    @Override
    public boolean isMenuShowing() {
        boolean shown = activity.pageController != null && activity.pageController.isContentShown();
        if (shown) {
            activity.pageController.close();
        }
        return shown;
    }

    /** 上下滑动时上报：本章是否到了最后一页；最后一章的最后一页即滑到了书末。 */
    @Override
    public void setPageFlags(int progress, boolean shouldClip, boolean clipChildren) {
        // shouldClip is read as the chapter's last-page flag; e.g. on the last page of the final
        // chapter this becomes true.
        sliderEnded = shouldClip && pageData != null && !pageData.hasNextChapter(progress);
    }

    /** 向后翻页后记录页位置。 */
    @Override
    public void setPageProgress(int position, int progress) {
        // Unlike selectPage, this records only when the given sequence is the current chapter and
        // the page is laid out.
        if (pageData != null && position == pageData.getCurrentIndex() && positionOf(position, progress) >= 0) {
            pageData.setEntryPosition(positionOf(position, progress));
        }
    }
}
