/*
 * Base class for the page-turn views: it keeps the one or two visible tiles, the current chapter
 * column and page row, a map of selected pages and a note popup. Tiles arrive through addSlide,
 * which keeps them sorted by column then row and trimmed to two. refreshSlides redraws or rebuilds
 * them once page counts change. setBitmapProvider must be called before page queries, since it
 * supplies both pageManager and bitmapProvider. The popup's two actions go through the current
 * touch point to onCommentClicked or shareNote, whose results return through the abstract
 * sendEvent, while subclasses supply drawing, touch, key and size handling.
 */
package app.read.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.read.ActivityRead;

import analytics.events.EventTracker;
import app.reader.layout.ChapterLayout;
import app.reader.layout.PageRegion;
import app.reader.layout.ReadContext;
import app.reader.layout.Tile;
import app.reader.page.ChapterPager;
import app.reader.page.ListenerBinder;
import app.reader.page.PageBitmapManager;
import app.reader.page.PageRenderer;
import app.reader.page.ReadPageState;
import app.reader.page.ScreenSize;
import app.readtime.listener.ReadTimeMarker;
import app.readtime.listener.ReadViewControl;
import app.startup.ShareCountFetcher;
import app.toast.ToastUtils;
import app.ui.popup.PopupMenu;
import app.util.unicode.Logger;
import app.util2.CommonUtils;
import app.util4.ClickUtils;
import account.AccountManager;
import app.login.LoginHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class SlideView implements PageRenderer {

    // ---- 状态字段 ----
    public Context context;
    public View view;
    /**
     * Visible tiles, at most two after addSlide, ordered by sequenceComparator.
     */
    public List<Tile> slides;

    /**
     * Page row within the current chapter column; sequence stays -1 until setSequence runs.
     */
    public int index = 0;
    public int sequence = -1;

    /**
     * While false, updatePopupPosition does nothing.
     */
    public boolean pendingLayout = false;
    public boolean selectable = true;

    public String noteContent = null;

    /**
     * Maps a page row to the column it is selected in, so a row can be selected in only one column
     * at a time.
     */
    public final SparseIntArray markedPages = new SparseIntArray();
    /**
     * Main-thread handler used to delay popup placement.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Scroller scroller;
    public ReadViewControl touchObserver;
    public short state;
    public PopupMenu popupHelper;

    public ChapterPager pageManager;
    public PageBitmapManager bitmapProvider;
    public SlideBitmaps bitmaps;
    public int slideType;
    public ReadContext noteContext;

    public final int screenHeight;

    /**
     * Orders tiles by column, then row, ascending; equal pairs compare as 0.
     */
    public Comparator<Tile> sequenceComparator = (o1, o2) -> {
        int col1 = o1.column, col2 = o2.column;
        if (col1 < col2) {
            return -1;
        } else if (col1 > col2) {
            return 1;
        }
        col1 = o1.row;
        col2 = o2.row;
        if (col1 < col2) {
            return -1;
        } else if (col1 > col2) {
            return 1;
        }
        return 0;
    };

    /**
     * The first action comments on the note at the page manager's current touch point and the
     * second shares it; both do nothing before a page manager is set.
     */
    public final PopupMenu.PopupMenuListener callback = new PopupMenu.PopupMenuListener() {
        @Override
        public void onFirstAction() {
            if (pageManager == null) {
                return;
            }
            ReadContext note = pageManager.getCurrentTouchPoint();
            onCommentClicked(note);
        }

        @Override
        public void onSecondAction() {
            if (pageManager == null) {
                return;
            }
            ReadContext note = pageManager.getCurrentTouchPoint();
            shareNote(note);
        }
    };

    // ---- 构造方法 ----
    public SlideView(Context context, View read) {
        this.context = context;
        view = read;
        slides = new LinkedList<>();
        // Read once here; showMenuIfNeeded measures its top band against this height.
        screenHeight = CommonUtils.getScreenHeight(TelsaVoApp.mApp);
        popupHelper = new PopupMenu(this.context, callback);
    }

    // ---- 弹窗 ----
    private void updatePopupPosition() {
        // Places the popup above the selection when the room above exceeds the popup width, else
        // below when the room below does, else at mid-screen. For example, with no padding, popH
        // 100 and popW 150, y1 300 leaves 200, which beats 150, so popupY is 200 with upTriangle
        // true.
        if (pageManager == null || popupHelper == null) {
            return;
        }
        if (!pendingLayout) {
            return;
        }
        int maxHeight = ClickUtils.getViewHeight(context);
        Pair<PageRegion, PageRegion> pair = pageManager.getPreviousRange();
        if (pair == null) {
            return;
        }

        PageRegion first = pair.first;
        PageRegion last = pair.second;
        if (first == null || last == null) {
            return;
        }

        // Makes first the end on the earlier line; equal lines also swap, which only exchanges two
        // ends on one line.
        if (first.getLine() >= last.getLine()) {
            PageRegion tmp = first;
            first = last;
            last = tmp;
        }

        // targetY only reaches toPixel, whose base version ignores it.
        int targetY = Math.max(first.getIndex(), last.getIndex());
        int firstCol = first.getColumn();
        int lastCol = last.getColumn();
        boolean hasFirstSlide = hasSlideAt(firstCol);
        boolean hasLastSlide = hasSlideAt(lastCol);

        int y1 = toPixel(targetY, firstCol, first.getTop());
        int y2 = toPixel(targetY, lastCol, last.getBottom());

        int popW = popupHelper.getPopupWidth();
        int popH = popupHelper.getPopupHeight();
        int popupY;
        boolean upTriangle = true;

        if (hasFirstSlide && hasLastSlide) {
            int firstVisibleY = y1 - getPadding();
            if (firstVisibleY - popH <= popW) {
                int bottomVisibleY = maxHeight - y2;
                if (bottomVisibleY - popH > popW) {
                    upTriangle = false;
                    // Below placement puts the popup at y2 plus the popup width and height, with
                    // upTriangle false.
                    popupY = y2 + popW + popH;
                } else {
                    popupY = maxHeight / 2;
                }
            } else {
                popupY = y1 - popH;
            }
        } else if (hasFirstSlide) {
            int firstVisibleY = y1 - getPadding();
            if (firstVisibleY - popH <= popW) {
                popupY = maxHeight / 2;
            } else {
                popupY = y1 - popH;
            }
        } else if (hasLastSlide) {
            int bottomVisibleY = maxHeight - y2;
            if (bottomVisibleY - popH > popW) {
                upTriangle = false;
                popupY = y2 + popW + popH;
            } else {
                popupY = maxHeight / 2;
            }
        } else {
            // Neither end matched a tile, so the popup goes to the top.
            popupY = 0;
        }
        popupHelper.showAt(context, view, popupY, upTriangle);
    }

    public Bitmap getCurrentBitmap() {
        return bitmaps != null ? bitmaps.getCurrentBitmapOrCreate() : null;
    }

    /**
     * Asks the provider for a bitmap at screen width and this view's height; any Exception is
     * logged and null is returned.
     */
    public Bitmap renderBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = bitmapProvider.createBitmapSized(ScreenSize.getScreenWidth(), getHeight());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(e.getMessage());
        }
        return bitmap;
    }

    /**
     * Returns the selected rows in the sparse array's ascending key order, or null rather than an
     * empty array when none are selected.
     */
    public int[] getMarkedPages() {
        if (markedPages.size() == 0) {
            return null;
        }
        int[] pages = new int[markedPages.size()];
        for (int i = 0; i < markedPages.size(); i++) {
            pages[i] = markedPages.keyAt(i);
        }
        return pages;
    }

    /**
     * Linear search for the tile at exactly column and row; returns null when there is none or the
     * list is empty.
     */
    public Tile findSlide(int column, int row) {
        if (slides == null || slides.size() <= 0) {
            return null;
        }
        for (int i = 0; i < slides.size(); i++) {
            if (slides.get(i).column == column && slides.get(i).row == row) {
                return slides.get(i);
            }
        }
        return null;
    }

    public List<Tile> getSlides() {
        return slides;
    }

    /**
     * refreshSlides treats this value as the number of pages in column.
     */
    public int getPageCount(int column) {
        return bitmapProvider.getSafeSpacing(column);
    }

    public boolean isCurrentMarked() {
        return isPageMarked(sequence, index);
    }

    /**
     * True only when column has a page list and the ChapterLayout at row exists and is ready; rows
     * out of range give false.
     */
    public boolean isPageMarked(int column, int row) {
        ReadPageState node = pageManager.findPageAt(column);
        if (node == null) {
            return false;
        }
        List<ChapterLayout> list = node.getPageList();
        if (list == null || list.size() < 1 || row < 0 || row >= list.size()) {
            return false;
        }

        ChapterLayout line = list.get(row);
        if (line == null) {
            return false;
        }

        return line.ready;
    }

    /**
     * Compares the argument with each tile's row field.
     */
    public final boolean hasSlideAt(int row) {
        if (slides == null) {
            return false;
        }
        for (Tile s : slides) {
            if (s.row == row) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any tile lies more than two columns from slide, for example columns 3 and 6;
     * addSlide then starts from an empty list.
     */
    public final boolean hasFarSlide(Tile slide) {
        for (Tile s : slides) {
            if (Math.abs(s.column - slide.column) > 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces column's selection and returns the larger of the removed and added counts; for
     * example, 3 removed and 2 added gives 3.
     */
    public int markPages(int column, int[] pages) {
        int res1 = unmarkPages(column);
        int res2 = addMarkedPages(column, pages);
        return Math.max(res1, res2);
    }

    /**
     * Skips negative rows and rows already selected in this column. A row selected in another
     * column moves to this one, since put overwrites its value.
     */
    public int addMarkedPages(int column, int[] pages) {
        if (pages == null || pages.length <= 0) {
            return 0;
        }
        int res = 0;
        for (int page : pages) {
            if (page < 0 || checkMarked(column, page, " addMarkPageIndex ")) {
                continue;
            }
            markedPages.put(page, column);
            res++;
        }
        return res;
    }

    /**
     * Logs each check, then matches only when row's stored column equals column. The -1 default
     * for absent rows never matches, because column must be non-negative.
     */
    public boolean checkMarked(int column, int row, String from) {
        Logger.logErrorChunked(SlideView.class.getSimpleName(), " sequence = " + column + " index = " + row + " size = " + markedPages.size() + " from = " + from);
        return row >= 0 && column >= 0 && (markedPages.size() != 0) && (column == markedPages.get(row, -1));
    }

    /**
     * Deletes only rows currently selected in column and counts them.
     */
    public int removeMarkedPages(int column, int[] pages) {
        if (pages == null || pages.length <= 0) {
            return 0;
        }
        int res = 0;
        for (int page : pages) {
            if (isPageValid(column, page)) {
                markedPages.delete(page);
                res++;
            }
        }
        return res;
    }

    /**
     * A negative column clears every selection and returns their count; otherwise only entries
     * whose value is column are removed.
     */
    public int unmarkPages(int column) {
        int res = 0;
        if (markedPages.size() == 0) {
            return 0;
        }
        if(column < 0){
            res = markedPages.size();
            markedPages.clear();
            return res;
        }
        for (int i = 0; i < markedPages.size(); i++) {
            if (markedPages.valueAt(i) != column) {
                continue;
            }

            markedPages.removeAt(i);
            res++;
            // removeAt shifts later entries down, so the index steps back to avoid skipping one.
            i--;
        }
        return res;
    }

    @Override
    public int getCurrentSequence() {
        return sequence;
    }

    public boolean isPageValid(int column, int row) {
        return checkMarked(column, row, null);
    }

    /**
     * Returns both columns when the first two tiles sit in different chapters, otherwise the first
     * tile's column, or null when there are no tiles.
     */
    @Override
    public int[] getSlideSequences() {
        if (slides.size() > 1 && slides.get(0).column != slides.get(1).column) {
            return new int[]{slides.get(0).column, slides.get(1).column};
        }
        if (slides.size() >= 1) {
            return new int[]{slides.get(0).column};
        }
        return null;
    }

    /**
     * Only a SlidePageView showing tiles from two chapters maps column to that tile's row. Every
     * other case, including an unmatched column or an exception, returns index.
     */
    @Override
    public int resolveSequence(int column) {
        int res = index;
        try {
            if (!(this instanceof SlidePageView) || slides.size() <= 1 || slides.get(0).column == slides.get(1).column) {
                return res;
            }
            if (slides.get(0).column == column) {
                res = slides.get(0).row;
            } else if (slides.get(1).column == column) {
                res = slides.get(1).row;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Calling with the current pair does nothing. index is set first, and tracking runs before
     * sequence is overwritten, so it receives the old and new columns.
     */
    public void setSequence(int column, int row) {
        if (column == sequence && row == index) {
            return;
        }
        index = row;
        EventTracker.trackReadSkip(sequence, column);
        sequence = column;
        if (touchObserver != null) {
            touchObserver.setPageOffset(column, row);
        }
    }

    /**
     * Example: tiles (3,4) and (3,5) plus a new (3,6) sort into three entries with the new one
     * last, so (3,4) is dropped.
     */
    public void addSlide(Tile slide) {
        if (hasFarSlide(slide)) {
            slides.clear();
        }
        // A tile that equals the new one is removed after its bitmap is copied over, so the
        // rendered pixels carry across. containsSlide can also be true with no equal tile, and
        // then nothing is removed.
        if (containsSlide(slide.column, slide.row)) {
            for (int i = 0; i < slides.size(); i++) {
                Tile s = slides.get(i);
                if (slide.equals(s)) {
                    slide.bitmap = s.bitmap;
                    slides.remove(i);
                    break;
                }
            }
        }
        slides.add(slide);
        if (checkMarked(slide.column, slide.row, " addPageHolder")) {
            slide.setSelected(true);
        }
        Collections.sort(slides, sequenceComparator);
        // Trims from the side away from the new tile, so the new tile always survives.
        while (slides.size() > 2) {
            if (slides.indexOf(slide) == 0) {
                slides.remove(slides.size() - 1);
            } else {
                slides.remove(0);
            }
        }
        // Needs pageManager, so setBitmapProvider must have run first.
        ChapterLayout node = pageManager.getLine(slide.column, slide.row);
        if (node != null) {
            slide.loaded = node.ready;
        }
    }

    public void removeSlide(Tile slide) {
        if (slides == null || slides.size() <= 0) {
            return;
        }
        slides.remove(slide);
    }

    public void setBitmaps(SlideBitmaps bmps) {
        bitmaps = bmps;
    }

    public void resetSlideBitmaps() {
        if (bitmaps != null) {
            bitmaps.resetBitmaps();
        }
    }

    /**
     * Takes pageManager from the provider and registers the listener from getCallBack; a null
     * provider leaves pageManager unchanged.
     */
    @Override
    public void setBitmapProvider(PageBitmapManager bps) {
        bitmapProvider = bps;
        if (bitmapProvider != null) {
            pageManager = bitmapProvider.getPageLoader();
            bitmapProvider.setPageListener(getCallBack());
        }
    }

    /**
     * Resets the provider before storing the new type.
     */
    @Override
    public void setSlideType(int type) {
        if (bitmapProvider != null) {
            bitmapProvider.reset();
        }
        slideType = type;
    }

    @Override
    public void setDragDownListener(DragDownListener listener) {
        ListenerBinder.bindDragDownListener(this, listener);
    }

    @Override
    public void setDragExitListener(DragExitListener listener) {
        ListenerBinder.bindDragExitListener(this, listener);
    }

    @Override
    public void setNoteContent(String content) {
        noteContent = content;
    }

    public void logSlide(String msg) {
        log("NewSlideView ", msg);
    }

    /**
     * Posts placement 100 ms later on the main thread, where it only acts if pendingLayout is true
     * by then.
     */
    public void scheduleLayout() {
        handler.postDelayed(() -> updatePopupPosition(), 100);
    }

    @Override
    public void setAutoSlide(boolean isSelectable) {
        selectable = isSelectable;
    }

    public void onViewAttached(View view) {
    }

    public void onViewDetached(View view) {
    }

    /**
     * Without a valid account only the login flow starts; the popup is dismissed either way.
     */
    public void onCommentClicked(ReadContext noteContext) {
        if (!AccountManager.getInstance().hasValidAccount()) {
            LoginHelper.getInstance().loginDefault(context);
        } else {
            sendEvent(noteContext.getCount(), ReadViewControl.ReadAction.CUSTOM_COMMENT, noteContext);
            refreshPage2();
            setProgressVisible(false);
        }
        dismissPopup();
    }

    /**
     * The share count is fetched asynchronously. The callback holds the view weakly and the note until the reply.
     */
    public void shareNote(ReadContext note) {
        // A null note returns before the popup is dismissed.
        if (note == null) {
            return;
        }
        ShareCountFetcher helper = new ShareCountFetcher();
        helper.fetchShareCount(String.valueOf(note.getDuration()), String.valueOf(note.getTime()), new ShareCallback(this, note));
        dismissPopup();
    }

    /**
     * Ignores touches in the top 3% of the screen, for example y below 60 on a 2000-pixel screen,
     * and chapters with no pages.
     */
    public void showMenuIfNeeded(ActivityRead act, int currentY) {
        if (pageManager == null) {
            return;
        }
        if (currentY < screenHeight * 0.03f) {
            return;
        }
        ReadPageState node = pageManager.findPageAt(getCurrentSequence());
        if (node == null || node.getPageList().size() == 0) {
            return;
        }
        act.showReadMenu();
    }

    @Override
    public void setOnTouchObserver(ReadViewControl observer) {
        touchObserver = observer;
    }

    @Override
    public void onDestroy() {
        refreshPage();
    }

    /**
     * Clamps tiles whose row no longer fits their chapter's page count. One tile at row 7 of a
     * five-page chapter is redrawn at row 4, and a count of 0 leaves it alone. With two tiles, an
     * out-of-range tile in the current chapter is clamped and one in another chapter returns the
     * view to sequence and index. A first tile short of its chapter's last page while the tiles
     * straddle two chapters also returns to the current position. Otherwise each tile's bitmap is
     * rebuilt in place.
     */
    public void refreshSlides() {
        if (slides == null || slides.isEmpty()) {
            return;
        }
        boolean shouldRefresh = false;
        int column = -1;
        int row = -1;
        if (slides.size() == 1) {
            Tile node = slides.get(0);
            int count = getPageCount(node.column);
            if (node.row >= count && count > 0) {
                shouldRefresh = true;
                column = node.column;
                row = count - 1;
            }
        } else if (slides.size() == 2) {
            Tile s1 = slides.get(0);
            Tile s2 = slides.get(1);
            int a1 = getPageCount(s1.column);
            int a2 = getPageCount(s2.column);
            if (s1.row >= a1) {
                shouldRefresh = true;
                column = s1.column;
                if (column == sequence) {
                    row = a1 - 1;
                } else {
                    column = sequence;
                    row = index;
                }
            } else if (s2.row >= a2) {
                shouldRefresh = true;
                column = s2.column;
                if (column == sequence) {
                    row = a2 - 1;
                } else {
                    column = sequence;
                    row = index;
                }
            } else if (s1.row < a1 - 1 && s1.column != s2.column) {
                shouldRefresh = true;
                column = sequence;
                if (s1.column != column) {
                    row = index;
                } else {
                    row = s1.row;
                }
            }
        }
        if (shouldRefresh) {
            slides.clear();
            // The list is emptied so the redraw at the chosen position starts without stale tiles.
            drawSlide(column, row, bitmapProvider.getPageLoader().getPageStatus(column), null, getMarkedPages());
        } else {
            for (int i = 0; i < slides.size(); i++) {
                Tile slide = slides.get(i);
                slide.bitmap = createSlideBitmap(slide);
            }
        }
    }

    /**
     * Besides an exact match with two tiles, it also matches the row just before the second tile
     * when the first tile is in an earlier column. It likewise matches the row just after the
     * first tile when the second tile is in a later column.
     */
    public boolean containsSlide(int t1, int t2) {
        int size = slides.size();
        for (int i = 0; i < size; i++) {
            if (slides.get(i).column == t1 && slides.get(i).row == t2) {
                return true;
            }
        }
        if (size == 2) {
            if (slides.get(0).column < t1 && slides.get(1).column == t1 && t2 == slides.get(1).row - 1) {
                return true;
            }
            if (slides.get(0).column == t1 && slides.get(1).column > t1 && t2 == slides.get(0).row + 1) {
                return true;
            }
        }
        return false;
    }

    public void dismissPopup() {
        if (popupHelper != null && popupHelper.isShowing()) {
            popupHelper.dismiss();
        }
    }

    // ---- 内部类：ShareCallback ----
    public static class ShareCallback implements ShareCountFetcher.ShareCountCallback {
        /**
         * Once the view has been collected, every callback returns without effect.
         */
        public final Reference<SlideView> viewRef;
        public final ReadContext note;

        public ShareCallback(SlideView view, ReadContext note) {
            viewRef = new WeakReference<>(view);
            this.note = note;
        }

        @Override
        public void onNoQuota() {
            showToast(R.string.share_select_next_chapter);
        }

        @Override
        public void onError() {
            showToast(R.string.all_error_network);
        }

        /**
         * Both failure callbacks show the message, refresh the page and hide the progress
         * indicator.
         */
        public void showToast(int msgId) {
            SlideView view = viewRef.get();
            if (view == null) {
                return;
            }
            ToastUtils.showLong(TelsaVoApp.mApp, TelsaVoApp.mApp.getResources().getString(msgId));
            view.refreshPage2();
            view.setProgressVisible(false);
        }

        /**
         * Stores the returned count on the note as its start time before sending the TO_SHARE
         * event.
         */
        @Override
        public void onShareAllowed(long count) {
            SlideView view = viewRef.get();
            if (view == null) {
                return;
            }
            note.setStartTime(count);
            view.sendEvent(note.getCount(), ReadViewControl.ReadAction.TO_SHARE, note);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    public abstract void reset();

    public abstract void setProgressVisible(boolean visible);

    public abstract boolean handleTouch(MotionEvent event);

    public abstract boolean dispatchTouch(MotionEvent event);

    public abstract void drawSlide(Canvas canvas, Tile slide, float alpha, int position, Paint paint);

    public abstract Bitmap createSlideBitmap(Tile slide);

    public abstract void refreshPage2();

    /**
     * Returns the third argument truncated to int and ignores the other two; subclasses may
     * override this mapping.
     */
    public int toPixel(int direction, int itemCount, float viewCount) {
        return (int) viewCount;
    }

    /**
     * Top padding subtracted during popup placement, 0 in this base class.
     */
    public int getPadding() {
        return 0;
    }

    public void log(String prefix, String msg) {
    }

    @Override
    public void onScrollTo(int c, int r) {
    }

    public abstract void sendEvent(int type, ReadViewControl.ReadAction action, Object note);

    @Override
    public void stopSlide() {
    }

    public void setSlideCallback(ReadTimeMarker callback) {
    }

    public abstract void onLayoutChanged(int l, int t, int r, int b);

    public abstract void onDraw2(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract boolean onKeyDown(int i, KeyEvent keyEvent);

    public abstract boolean onKeyUp(int i, KeyEvent event);

    public int getOffset() {
        return 0;
    }

    public void onHide() {
    }

    public void onShow() {
    }
}
