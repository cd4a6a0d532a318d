/*
 * Renders a vertically scrolling reading page from the tiles in slides. The first tile is drawn
 * topOffset below the top padding and the second exactly one getHeight() lower. Touches pass
 * through dispatchTouch to a GestureDetector and then to onTouchDown, onTouchMove and onTouchUp.
 * Drags and flings end in scrollByOffset, where computeOffsetMove shifts topOffset and, when a
 * page edge is crossed, scrollToNextPage or scrollToPreviousPage adds a tile. Flings run in
 * curlAnimator and are replayed frame by frame through updateCurl. While pendingLayout is set, a
 * long-press text selection is active and moves drive edgeScrollTask instead. postMessage and
 * messageCallback re-render, reset or clear tiles when other code asks.
 */
package app.read.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.NewSlideView;

import app.audio.control.TextHighlighter;
import app.audio.control.ProgressData;
import app.audio.control.SpeechServiceManager;
import app.reader.layout.ChapterLayout;
import app.reader.layout.PageData;
import app.reader.layout.PageRange2;
import app.reader.layout.PageRegion;
import app.reader.layout.ReadContext;
import app.reader.layout.Tile;
import app.reader.layout.ViewBounds;
import app.reader.page.BookMarkTipHelper;
import app.reader.page.DrawerTouchHelper;
import app.reader.page.PageBitmapManager;
import app.reader.page.ReadPageState;
import app.reader.page.ReadingSettings;
import app.reader.page.ScreenSize;
import app.reader.statusbar.ReadTextUtils;
import app.reader.statusbar.RequestCodes;
import app.readtime.listener.ReadEventDispatcher;
import app.readtime.listener.ReadViewControl;
import app.util4.ClickUtils;

import java.util.LinkedList;
import java.util.List;

public class SlidePageView extends SlideView {

    /**
     * Holds the running fling or auto-scroll animation. updateCurl turns its position changes into
     * scrollByOffset calls.
     */
    public ScrollAnimator curlAnimator;
    public FlingCalculator flingHelper;

    /**
     * Obtained on the first ACTION_DOWN outside selection mode and cleared on later downs.
     * finishFling reads its Y velocity on release.
     */
    public VelocityTracker velocityTracker;
    /**
     * While true, drags, taps and down handling are ignored. onTouchUp clears it at the end of a
     * gesture, so one blocked gesture does not block the next one.
     */
    public boolean touchBlocked;

    public boolean longPressed;
    /**
     * Last ProgressData version handled by startFlingIfNeeded. drawSlide resets it to 0 so the
     * highlight position is checked again.
     */
    public int contentVersion;
    public boolean firstDraw = true;
    /**
     * True when no finger drag is in progress. onTouchMove ignores moves while it is set, so a tap
     * that sets it stops any later dragging in that gesture.
     */
    public boolean scrollIdle = true;

    /**
     * pendingNext and pendingPrevious record that a chapter jump was refused and undone in
     * scrollToNextPage or scrollToPreviousPage. onTouchUp clears them outside selection mode.
     */
    public boolean pendingNext = false;
    public boolean pendingPrevious = false;

    /**
     * Private copy of the latest move made during a selection, read by edgeScrollTask. It is
     * static, so every instance shares it.
     */
    public static MotionEvent lastEvent;
    public Paint paint = null;

    public float lastTouchY;

    /**
     * Animator position at the previous updateCurl frame. It is zeroed whenever a new animation
     * starts, because every animation begins at 0.
     */
    public float flingStart = 0.0F;

    /**
     * Vertical shift of the top tile relative to the top padding. computeOffsetMove keeps it
     * between -getHeight() and 0, except while overscrolling past a chapter end.
     */
    public float topOffset = 0.0F;
    public boolean needsInit = true;
    /**
     * Set by syncSlideOffset when the scrolled content origin is above the screen bottom.
     * updatePageFlags passes it on as the bottom flag.
     */
    public boolean lastPageVisible = false;
    /**
     * 点击时复用的触点信息。
     */
    public ReadContext note;

    public SlidePageView(Context context, View view) {
        super(context, view);
        initHelpers(context);
    }


    @Override
    public int getHeight() {
        // The content area runs from the top padding down to the screen height minus getOffset().
        // Every tile position and clip rectangle uses this value.
        return ScreenSize.getScreenHeight() - getPadding() - getOffset();
    }

    /**
     * Turns the release velocity into an animation that starts at 0. The travel is speed *
     * duration / 1000 / 2, for example 1400 and 800 ms give 560 px. flingStart is zeroed first
     * because updateCurl measures each step from it.
     */
    public final void finishFling() {
        flingStart = 0.0F;
        float speed = velocityTracker.getYVelocity();
        int duration = flingHelper.getFlingDuration((int) speed);
        resetScroller();
        curlAnimator.startScrollWithDuration(0.0F, 0.0F, 0.0F, speed * duration / 1000.0F / 2.0F, duration);
        invalidateView();
    }

    /**
     * Runs on the main looper, so edgeScrollTask touches the view on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean autoScrolling = false;
    // Scrolls the content while a selection is dragged near the top or bottom edge.
    public final Runnable edgeScrollTask = new Runnable() {
        @Override
        public void run() {
            MotionEvent event = lastEvent;
            // Gets the selection endpoints under the stored touch. Every tile is re-rendered with
            // them so the highlight follows the finger on each frame.
            Pair<PageRegion, PageRegion> touchedPagePair = getTouchedPagePair(event);
            if (touchedPagePair != null) {
                if (event != null) {
                    boolean outOfStart = touchedPagePair.first.isSelected();
                    for (Tile tile : slides) {
                        renderPageBitmap(SlidePageView.this, tile, true, true, touchedPagePair.first, touchedPagePair.second);
                    }
                    if (event.getY() < (getPadding() + 50)) {
                        // Speed grows as the finger nears the top. With padding 100 and y 120,
                        // remainderY is 20 and the step is (50-20)/10 = 3 px a frame. Above the
                        // padding, remainderY turns negative and the step rises past 5.
                        float remainderY = Math.min(event.getY() - getPadding(), 50.0f);
                        float offset = (50 - remainderY) / 10.0f;
                        if (offset > 0) {
                            boolean atStart = isAtEdge(offset);
                            // Does not scroll down past page 0 of a chapter, and does not scroll
                            // while the start point is marked selected.
                            if (!atStart && !outOfStart) {
                                scrollByOffset(offset, 1);
                            }
                            invalidateView();
                        }
                    } else if (event.getY() > (ClickUtils.getDisplayHeight(context) - 50)) {
                        // Mirror of the top case. With a display height of 2400 and y 2380 the gap
                        // is 20, so the content moves up (50-20)/10 = 3 px.
                        float v = (50 - Math.min(ClickUtils.getDisplayHeight(context) - event.getY(), 50.0f)) / 10.0f;
                        if (v > 0) {
                            if (!outOfStart) {
                                scrollByOffset(-v, 1);
                            }
                            invalidateView();
                        }
                    } else {
                        // Outside both 50 px bands the repeating task ends without being posted
                        // again.
                        stopEdgeScrollTask();
                        invalidateView();
                        return;
                    }
                }
            }

            if (!SlidePageView.this.autoScrolling) {
                return;
            }
            // Repeats about every 16 ms, roughly once a frame, until stopEdgeScrollTask clears
            // autoScrolling.
            mainHandler.postDelayed(this, 16L);
        }
    };

    public final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent event) {
            longPressed = true;

            // Converts the press to page coordinates. The range found at that y in the tile's
            // layout gives the level used to start the selection.
            MotionEvent event2 = toPageEvent(event);
            int level = -1;
            for (int i = 0; i < slides.size(); i++) {
                Tile tile = slides.get(i);
                if (tile == null) {
                    continue;
                }
                if (tile.containsPoint(event.getX(), event.getY())) {
                    ChapterLayout layout = pageManager.getLine(tile.column, tile.row);
                    if (layout == null) {
                        return;
                    }

                    PageRange2 range = layout.rangeAtY(event2.getY());
                    if (range != null) {
                        level = range.column;
                    }
                }
            }

            // A selection starts only when none is active, getLineSize(sequence) is 0 and a range
            // was hit. It blocks further touches, turns on pendingLayout and renders every tile
            // with the selection anchored at the press point.
            if (!pendingLayout && pageManager.getLineSize(sequence) == 0) {
                if (level >= 0) {
                    touchBlocked = true;
                    pendingLayout = true;
                    for (Tile tile : slides) {
                        renderPageAtBitmap(SlidePageView.this, tile, true, true, new PageRegion(event2.getX(), event2.getY()), null, level);
                    }
                    view.postInvalidate();
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            try {
                // A tap fills the reused note with the tapped tile's chapter, position, bounds and
                // state. It is then offered to the drawers, then to bitmapProvider, and finally
                // checked as a menu tap. If no tile contains the tap, note keeps the fields from
                // the previous tap.
                if (!touchBlocked) {
                    scrollIdle = true;
                    if (note == null) {
                        note = new ReadContext();
                        note.setSelected(true);
                        note.setSource(messageCallback);
                    }
                    for (int i = 0; i < slides.size(); i++) {
                        Tile tile = slides.get(i);
                        if (tile == null) {
                            continue;
                        }
                        if (tile.containsPoint(event.getX(), event.getY())) {
                            ReadPageState value = pageManager.findPageAt(tile.column);
                            if (value != null) {
                                note.setChapter(value.getChapter());
                            }
                            note.setCount(tile.column);
                            note.setLevel(tile.row);
                            note.setEvent(event);
                            note.setLayout(tile);
                            note.setBounds(tile.bounds);
                            note.setPriority(tile.state);
                            // first page: yOffset = offset; second page: yOffset = -(height - offset)
                            int yOffset = (int) ((i == 0) ? Math.abs(SlidePageView.this.topOffset) : -(getHeight() - Math.abs(SlidePageView.this.topOffset)));
                            // The padding and the tile's screen offset let receivers map the event
                            // back to page coordinates, as toPageEvent does.
                            note.setPageCount(getPadding());
                            note.setSpeed(yOffset);
                            break;
                        }
                    }
                    if (DrawerTouchHelper.INSTANCE.dispatchTouchToDrawers(note)) {
                        return true;
                    }
                    if (bitmapProvider.tryLoadPage(note)) {
                        return true;
                    }
                    if (ReadTextUtils.isMenuTap(event, ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight())) {
                        touchObserver.showAction(note.getCount(), ReadViewControl.ReadAction.CENTER);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Returning true from these callbacks makes GestureDetector report the event as
            // handled. dispatchTouch then skips its own down, move and up handling for it.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            // Returns false so the up that ends a fling still reaches onTouchUp and starts
            // finishFling.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return true;
        }

    });

    /**
     * Receives numbered events from pages and loaders. handleEvent maps each code to an observer
     * call or a redraw, and unknown codes are ignored.
     */
    public final ReadEventDispatcher messageCallback = (type, params) -> SlidePageView.this.handleEvent(type, params);

    private void handleEvent(int type, Object[] params) {
        switch (type) {
            case 2:
                if (params[0] instanceof ReadContext) {
                    ReadContext content = (ReadContext) params[0];
                    touchObserver.hidePage((int) content.getTime());
                }
                // Dropping every tile here means the next onDraw2 finds slides empty.
                slides.clear();
                touchObserver.clearPages();
                break;

            case 3:
                // Re-renders only the tile whose column and row match the context, after resetting
                // the provider.
                if (params != null && slides != null && slides.size() != 0) {
                    if (params[0] instanceof ReadContext) {
                        ReadContext context = (ReadContext) params[0];
                        int count = context.getCount();
                        int level = context.getLevel();
                        for (int i = 0; i < slides.size(); i++) {
                            Tile tile = slides.get(i);
                            if (tile.column == count && tile.row == level) {
                                bitmapProvider.reset();
                                tile.bitmap = createSlideBitmap(tile);
                                invalidateView2();
                                break;
                            }
                        }
                    }
                    break;
                }
                return;

            case 5: {
                int page = (Integer) params[0];
                touchObserver.hidePage(page);
                break;
            }

            case 8:
                if (params != null) {
                    try {
                        int seq = (int) params[0];
                        int total = (int) params[1];
                        for (Tile tile : slides) {
                            if (tile.column == seq && tile.row == total) {
                                // The delivered bitmap replaces the tile's only when both the old
                                // and the new bitmap pass isValidBitmap. The page after it is then
                                // preloaded.
                                Bitmap bitmap = (Bitmap) params[2];
                                logSlide(" callback  ON_BITMAP_LOADED seq = " + seq + " index  = " + total);
                                if (ClickUtils.isValidBitmap(tile.bitmap) && ClickUtils.isValidBitmap(bitmap)) {
                                    tile.bitmap = bitmap;
                                }
                                invalidateView2();
                                preloadNext(seq, total);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 9:
                touchObserver.refreshView();
                break;

            case 11:
                if (params[0] instanceof ReadContext) {
                    ReadContext context = (ReadContext) params[0];
                    touchObserver.runAction(context.getCount(), ReadViewControl.ReadAction.SECTION_COMMENT, context);
                }
                break;

            case 13:
                if (params != null) {
                    float overscroll = (Float) params[0];
                    curlAnimator.setOverscroll(overscroll);
                }
                break;

            case 14:
                onAutoReadExit();
                break;

            case 15:
                pauseAutoRead();
                break;

            case 16:
                resumeAutoRead();
                bitmapProvider.reset();
                // Resuming rebuilds the page at the current sequence and index with that chapter's
                // status from the page loader and the current marks.
                drawSlide(sequence, index, bitmapProvider.getPageLoader().getPageStatus(sequence), null, getMarkedPages());
                break;

            case 17: {
                // Only a ViewBounds payload is forwarded, with its state as the page argument.
                Object target = (params != null && params.length > 0) ? params[0] : null;
                if (target instanceof ViewBounds) {
                    ReadViewControl observer = this.touchObserver;
                    if (observer != null) {
                        observer.runAction(((ViewBounds) target).getState(), ReadViewControl.ReadAction.TO_ROLE, target);
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    public final void handleChapterUpdate(Message msg) {
        if (null != msg) {
            Object o1 = msg.obj;
            if (o1 instanceof Bundle) {
                Bundle bundle = (Bundle) o1;
                // A chapter id change matters only when the lower tile is the last page of the old
                // chapter. In that case the activity reloads the current chapter.
                int oldId = bundle.getInt("oldChapterId");
                Tile tile = slides.get(slides.size() - 1);
                if (TextHighlighter.getInstance().isLastPageOfChapterId(tile, pageManager, oldId)) {
                    if (this.context instanceof ActivityRead) {
                        ((ActivityRead) this.context).reloadCurrentChapter();
                    }
                }
            }
        }
    }

    @Override
    public void onDraw2(Canvas canvas) {
        try {
            if (firstDraw) {
                firstDraw = false;
            }

            if (slides == null || slides.size() == 0) {
                ensureBitmapLoaded(null);
            }

            // With two tiles, the upper one starts at padding + topOffset and the lower one
            // getHeight() further down. For padding 100, topOffset -300 and height 2000 the tops
            // are -200 and 1800. The bounds are stored for containsPoint hit tests.
            if (slides != null && slides.size() > 1) {
                Tile currentTile = slides.get(0);
                drawSlide(canvas, currentTile, 0, (int) topOffset, null);
                int currentTop = (int) (topOffset + getPadding());
                currentTile.setBounds(0, currentTop, ScreenSize.getScreenWidth(), currentTop + currentTile.bitmap.getHeight());
                Tile nextPage = slides.get(1);
                drawNextPage(canvas, nextPage, 0, (int) topOffset, null);
                int nextTop = currentTop + getHeight();
                nextPage.setBounds(0, nextTop, ScreenSize.getScreenWidth(), nextTop + nextPage.bitmap.getHeight());
            } else if (slides != null && slides.size() == 1) {
                // ensureBitmapLoaded swaps in a freshly rendered tile when the bitmap is unusable.
                // Drawing is skipped if rendering still fails.
                Tile tile = ensureBitmapLoaded(slides.get(0));
                if (ClickUtils.isValidBitmap(tile.bitmap)) {
                    drawSlide(canvas, tile, 0, 0, null);
                    int top = getPadding();
                    tile.setBounds(0, top, ScreenSize.getScreenWidth(), top + tile.bitmap.getHeight());
                }
            }
            // The flags and current index are recalculated on every frame from the positions just
            // drawn.
            updatePageFlags();
            updateCurrentIndex();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The static helpers below let code outside this class read and change the view's scroll,
     * touch and selection state. Each setter returns the value it was given.
     */
    public static MotionEvent getLastEvent() {
        return lastEvent;
    }

    public final void stopEdgeScrollTask() {
        autoScrolling = false;
        // Removes any queued run, so the edge scroll stops at once and not after one more frame.
        mainHandler.removeCallbacks(edgeScrollTask);
    }

    public static Bitmap renderPageBitmap(SlidePageView slidePageView, Tile tile, boolean drawTitle, boolean drawEnd, PageRegion start, PageRegion end) {
        return slidePageView.renderPage(tile, drawTitle, drawEnd, start, end);
    }

    public static Bitmap renderPageAtBitmap(SlidePageView slidePageView, Tile tile, boolean drawTitle, boolean drawEnd, PageRegion start, PageRegion end, int offset) {
        return slidePageView.renderPageAt(tile, drawTitle, drawEnd, start, end, offset);
    }

    public static boolean setCanScroll(SlidePageView slidePageView, boolean can) {
        slidePageView.scrollIdle = can;
        return can;
    }

    public static ReadEventDispatcher getMessageCallback(SlidePageView slidePageView) {
        return slidePageView.messageCallback;
    }

    public static float getOffsetY(SlidePageView slidePageView) {
        return slidePageView.topOffset;
    }

    public static boolean isAtEdgeOf(SlidePageView slidePageView, float speed) {
        return slidePageView.isAtEdge(speed);
    }

    public static void scrollByOffsetOf(SlidePageView slidePageView, float speed, int type) {
        slidePageView.scrollByOffset(speed, type);
    }

    public static void invalidateViewOf(SlidePageView slidePageView) {
        slidePageView.invalidateView();
    }

    public static void stopEdgeScroll(SlidePageView slidePageView) {
        slidePageView.stopEdgeScrollTask();
    }

    public static boolean isAutoScrolling(SlidePageView slidePageView) {
        return slidePageView.autoScrolling;
    }

    public static Handler getMainHandler(SlidePageView slidePageView) {
        return slidePageView.mainHandler;
    }

    public static MotionEvent toPageEventOf(SlidePageView slidePageView, MotionEvent event) {
        return slidePageView.toPageEvent(event);
    }

    public static boolean isTouchBlocked(SlidePageView slidePageView) {
        return slidePageView.touchBlocked;
    }

    public static boolean setTouchBlocked(SlidePageView slidePageView, boolean blocked) {
        slidePageView.touchBlocked = blocked;
        return blocked;
    }

    public final void onTouchDown(MotionEvent event) {
        // In selection mode, a down outside the text or on blank space ends the selection through
        // refreshPage2, and a down on the selection blocks the gesture. Otherwise a drag begins
        // and any running animation is finished where it is.
        if (!touchBlocked) {
            if (pendingLayout) {
                int type = getTouchType(event);
                logSlide(" ACTION_DOWN  isTouchDownValid type = " + type);
                if (type == RequestCodes.TOUCH_OUTSIDE) {
                    refreshPage2();
                } else if (type == RequestCodes.TOUCH_BLANK) {
                    refreshPage2();
                } else if (type == RequestCodes.TOUCH_SELECTION) {
                    touchBlocked = true;
                }
            } else {
                scrollIdle = false;
                lastTouchY = (int) event.getY();
                resetScroller();
            }
        }

        // The velocity tracker is obtained or cleared only outside selection mode, so it measures
        // just the new gesture.
        if (!pendingLayout) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public int getWidth() {
        return ScreenSize.getScreenWidth();
    }

    @Override
    public int getPadding() {
        // Top padding in pixels, taken from ReadingSettings.getAdjustedWidth. It shifts every
        // tile, clip rectangle and coordinate conversion.
        return ReadingSettings.getInstance().getAdjustedWidth(context);
    }

    public final void onTouchMove(MotionEvent event) {
        if (!touchBlocked) {
            if (pendingLayout) {
                scrollIdle = false;
                // MotionEvent instances come from a pool, so the previous copy is recycled before
                // a new one is kept for edgeScrollTask.
                if (lastEvent != null) {
                    lastEvent.recycle();
                }
                lastEvent = MotionEvent.obtain(event);
                startEdgeScroll();
            } else {
                if (scrollIdle) {
                    return;
                }
                velocityTracker.addMovement(event);
                // Velocity is measured in pixels per 700 ms and capped at flingHelper's maximum.
                // finishFling divides by 1000 later.
                velocityTracker.computeCurrentVelocity(700, flingHelper.getMaxVelocity());
                float currentY = event.getY();
                float moveY = currentY - lastTouchY;
                // lastTouchY advances only on a real move, so each call scrolls by the change
                // since the last applied position.
                if (Math.abs(moveY) > 0) {
                    scrollByOffset(moveY, 1);
                    invalidateView();
                    lastTouchY = currentY;
                }
            }
        }
    }

    public final void onTouchUp() {
        // Releasing a selection stops edge scrolling and re-renders the tiles. renderPageAt stores
        // each bitmap in its tile, so the return value is not needed.
        if (pendingLayout) {
            stopEdgeScrollTask();
            scrollIdle = true;
            for (Tile tile : slides) {
                createSlideBitmap(tile);
            }
            invalidateView();
            touchBlocked = true;
            // The selection's action menu shows over it once drawn.
            scheduleLayout();
        }
        if (!touchBlocked) {
            // scrollIdle still true means no drag happened, for example the down came while
            // touches were blocked, so there is nothing to fling.
            if (scrollIdle) {
                return;
            }
            scrollIdle = true;
            finishFling();
        } else {
            touchBlocked = false;
            if (!pendingLayout) {
                if (pendingNext) {
                    pendingNext = false;
                }
                if (pendingPrevious) {
                    pendingPrevious = false;
                }
            }
        }
    }

    @Override
    public int toPixel(int page, int location, float y) {
        for (int i = 0; i < slides.size(); i++) {
            Tile tile = slides.get(i);
            if (tile == null) {
                continue;
            }
            if (location == tile.row && page == tile.column) {
                int top = (int) ((i == 0) ? Math.abs(topOffset) : -(getHeight() - Math.abs(topOffset)));
                return (int) (y - top + getPadding());
            }
        }
        return 0;
    }

    public final void onBitmapMessage(Message message) {
        Object data = message.obj;
        if (data != null) {
            // CLEAR_MARKS carries only a sequence number as text. The other mark codes carry a
            // Bundle with the sequence and a mark list string.
            if (message.arg1 == RequestCodes.CLEAR_MARKS) {
                unmarkPages(Integer.parseInt(data.toString()));
            } else {
                Bundle bundle = (Bundle) data;
                int sequence = bundle.getInt("sequence");
                int[] pages = ReadTextUtils.parseIntArray(bundle.getString("marks"));
                boolean refresh = false;
                if (message.arg1 == RequestCodes.SET_MARKS) {
                    refresh = markPages(sequence, pages) > 0;
                } else if (message.arg1 == RequestCodes.ADD_MARKS) {
                    refresh = addMarkedPages(sequence, pages) > 0;
                } else if (message.arg1 == RequestCodes.REMOVE_MARKS) {
                    refresh = removeMarkedPages(sequence, pages) > 0;
                }
                // Tiles are reselected and re-rendered only when the mark set really changed, that
                // is when the helper reports a count above 0.
                if (refresh) {
                    for (int i = 0; i < slides.size(); i++) {
                        Tile tile = slides.get(i);
                        tile.setSelected(isPageValid(tile.column, tile.row));
                        tile.bitmap = createSlideBitmap(tile);
                    }
                    invalidateView2();
                }
            }
        }
    }

    public final void onChapterMessage(Message message) {
        // A lone hidden tile is the chapter page shown by SHOW_CHAPTER_PAGE, and chapter updates
        // leave it untouched.
        if (slides.size() == 1 && slides.get(0).hidden) {
            return;
        }
        bitmapProvider.reset();
        Object data = message.obj;
        if (data instanceof Chapter) {
            try {
                Chapter chapter = (Chapter) data;
                boolean refresh = false;
                // The tiles are rebuilt only when one of them belongs to the updated chapter.
                for (int i = 0; i < slides.size(); i++) {
                    Tile tile = slides.get(i);
                    if (tile.column == chapter.getSequence()) {
                        refresh = true;
                    }
                }
                if (refresh) {
                    refreshSlides();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void updatePageFlags() {
        if (slides != null && slides.size() > 0) {
            // Flags describe the lower tile when two are shown. For a 10-page chapter whose last
            // layout is ready, row 8 counts as the chapter end.
            Tile tile = slides.get(slides.size() == 1 ? 0 : 1);
            int section = tile.column;
            boolean chapterEnd;
            if (tile.loaded) {
                int last = getPageCount(tile.column) - 1;
                ChapterLayout layout = pageManager.getLine(tile.column, last);
                // a trailing view page moves the chapter end one page earlier
                chapterEnd = layout != null && layout.ready ? tile.row == last - 1 : tile.row == last;
            } else {
                chapterEnd = false;
            }
            boolean bottom = isPageMarked(tile.column, tile.row) || lastPageVisible;
            touchObserver.setPageFlags(section, chapterEnd, bottom);
        }
    }

    public final void updateCurrentIndex() {
        if (slides == null || slides.size() <= 0) {
            return;
        }

        int index = 0;
        // The lower tile becomes current once its top reaches the upper half. With height 2000
        // that is a top of 1000 or less.
        if (slides.size() > 1 && slides.get(1).bounds != null
                && slides.get(1).getTop() <= getHeight() / 2.0F) {
            index = 1;
        }

        setSequence(slides.get(index).column, slides.get(index).row);
    }

    public final Tile ensureBitmapLoaded(Tile tile) {
        Tile target = tile;
        // A null tile, or one whose bitmap is valid, is returned unchanged. Otherwise a new tile
        // for the same page is added and rendered, and the new tile is returned.
        if (tile != null && !ClickUtils.isValidBitmap(tile.bitmap)) {
            target = new Tile(tile.column, tile.row, null);
            addSlide(target);
            target.bitmap = createSlideBitmap(target);
        }
        return target;
    }

    public final void preloadNext(int sequence, int index) {
        // After a chapter's last page the preload target is page 0 of the sequence returned by
        // touchObserver.getPageHeight, but only if isPageLoaded reports true. Otherwise it is the
        // next index, for example 5 becomes 6. The tile is rendered without being added to slides.
        if (index == getPageCount(sequence) - 1) {
            if (!touchObserver.isPageLoaded(sequence)) {
                return;
            } else {
                sequence = touchObserver.getPageHeight(sequence);
                index = 0;
            }
        } else {
            index += 1;
        }
        Tile next = new Tile(sequence, index, null);
        preloadPage(next);
    }

    public final void preloadPage(Tile tile) {
        loadTileBitmap(tile, false, false);
    }

    public final Tile findPageAtEvent(MotionEvent event) {
        return findPageAt(event.getX(), event.getY());
    }

    public final MotionEvent toPageEvent(MotionEvent event) {
        for (int i = 0; i < slides.size(); i++) {
            Tile tile = slides.get(i);
            if (tile == null) {
                continue;
            }
            if (tile.containsPoint(event.getX(), event.getY())) {
                // Inverse of toPixel: page y = screen y + yOffset - padding. It always returns a
                // newly obtained event, and getTouchType and getTouchedPagePair recycle it. A
                // point on no tile is copied unchanged.
                int yOffset = (int) ((i == 0) ? Math.abs(topOffset) : -(getHeight() - Math.abs(topOffset)));
                return MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX(), event.getY() + yOffset - getPadding(), event.getMetaState());
            }
        }
        return MotionEvent.obtain(event);
    }

    // While the speech service is enabled, manual scrolling is not handled.
    public final boolean isLoadingDisabled() {
        return SpeechServiceManager.getInstance().getServiceEnabled();
    }

    @Override
    public boolean dispatchTouch(MotionEvent event) {
        // Without a page manager or observer, every event is consumed and ignored.
        if (pageManager == null || touchObserver == null) {
            return true;
        }

        // A down while the menu is showing, with no selection and speech service off, blocks the
        // whole gesture. Only the down is consumed here. Later moves stop on touchBlocked and the
        // up clears it.
        if (!pendingLayout && event.getAction() == MotionEvent.ACTION_DOWN && touchObserver.isMenuShowing() && !isLoadingDisabled()) {
            touchBlocked = true;
            return true;
        }

        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
        }
        return true;
    }

    public int getCurrentPageIndex() {
        if (slides == null || slides.size() <= 0) {
            return 0;
        }
        Tile slide = slides.get(0);
        return slide.row;
    }

    @Override
    public void refreshPage() {
        for (Tile slide : slides) {
            // Frees every tile bitmap and asks the runtime to collect garbage. The tiles stay in
            // slides and need re-rendering before the next draw.
            slide.recycle();
        }
        System.gc();
    }

    public int getCurrentSequence2() {
        if (slides == null || slides.size() <= 0) {
            return 0;
        }
        Tile slide = slides.get(0);
        return slide.column;
    }

    @Override
    public void sendMessage(Message message) {
        firstDraw = false;
    }

    public int getCurrentChapterOffset() {
        if (slides == null || slides.size() <= 0) {
            return 0;
        }
        // Characters are counted from the top tile's screen top, padding + topOffset.
        int visibleY = (int) (topOffset + getPadding());
        Tile slide = slides.get(0);
        return TextHighlighter.getInstance().countVisibleChars(visibleY, slide, pageManager);
    }

    public final void initHelpers(Context context) {
        curlAnimator = new ScrollAnimator();
        flingHelper = new FlingCalculator(context);
    }

    @Override
    public void startSlide() {
        bitmapProvider.reset();
        // Starts from the current sequence and index with a freshly reset provider. In night mode
        // auto reading resumes as well.
        drawSlide(sequence, index, bitmapProvider.getPageLoader().getPageStatus(sequence), null, getMarkedPages());
        if (ReadingSettings.getInstance().isNightMode()) {
            resumeAutoRead();
        }
    }

    public final boolean isAtFirstPage() {
        return slides != null && slides.size() > 0 && slides.get(0).row == 0;
    }

    @Override
    public void postMessage(Message message) {
        if (message == null) {
            return;
        }
        int arg1 = message.arg1;
        if (arg1 == RequestCodes.CHAPTER_UPDATED) {
            onChapterMessage(message);
        } else if (arg1 == RequestCodes.JUMP_TO_PAGE) {
            Object obj = message.obj;
            if (obj instanceof Bundle) {
                Bundle bundle = (Bundle) obj;
                int target = bundle.getInt("sequence");
                // The index is capped at the last page of the target sequence.
                setSequence(target, Math.min(bundle.getInt("index"), Math.max(getPageCount(target) - 1, 0)));
            }
        } else if (arg1 == RequestCodes.REFRESH_STATE_PAGES) {
            for (int i = 0; i < slides.size(); i++) {
                Tile tile = slides.get(i);
                // Only tiles whose chapter reports a changed page style are re-rendered.
                ReadPageState state = pageManager.findPageAt(tile.column);
                if (state != null && state.isPageStyleChanged()) {
                    tile.bitmap = createSlideBitmap(tile);
                }
            }
            invalidateView2();
        } else if (arg1 == RequestCodes.REDRAW_PAGES || arg1 == RequestCodes.REDRAW_CONTENT) {
            for (int i = 0; i < slides.size(); i++) {
                Tile tile = slides.get(i);
                tile.bitmap = createSlideBitmap(tile);
            }
            invalidateView2();
        } else if (arg1 == RequestCodes.RESET_LAYOUT || arg1 == RequestCodes.RESET_CONTENT
                || arg1 == RequestCodes.RESET_SETTINGS || arg1 == RequestCodes.RESET_STYLE
                || arg1 == RequestCodes.RESET_POSITION) {
            ((NewSlideView) view).setEndPageState(this);
            resetScroller();
            slides.clear();
            topOffset = 0.0F;
            Tile tile = new Tile(sequence, index, null);
            slides.add(tile);
            tile.bitmap = createSlideBitmap(tile);
            invalidateView2();
        } else if (arg1 == RequestCodes.CLEAR_PAGES) {
            slides.clear();
        } else if (arg1 == RequestCodes.CLEAR_CACHE) {
            slides.clear();
        } else if (arg1 == RequestCodes.RESET_PROVIDER) {
            bitmapProvider.reset();
        } else if (arg1 == RequestCodes.REDRAW_THEME || arg1 == RequestCodes.REDRAW_COLORS) {
            for (int i = 0; i < slides.size(); i++) {
                Tile tile = slides.get(i);
                tile.bitmap = createSlideBitmap(tile);
            }
            invalidateView2();
        } else if (arg1 == RequestCodes.SHOW_CHAPTER_PAGE) {
            Object obj = message.obj;
            if (obj != null) {
                int chapterSequence = Integer.parseInt(obj.toString());
                slides.clear();
                Tile tile = new Tile(chapterSequence, 0, null);
                addSlide(tile);
                // The hidden flag makes onChapterMessage ignore updates and drawSlide
                // clear this tile.
                tile.hidden = true;
                tile.bitmap = createSlideBitmap(tile);
                invalidateView2();
            }
        } else if (arg1 == RequestCodes.ADD_MARKS || arg1 == RequestCodes.REMOVE_MARKS
                || arg1 == RequestCodes.SET_MARKS || arg1 == RequestCodes.CLEAR_MARKS) {
            onBitmapMessage(message);
        } else if (arg1 == RequestCodes.SYNC_PROGRESS) {
            refreshPages();
        } else if (arg1 == RequestCodes.CHAPTER_ID_CHANGED) {
            handleChapterUpdate(message);
        } else if (arg1 == RequestCodes.INVALIDATE_PAGES) {
            invalidateView2();
            // Setting the flag after invalidating makes the next refreshPages call clearInitFlag,
            // which invalidates once more.
            needsInit = true;
        } else if (arg1 == RequestCodes.REFRESH_SLIDES) {
            refreshSlides();
        }
    }

    public final boolean hasPreviousPage() {
        boolean result = false;
        if (slides != null && slides.size() > 0) {
            for (Tile tile : slides) {
                // True when a loaded tile is page 0 of its chapter. startFlingIfNeeded uses this
                // to stop a scroll at the chapter head.
                if (tile.loaded && tile.row == 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public ReadEventDispatcher getCallBack() {
        return messageCallback;
    }

    @Override
    public void drawSlide(int newSequence, int pageIndex, short priority, String extraText, int[] marks) {
        if (slides == null) {
            slides = new LinkedList<>();
        }
        logSlide(" curlToNewContents mTop = " + topOffset + " mPageHolders.size()  =  " + slides.size() + ";sequence=" + newSequence + ";pageIndex="
                + pageIndex);
        // A hidden chapter-page tile is always replaced by the new content.
        if (slides.size() == 1 && slides.get(0).hidden) {
            slides.clear();
        }
        if (slides.size() == 0) {
            topOffset = 0.0F;
        }
        // The marks of the new sequence are replaced with the given list before its tile is
        // rendered, so the tile is drawn with current marks.
        unmarkPages(newSequence);
        addMarkedPages(newSequence, marks);
        this.state = priority;
        this.noteContent = extraText;
        if (slides.size() != 0) {
            // Only the first crossChapter tile is removed before the new page is added.
            for (int i = 0; i < slides.size(); i++) {
                Tile tile = slides.get(i);
                if (tile.crossChapter) {
                    removeSlide(tile);
                    break;
                }
            }
            Tile tile = new Tile(newSequence, pageIndex, null);
            addSlide(tile);
            tile.bitmap = createSlideBitmap(tile);
        } else {
            Tile tile = new Tile(newSequence, pageIndex, null);
            tile.state = this.state;
            addSlide(tile);
            tile.bitmap = createSlideBitmap(tile);
        }
        setSequence(newSequence, pageIndex);
        invalidateView();
        // The version is reset right before refreshPages, so startFlingIfNeeded checks the
        // highlight for the new page in this same call.
        contentVersion = 0;
        refreshPages();
        ((NewSlideView) view).setEndPageState(this);
    }

    public final boolean isChapterEnd(int chapterSequence) {
        ReadPageState state = pageManager.findPageAt(chapterSequence);
        return state != null && state.isLastPage();
    }

    public final boolean isLastPageOfChapterCheck() {
        // Uses the lower tile's row against the page count of the current sequence. Scrolling on
        // is blocked only when that chapter's state also reports isLastPage.
        int lastIndex = slides != null && slides.size() > 0
                ? (slides.size() == 1 ? slides.get(0) : slides.get(1)).row : 0;
        if (!isChapterEnd(sequence)) {
            return false;
        }
        return lastIndex == getPageCount(sequence) - 1;
    }

    @Override
    public void handleSlide(Message message) {
        // A missing message or missing keys give sequence 0 and index 0, because Bundle.getInt
        // defaults to 0.
        int pageSequence = message != null ? message.getData().getInt("sequence") : 0;
        int pageIndex = message != null ? message.getData().getInt("index") : 0;
        Tile tile = new Tile(pageSequence, pageIndex, null);
        // Marked hidden, so the next drawSlide call or a chapter update treats it like a chapter
        // page.
        tile.hidden = true;
        addSlide(tile);
        tile.bitmap = loadPreviewBitmap(tile);
        invalidateView();
    }

    public final boolean isLastPageOfChapter() {
        boolean result = false;
        if (slides != null && slides.size() > 0) {
            Tile tile = slides.get(slides.size() == 1 ? 0 : 1);
            if (tile.loaded && getPageCount(tile.column) - 1 == tile.row) {
                result = true;
            }
        }
        return result;
    }

    public final boolean isNextPageContentAvailable(Tile tile) {
        // True only when the chapter's layout list has an entry at row + 1 and that layout is
        // ready. A short list or unknown chapter gives false.
        int next = tile.row + 1;
        ReadPageState state = pageManager.findPageAt(tile.column);
        if (state == null) {
            return false;
        }
        List<ChapterLayout> list = state.getPageList();
        if (list != null && list.size() > next) {
            return list.get(next).ready;
        }
        return false;
    }

    public void dispatchAction(int page, ReadViewControl.ReadAction action, Object data) {
        ReadViewControl observer = this.touchObserver;
        if (observer != null) {
            observer.runAction(page, action, data);
        }
    }

    public final boolean isAtEdge(float moveY) {
        // A downward move is refused only when it would push the top tile below the padding while
        // that tile is page 0. For example, topOffset -10 with move 20 gives 10 > 0.
        if (topOffset == 0 && moveY > 0) {
            return isAtFirstPage();
        }
        if ((topOffset + moveY) > 0) {
            return isAtFirstPage();
        }
        return false;
    }

    public final int getTouchType(MotionEvent event) {
        MotionEvent pageEvent = toPageEvent(event);
        Tile tile = findPageAtEvent(event);
        int pageIndex = tile == null ? -1 : tile.row;
        // The result is one of the RequestCodes touch types that onTouchDown compares against.
        int type = pageManager.getTouchCharIndex(pageEvent, pageIndex);
        pageEvent.recycle();
        return type;
    }

    public final void updateCurl() {
        if (curlAnimator.computeScroll()) {
            float val = curlAnimator.getCurrent();
            // getDelta gets the current and previous animator positions. flingStart then becomes
            // the current value, so each frame scrolls only by the new part. Passing 2 as from
            // marks the move as animated for computeOffsetMove.
            float moveY = curlAnimator.getDelta(val, flingStart);
            flingStart = val;
            scrollByOffset(moveY, 2);
            invalidateView();
        }
    }

    public final void syncSlideOffset(int realOffset) {
        if (slides != null && slides.size() > 1) {
            Tile next;
            Tile top = slides.get(0);
            next = slides.get(1);
            // The view's own content is scrolled only when either tile has a ready next layout.
            // With topOffset -300, height 2000 and padding 100, realOffset is 1800 and y is 3800.
            boolean visible = isNextPageContentAvailable(top) || isNextPageContentAvailable(next);
            if (visible && view instanceof NewSlideView) {
                int y = realOffset + getHeight();
                ((NewSlideView) view).scrollContentTo(0.0f, y);
                lastPageVisible = y < ScreenSize.getScreenHeight();
            }
        }
    }

    public void drawNextPage(Canvas canvas, Tile slide, int offset, int topOffset, Paint paint) {
        // The lower tile sits one content height below the upper one. The clip keeps both inside
        // the padded area.
        int nextShowHeight = topOffset + getHeight() + getPadding();
        canvas.save();
        canvas.clipRect(0, getPadding(), getWidth(), getPadding() + getHeight());
        syncSlideOffset(nextShowHeight);
        // Marked pages are not drawn as a bitmap. The NewSlideView content is moved to that
        // position instead.
        if (!isPageMarked(slide.column, slide.row)) {
            canvas.drawBitmap(slide.bitmap, 0, nextShowHeight, paint);
        } else {
            if (view instanceof NewSlideView) {
                ((NewSlideView) view).scrollContentTo(0.0f, nextShowHeight);
            }
        }
        TextHighlighter.getInstance().drawRange(canvas, slide, pageManager, 0, nextShowHeight);
        if (slide.isSelected()) {
            BookMarkTipHelper.INSTANCE.drawSideTipAtEdge(canvas, nextShowHeight);
        }
        canvas.restore();
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        if (slides == null) {
            return false;
        }
        for (int i = 0; i < slides.size(); i++) {
            Tile tile = slides.get(i);
            if (tile == null) {
                continue;
            }
            if (tile.containsPoint(event.getX(), event.getY())) {
                // The result is whether the touched tile's page is marked. A point on no tile
                // gives false.
                return isPageMarked(tile.column, tile.row);
            }
        }
        return false;
    }

    public final void onAutoReadExit() {
        pauseAutoRead();
        touchObserver.showAction(sequence, ReadViewControl.ReadAction.AUTOREAD_EXIT);
    }

    public final void startEdgeScroll() {
        // Guard so that only one repeating edgeScrollTask chain is ever queued.
        if (autoScrolling) {
            return;
        }
        autoScrolling = true;
        mainHandler.post(edgeScrollTask);
    }

    public final void pauseAutoRead() {
        curlAnimator.release();
        touchObserver.showAction(sequence, ReadViewControl.ReadAction.AUTOREAD_PAUSE);
    }

    public final Bitmap loadTileBitmap(final Tile tile, boolean paged, boolean clearCache) {
        // The second flag is passed on as renderPage's drawEnd, and the title is always drawn.
        return renderPage(tile, true, clearCache, null, null);
    }

    public final Bitmap renderPage(Tile tile, boolean drawTitle, boolean drawEnd, PageRegion start, PageRegion end) {
        return renderPageAt(tile, drawTitle, drawEnd, start, end, -1);
    }

    public final Bitmap renderPageAt(Tile tile, boolean drawTitle, boolean drawEnd, PageRegion start, PageRegion end, int offset) {
        if (tile != null) {
            try {
                // Clears the tile's entries before the provider renders. The new bitmap is written
                // into tile.bitmap, and renderBitmap is the fallback when the provider returns
                // null. Errors are logged and the tile's bitmap is returned as it stands.
                tile.getEntries().clear();
                PageBitmapManager provider = bitmapProvider;
                PageData.Builder builder = new PageData.Builder();
                builder.setIndex(tile.column);
                builder.setTotal(tile.row);
                builder.setBitmap(tile.bitmap);
                builder.setWidth(getWidth());
                builder.setHeight(getHeight());
                builder.setShowTitle(drawTitle);
                builder.setShowPage(drawEnd);
                builder.setStart(start);
                builder.setEnd(end);
                builder.setTitle(noteContent);
                builder.setMarked(pendingLayout);
                builder.setLoaded(scrollIdle);
                builder.setTile(tile);
                builder.setThumbnail(null);
                builder.setPreview(null);
                builder.setHasCover(tile.isSelected());
                builder.setOffset(offset);
                builder.setScale(topOffset);
                if ((tile.bitmap = provider.getPageBitmap(builder.build())) == null) {
                    tile.bitmap = renderBitmap();
                }
                return tile.bitmap;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return tile != null ? tile.bitmap : getCurrentBitmap();
    }

    @Override
    public void onLayoutChanged(int width, int height, int oldWidth, int oldHeight) {
        // Acts only for a selectable view inside ActivityRead. A changed width or height updates
        // ScreenSize and the paddings, then drops bitmaps and tiles and asks the activity to lay
        // out again.
        if (!selectable || !(context instanceof ActivityRead)) {
            return;
        }
        ActivityRead slideReading = (ActivityRead) context;

        if (null == slideReading) {
            return;
        }
        boolean init = false;
        if (height != ScreenSize.getScreenHeight()) {
            ScreenSize.setScreenHeight(height);
            ReadingSettings.getInstance().setPaddingVertical(ScreenSize.getScreenHeight());
            init = true;
        }
        if (width != ScreenSize.getScreenWidth()) {
            ScreenSize.setScreenWidth(width);
            ReadingSettings.getInstance().setPaddingHorizontal(ScreenSize.getScreenWidth());
            init = true;
        }

        if (init) {
            refreshPage();
            reset();
            slides.clear();
            showMenuIfNeeded(slideReading, Math.abs(height - oldHeight));
            slideReading.resetLayout();
        }
    }

    /**
     * Screen y of the upper tile's top. getPageBottom adds one content height, which is the lower
     * tile's top. For topOffset -300 and padding 100 these are -200 and 1800.
     */
    public final int getPageTop() {
        return (int) (topOffset + getPadding());
    }

    public final int getPageBottom() {
        return getHeight() + getPageTop();
    }

    public final void scrollToNextPage() {
        logSlide(" SlideScrollUd pageNext");
        if (slides == null || slides.size() <= 0) {
            return;
        }
        // Works from the lower tile. At a chapter's last page, page 0 of the next chapter is added
        // and marked crossChapter, so drawSlide can drop it.
        Tile tile = (slides.size() == 1) ? slides.get(0) : slides.get(1);
        int index = tile.row;
        int seq = tile.column;
        pendingPrevious = false;
        int len = getPageCount(sequence);
        if (index == len - 1) {
            // At the chapter's last page, the next chapter is added when it is loaded or night
            // mode is off. If isPageVisible reports false for this chapter, the move is undone:
            // auto reading ends, the animation stops, topOffset returns to 0, the tile is removed
            // and touches are blocked.
            if (touchObserver.isPageLoaded(sequence) || !ReadingSettings.getInstance().isNightMode()) {
                int nextSequence = touchObserver.getPageHeight(sequence);
                Tile nextTile = new Tile(nextSequence, 0, null);
                nextTile.crossChapter = true;
                addSlide(nextTile);
                preloadPage(nextTile);
                pendingNext = !touchObserver.isPageVisible(seq);
                if (pendingNext) {
                    onAutoReadExit();
                    startScroll(0, 0);
                    topOffset = 0;
                    removeSlide(nextTile);
                    touchBlocked = true;
                }
            } else {
                onAutoReadExit();
                return;
            }
        } else {
            Tile next = new Tile(seq, index + 1, null);
            addSlide(next);
            // Pages near the chapter end go through createSlideBitmap. For 10 pages at a chapter
            // end len drops to 8, so rows 8 and 9 use it and earlier rows use loadPreviewBitmap.
            len -= isChapterEnd(seq) ? 2 : 1;
            if (next.row >= len) {
                next.bitmap = createSlideBitmap(next);
            } else {
                next.bitmap = loadPreviewBitmap(next);
            }
        }
        touchObserver.setPageProgress(seq, index);
    }

    public final void scrollToPreviousPage() {
        logSlide(" pagePrevious ");
        if (slides == null || slides.size() <= 0) {
            return;
        }
        Tile tile = slides.get(0);
        int index = tile.row;
        int seq = tile.column;
        pendingNext = false;
        if (index == 0) {
            // Before page 0 the last page of sequence seq - 1 is loaded, or page 0 when its count
            // is 0. The move is undone when isPageReady reports false.
            int nextSeq = seq - 1;
            int nextIndex = getPageCount(nextSeq);
            nextIndex = nextIndex > 0 ? nextIndex - 1 : 0;
            Tile nextTile = new Tile(nextSeq, nextIndex, null);
            nextTile.crossChapter = true;
            addSlide(nextTile);
            preloadPage(nextTile);
            pendingPrevious = !touchObserver.isPageReady(seq);
            if (pendingPrevious) {
                startScroll(0, 0);
                topOffset = 0;
                removeSlide(nextTile);
            }
        } else {
            Tile previous = new Tile(seq, index - 1, null);
            addSlide(previous);
            previous.bitmap = loadPreviewBitmap(previous);
        }
        // Reports the top tile's index as it was before this move.
        touchObserver.selectPage(index);
    }

    @Override
    public void refreshPage2() {
        // Ends selection mode: stops loading, resets the provider and re-renders the tiles without
        // the selection. Touches stay blocked until the gesture's up.
        touchBlocked = true;
        pendingLayout = false;
        pageManager.stopLoading();
        bitmapProvider.reset();
        for (Tile tile : slides) {
            createSlideBitmap(tile);
        }
        invalidateView();
    }

    @Override
    public void reset() {
        updateCurl();
    }

    public final void scrollByOffset(float moveY, int from) {
        // Synchronized on this view, so offset changes and tile additions from drags and animation
        // frames do not interleave.
        synchronized (this) {
            int result = computeOffsetMove(topOffset, moveY, from);
            if (result < 0) {
                scrollToPreviousPage();
            } else if (result > 0) {
                scrollToNextPage();
            }
            logSlide(" scroll moveY = " + moveY + "\uff1bfrom=" + from);
        }
    }

    public final int computeOffsetMove(float offset, float moveY, int from) {
        // The return value says which tile to add: 1 for the next page, -1 for the previous one, 0
        // for none. With height 2000, offset -1990 and move -30, the sum -2020 wraps to -20 and
        // returns 1. Offset -20 and move 50 give -1970 and return -1.
        int top = 0;
        int bottom = getHeight();
        // Content moving up from a resting position. At the true chapter end it stops the
        // animation and returns 0 without moving.
        if (offset == 0 && moveY < 0) {
            if (isLastPageOfChapterCheck()) {
                touchBlocked = true;
                flingStart = 0;
                curlAnimator.startScroll(0.0F, 0.0F, 0.0F, 0.0F);
                touchObserver.isPageVisible(sequence);
                return top;
            }
            topOffset = moveY;
            top = 1;
        } else if (offset == 0 && moveY > 0) {
            topOffset = moveY - bottom;
            top = -1;
        } else if ((offset + moveY) > 0) {
            topOffset = (offset + moveY - bottom);
            top = -1;
        } else if ((offset + moveY) < -bottom) {
            if (isLastPageOfChapterCheck()) {
                if (ReadingSettings.getInstance().isNightMode()) {
                    top = 1;
                } else {
                    if (from == 1) {
                        // A finger drag past the end moves at half speed. A fling is clamped to
                        // -bottom and stopped.
                        topOffset += (moveY / 2.0F);
                        // overscrolled 200 px past the chapter end
                        if (topOffset < (-(bottom) - 200)) {
                            touchBlocked = true;
                            flingStart = 0;
                            curlAnimator.startScroll(0.0F, 0.0F, 0.0F, 0.0F);
                            touchObserver.isPageVisible(sequence);
                        }
                    } else {
                        topOffset = -bottom;
                        resetScroller();
                    }
                }
            } else {
                topOffset = (offset + moveY + bottom);
                top = 1;
            }
        } else {
            topOffset = (offset + moveY);
        }
        return top;
    }

    public final void invalidateView2() {
        view.invalidate();
    }

    public final void invalidateView() {
        view.invalidate();
    }

    @Override
    public void invalidatePage() {
        invalidateView();
    }

    /**
     * @return whether a scroll towards the highlighted position was started
     */
    public final boolean startFlingIfNeeded() {
        // Scrolls the highlighted text toward screen y 400. A highlight at 1000 in the upper tile
        // with pageTop -200 gives distance 400 - 1000 + 200 = -400, moving it from 800 to 400. A
        // highlight top of -1 means no highlight on that tile.
        int toTop;
        int toBottom;
        float distance;
        ProgressData data = TextHighlighter.getInstance().getProgressData();
        if (data == null) {
            return false;
        }
        if (slides != null && slides.size() > 0) {
            // Runs once per new progress data version. drawSlide sets contentVersion to 0
            // so that new content is checked again.
            boolean update = contentVersion != data.getVersion();
            if (!update) {
                return false;
            }
            contentVersion = data.getVersion();
            float verticalOffset = TextHighlighter.getInstance().getHighlightTop(slides.get(0), pageManager);
            if (slides.size() == 1) {
                if (verticalOffset == -1) {
                    distance = Integer.MAX_VALUE;
                } else {
                    toTop = 400;
                    toBottom = getPageTop();
                    distance = toTop - verticalOffset - toBottom;
                }
            } else {
                if (verticalOffset != -1) {
                    toTop = 400;
                    toBottom = getPageTop();
                    distance = toTop - verticalOffset - toBottom;
                } else {
                    verticalOffset = TextHighlighter.getInstance().getHighlightTop(slides.get(1), pageManager);
                    if (verticalOffset == -1) {
                        distance = Integer.MAX_VALUE;
                    } else {
                        toTop = 400;
                        toBottom = getPageBottom();
                        distance = toTop - verticalOffset - toBottom;
                    }
                }
            }
            if (distance == Integer.MAX_VALUE) {
                return false;
            }

            // During a selection the version is consumed and true is returned without scrolling.
            if (pendingLayout) {
                return true;
            }

            // clamp to the chapter end
            if (getPageBottom() - getPadding() + distance < 0 && isLastPageOfChapter()) {
                // Limits the scroll so the lower tile's top stops at the padding. With pageBottom
                // 1800, padding 100 and distance -2000, distance becomes -1700.
                distance = getPadding() - getPageBottom();
            }

            // clamp to the chapter head
            boolean scrollToCharHeadEnable = (distance > 0 && getPageTop() - getPadding() + distance > 0 && hasPreviousPage());
            if (scrollToCharHeadEnable) {
                // Limits the scroll so the upper tile's top lands at the padding, which is
                // topOffset 0.
                distance = -getPageTop() + getPadding();
            }
            flingStart = 0;
            // The animator starts at 0 with flingStart zeroed, and the move takes 1000 ms.
            curlAnimator.startScrollWithDuration(0, 0, 0, (int) distance, 1000);
            return true;
        } else {
            return false;
        }
    }

    public final void clearInitFlag() {
        if (needsInit) {
            needsInit = false;
            invalidateView2();
        }
    }

    public final void refreshPages() {
        clearInitFlag();
        if (startFlingIfNeeded()) {
            invalidateView2();
        }
    }

    @Override
    public void drawSlide(Canvas canvas, Tile currentPage, float offsetX, int offsetY, Paint paint) {
        canvas.save();
        canvas.clipRect(0, getPadding(), getWidth(), getPadding() + getHeight());

        int adjustedTop = offsetY + getPadding();
        // Same layout and mark handling as drawNextPage, but for the upper tile at its own offset.
        if (!isPageMarked(currentPage.column, currentPage.row)) {
            canvas.drawBitmap(currentPage.bitmap, offsetX, adjustedTop, paint);
        } else {
            if (view instanceof NewSlideView) {
                ((NewSlideView) view).scrollContentTo(offsetX, adjustedTop);
            }
        }

        TextHighlighter.getInstance().drawRange(canvas, currentPage, pageManager, 0, adjustedTop);
        if (currentPage.isSelected()) {
            BookMarkTipHelper.INSTANCE.drawSideTipAtEdge(canvas, adjustedTop);
        }
        canvas.restore();
    }

    public final void resumeAutoRead() {
        curlAnimator.hold();
        invalidateView2();
    }

    public final Bitmap loadPreviewBitmap(Tile tile) {
        return loadTileBitmap(tile, false, true);
    }

    public final Tile findPageAt(float x, float y) {
        for (int i = 0; i < slides.size(); i++) {
            Tile tile = slides.get(i);
            if (tile == null) {
                continue;
            }
            if (tile.containsPoint(x, y)) {
                return tile;
            }
        }
        return null;
    }

    public Pair<PageRegion, PageRegion> getTouchedPagePair(MotionEvent event) {
        Tile tile = findPageAtEvent(event);
        int pageIndex = tile != null ? tile.row : -1;
        int pageSequence = tile != null ? tile.column : -1;
        MotionEvent pageEvent = toPageEvent(event);
        // Returns the selection's start and end regions. A point on no tile passes -1 for both
        // index and sequence.
        Pair<PageRegion, PageRegion> pair = pageManager.getTouchRange(pageEvent, pageIndex, pageSequence);
        pageEvent.recycle();
        return pair;
    }

    @Override
    public Bitmap createSlideBitmap(Tile tile) {
        return loadTileBitmap(tile, true, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setProgressVisible(boolean blocked) {
        this.touchBlocked = blocked;
    }

    @Override
    public void onDestroy() {
    }

    public void resetScroller() {
        // Ends the running animation at its current target, so the next drag starts from rest.
        startScroll(curlAnimator.getTargetX(), curlAnimator.getTargetY());
    }

    public void startScroll(float targetX, float targetY) {
        // Does nothing when the animator has already finished. Otherwise it moves the targets and
        // jumps the animation to its end.
        if (!curlAnimator.isFinished()) {
            if (curlAnimator.getTargetX() != targetX) {
                curlAnimator.setTargetX(targetX);
            }
            if (curlAnimator.getTargetY() != targetY) {
                curlAnimator.setTargetY(targetY);
            }
            curlAnimator.finishAnimation();
        }
    }


    @Override
    public void sendEvent(int code, ReadViewControl.ReadAction state, Object obj) {
        // Events are dropped when no observer is attached.
        if (touchObserver != null) {
            touchObserver.runAction(code, state, obj);
        }
    }
}
