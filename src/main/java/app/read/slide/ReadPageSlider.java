/*
 * Drives a horizontal page turn for the reader view, keeping up to two page tiles in slides and
 * one offsetX that places the top tile. dispatchTouch records the down point, picks a direction
 * through computeDragAnchor and updatePageFlip, and moves offsetX while dragging; on release
 * startAutoScroll hands the rest of the distance to the scroller. reset copies the scroller's x
 * back into offsetX and clears the turn flags when it stops. onDraw2 paints the tiles at that
 * offset and commits the position to whichever tile covers most of the screen. At page boundaries
 * touchObserver and bitmapProvider decide whether a neighbouring sequence is shown.
 */
package app.read.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.NewSlideView;

import app.audio.control.TextHighlighter;
import app.download.state.GradientBackground;
import app.reader.layout.PageRegion;
import app.reader.layout.Tile;
import app.reader.page.BookMarkTipHelper;
import app.reader.page.ChapterPager;
import app.reader.page.ScreenSize;
import app.reader.statusbar.RequestCodes;
import app.util4.DisplayUtils;

public class ReadPageSlider extends PageSlideView {
    /**
     * Gradient drawn by drawShadow next to the moving page; its style field gives the strip width
     * in drawShadow.
     */
    public final GradientBackground shadowDrawable = new GradientBackground(DisplayUtils.scaleIntToPx(context, 7), GradientDrawable.Orientation.LEFT_RIGHT);
    /**
     * Set on ACTION_DOWN when pendingLayout is on and getTouchOffset returned CODE_201; on
     * ACTION_UP it makes the selection branch call refreshPage2 and let the release fall through
     * to normal turn handling.
     */
    public boolean longPressed;
    /**
     * Set when a turn crosses a sequence boundary; startAutoScroll then takes its non-fling path
     * even on a fling, and reset clears it when the scroll ends.
     */
    public boolean reachedEnd;
    /**
     * X of the last ACTION_DOWN, the origin for drag deltas; set to -1 on ACTION_UP.
     */
    public int downX;
    /**
     * Drag distance already applied at the previous move, so each move adds only the increment;
     * reset to 0 on ACTION_DOWN.
     */
    public int lastDeltaX = 0;
    /**
     * -1 until the first gesture; ACTION_MOVE is handled only while this still holds ACTION_DOWN.
     */
    public int lastAction = -1;
    /**
     * Dividing x from computeDragAnchor: a drag left of it prepares a forward turn, right of it a
     * backward one; -1 means neither.
     */
    public float dragAnchor;
    /**
     * Left edge of slides[0]; drags keep it between -screen width and 0, where 0 shows that tile
     * fully and -screen width has it fully off the left edge, revealing slides[1].
     */
    public int offsetX;
    /**
     * True while the scroller is settling a turn; reset() sets and clears it.
     */
    public boolean isScrolling;

    public ReadPageSlider(Context context, View view) {
        super(context, view);
    }

    /**
     * Prepares a forward turn: adds the tile for index + 1, or at the last page asks
     * touchObserver.isPageVisible whether to go on and, if so, loads page 0 of the sequence
     * getPageHeight returns; slideDirection becomes 2. During a drag cacheEnabled is false
     * (cleared on ACTION_DOWN), so only flipping is set; with cacheEnabled and flipping on,
     * offsetX resets to 0 and the turn either scrolls at once when touchLocked or starts the fade
     * animations.
     */
    @Override
    public void animateNextPage() {
        logSlide(" pageNext");

        if (!keepBackwardPages) {
            keepBackwardPages = true;
        }

        // getSafeSpacing(sequence) - 1 serves as the last index, so a value of 5 makes index 4 the
        // boundary.
        if (index >= bitmapProvider.getSafeSpacing(sequence) - 1) {
            slideDirection = 2;
            // With two tiles, a first tile that is not the current page is dropped.
            if (slides.size() > 1) {
                Tile tile = slides.get(0);
                if (tile.column != sequence || tile.row != index) {
                    slides.remove(tile);
                }
            }

            keepForwardPages = touchObserver.isPageVisible(sequence);
            // Without a next chapter, the offset is pinned at -screen width and the rest of the
            // gesture is ignored; setPageProgress is never reported.
            if (!keepForwardPages) {
                slideDirection = 0;
                offsetX = -ScreenSize.getScreenWidth();
                pageTurning = true;
                if (slides.size() == 0) {
                    prepareEntry(sequence, index);
                }
                return;
            } else {
                reachedEnd = true;
                prepareEntry(touchObserver.getPageHeight(sequence), 0);
            }
        } else {
            int currentIndex = this.index + 1;
            // containsSlide keeps repeated calls during one drag from adding a second tile for the
            // same page.
            if (!containsSlide(this.sequence, currentIndex)) {
                prepareEntry(this.sequence, currentIndex);
            }

            slideDirection = 2;
        }

        // Reports the still-current sequence and index; this.index is not advanced here.
        touchObserver.setPageProgress(this.sequence, this.index);
        if(flipping && cacheEnabled){
            offsetX = 0;
            if (touchLocked) {
                pageTurning = true;
                startAutoScroll();
            } else {
                initFadeAnimations();
            }
        }else{
            flipping = true;
        }
    }

    /**
     * Mirror of animateNextPage for a backward turn: at page 0 it may pin offsetX at 0, elsewhere
     * it adds the tile for index - 1, and slideDirection becomes 1. Unlike the forward case, the
     * pinned case does not return early, and the animation branch starts from offsetX = -screen
     * width.
     */
    @Override
    public void animatePrevPage() {
        logSlide(" pagePrevious");
        if (!keepForwardPages) {
            keepForwardPages = true;
        }
        // On page 0, isPageReady is asked only while backward pages are still kept, so once
        // it is false it stays false until animateNextPage sets it again.
        if (this.index <= 0) {
            if (keepBackwardPages) {
                keepBackwardPages = touchObserver.isPageReady(sequence);
            }

            slideDirection = 1;
            if (!keepBackwardPages) {
                slideDirection = 0;
                offsetX = 0;
                pageTurning = true;
                if (slides.size() == 0) {
                    prepareEntry(sequence, this.index);
                }
            } else {
                reachedEnd = true;
            }
        } else {
            int targetIndex = this.index - 1;
            if (!containsSlide(this.sequence, targetIndex)) {
                prepareEntry(this.sequence, targetIndex);
            }

            slideDirection = 1;
        }

        touchObserver.selectPage(this.index);
        // For page 0 of sequence 0, the previous page is reported but no animation or flipping
        // change follows.
        if(sequence == 0 && this.index <= 0){
            return;
        }

        if (flipping && cacheEnabled) {
            offsetX = -ScreenSize.getScreenWidth();
            if (touchLocked) {
                pageTurning = true;
                startAutoScroll();
            } else {
                initFadeAnimations();
            }
        }else{
            flipping = true;
        }
    }

    /**
     * Registers the new tile with addSlide before rendering its bitmap through createSlideBitmap.
     */
    public final void prepareEntry(int sequence, int index) {
        Tile tile = new Tile(sequence, index, null);
        addSlide(tile);
        tile.bitmap = createSlideBitmap(tile);
    }

    /**
     * Commits the position to the tile covering most of the screen. With width 1000, |offset| 300
     * picks slides[0], 700 picks slides[1], and 500 falls in the 40–60% band and changes nothing;
     * a lone tile is always picked.
     */
    public final void snapToNearestPage(int offset) {
        if (this.slides.size() == 1) {
            setSequence(slides.get(0).column, slides.get(0).row);
        } else if (Math.abs(offset) < ScreenSize.getScreenWidth() * 0.4F) {
            setSequence(slides.get(0).column, slides.get(0).row);
        } else if (Math.abs(offset) > ScreenSize.getScreenWidth() * 0.6F) {
            setSequence(slides.get(1).column, slides.get(1).row);
        }
    }

    /**
     * Draws the lower tile so its left edge follows the right edge of slides[0]: bitmap width 1000
     * and offset -300 put it at 700. Slide type 4 keeps it at 0 so only the top page moves.
     * Bookmark tip and highlights use the same left.
     */
    public void drawPageWithOffset(Canvas canvas, Tile tile, int offset, int y, Paint paint) {

        if (tile == null) {
            return;
        }

        Bitmap bitmap = tile.bitmap;
        if (bitmap == null) {
            return;
        }

        int width = bitmap.getWidth();
        int left;
        int translation = Math.abs(offset);
        // A zero offset is taken as 1, so left becomes width - 1.
        if (translation == 0) {
            translation = 1;
        }
        if(slideType == 4){
            left = 0;
        }else{
            left = width - translation;
        }

        canvas.drawBitmap(bitmap,left,0,paint);
        if (tile.loaded && view instanceof NewSlideView) {
            ((NewSlideView)view).setSlideOffset(left, 0);
        }

        if (!BookMarkTipHelper.INSTANCE.isDragActive() && tile.isSelected()) {
            BookMarkTipHelper.INSTANCE.drawBottomTipAtEdge(canvas, left);
        }

        TextHighlighter.getInstance().drawRange(canvas, tile, pageManager, left, 0);
    }

    /**
     * While either fade animation is missing, it makes sure a tile exists, paints slides[1]
     * underneath and slides[0] on top at offsetX (a lone tile at 0), then calls snapToNearestPage;
     * otherwise onDrawPages draws. Any Throwable is printed and the frame stays as drawn so far.
     */
    @Override
    public void onDraw2(Canvas canvas) {
        try {

            if (isEnabled) {
                isEnabled = false;
            }

            if (fadeInAnimation == null || fadeOutAnimation == null) {
                if (slides.size() == 0) {
                    prepareEntry(this.sequence, this.index);
                }

                if (slides.size() > 1) {
                    drawPageWithOffset(canvas, ensurePageValid(slides.get(1)), offsetX, 0, null);
                    drawSlide(canvas, ensurePageValid(slides.get(0)),offsetX, 0, null);
                } else if (slides.size() == 1) {
                    drawSlide(canvas, ensurePageValid(slides.get(0)),0, 0, null);
                }

                snapToNearestPage(offsetX);
                return;
            }

            onDrawPages(canvas);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Paints the shadow just right of a page drawn at left, from left + view width across the
     * style width and the full view height; save and restore bracket the drawing.
     */
    public final void drawShadow(Canvas canvas,int left) {
        canvas.save();
        GradientDrawable drawable = shadowDrawable.drawable;
        drawable.setBounds(getWidth() + left, 0, left + getWidth() + shadowDrawable.style, getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Wraps offsetX back into [-screen width, 0] by one width: with width 1000, 150 becomes -850
     * and -1100 becomes -100. Only one width is added or removed per call.
     */
    public final void adjustOffsetToPage() {
        if (offsetX > 0) {
            offsetX -= ScreenSize.getScreenWidth();
        } else if (offsetX < -ScreenSize.getScreenWidth()) {
            offsetX += ScreenSize.getScreenWidth();
        }
    }

    // Works out the x position that separates a forward drag from a backward one; -1 when none applies.
    public final void computeDragAnchor(int offset, int downX) {
        // At rest the anchor is the touch x. Otherwise mid is the right edge of slides[0]: width
        // 1000 and offset -400 give mid 600, so downX 800 gives 200 and downX 300 gives 700;
        // touching exactly at mid gives -1.
        if (offset == 0 || offset == -ScreenSize.getScreenWidth()) {
            dragAnchor = downX;
        } else {
            int mid = offset + ScreenSize.getScreenWidth();
            if (downX > mid) {
                dragAnchor = downX - mid;
            } else if (downX < mid) {
                dragAnchor = downX + Math.abs(offset);
            } else {
                dragAnchor = -1.0F;
            }
        }
    }


    /**
     * When updateLayoutSize reports a change, passes the absolute height change to
     * showMenuIfNeeded and has the activity reset its layout; the context must be an ActivityRead
     * or the cast throws ClassCastException.
     */
    @Override
    public void onLayoutChanged(int w, int h, int oldw, int oldh) {
        if (updateLayoutSize(w, h)) {
            ActivityRead context = (ActivityRead) this.context;
            int dy = Math.abs(h - oldh);
            showMenuIfNeeded(context, dy);
            context.resetLayout();
        }
    }

    /**
     * Sends the rest of the turn to the scroller at 500 ms per full screen width. Forward: a fling
     * without reachedEnd settles at 0, otherwise at -screen width; with width 1000 and offsetX
     * -300 these take 150 ms and 350 ms. Backward swaps the two targets. The non-fling path also
     * requests the page beyond the tiles. Exceptions are printed.
     */
    public final void startAutoScroll() {
        try {
            if (slideDirection == 2) {
                int distance;
                int duration;
                int mSelMode = 0;
                if (flingTriggered && !reachedEnd) {
                    distance = -offsetX;
                    duration = (int) ((float) distance / ScreenSize.getScreenWidth() * 500);
                    scroller.startScroll(offsetX, 0, distance, 0, duration);
                } else {
                    distance = -(offsetX + ScreenSize.getScreenWidth());
                    duration = (int) ((float) (-distance) / ScreenSize.getScreenWidth() * 500);
                    scroller.startScroll(offsetX, 0, distance, 0, duration);
                    int nextIndex = 0;
                    int column = 0;
                    // The page to preload follows the last tile: slides[1] when two exist, else
                    // slides[0], else the stored position.
                    if (slides.size() > 1) {
                        mSelMode = slides.get(1).column;
                        column = slides.get(1).row;
                    } else if (slides.size() == 1) {
                        mSelMode = slides.get(0).column;
                        column = slides.get(0).row;
                    } else {
                        mSelMode = this.sequence;
                        column = this.index;
                    }

                    // Inside the sequence the next index is requested; at its last page, page 0 of
                    // the sequence from getPageHeight is requested only when findAndRemovePage
                    // returns true.
                    if (column < bitmapProvider.getSafeSpacing(mSelMode) - 1) {
                        requestPageLoad(mSelMode, column + 1);
                    } else {
                        nextIndex = touchObserver.getPageHeight(mSelMode);
                        if (bitmapProvider.getPageLoader().findAndRemovePage(nextIndex, true)) {
                            requestPageLoad(nextIndex, 0);
                        }
                    }
                }

                view.invalidate();
            } else if (slideDirection == 1) {
                int distance;
                int duration;
                int index = 0;
                int mSelMode = 0;
                if (flingTriggered && !reachedEnd) {
                    distance = -(offsetX + ScreenSize.getScreenWidth());
                    duration = (int) ((float) (-distance) / ScreenSize.getScreenWidth() * 500);
                    scroller.startScroll(offsetX, 0, distance, 0, duration);
                } else {
                    distance = -offsetX;
                    duration = (int) ((float) distance / ScreenSize.getScreenWidth() * 500);
                    scroller.startScroll(offsetX, 0, distance, 0, duration);
                    if (slides.size() >= 1) {
                        mSelMode = slides.get(0).column;
                        index = slides.get(0).row;
                    } else {
                        mSelMode = this.sequence;
                        index = this.index;
                    }

                    // Before the first page, the previous sequence's last index is requested,
                    // again only when findAndRemovePage returns true.
                    if (index > 0) {
                        requestPageLoad(mSelMode, index - 1);
                    } else {
                        ChapterPager manager = bitmapProvider.getPageLoader();
                        int sequence = mSelMode - 1;
                        if (manager.findAndRemovePage(sequence, true)) {
                            requestPageLoad(sequence, bitmapProvider.getSafeSpacing(sequence) - 1);
                        }
                    }
                }

                view.invalidate();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles every touch and always returns true. pageTurning marks a gesture as ignored: once
     * set by the gesture detector, a menu tap or a selection code, DOWN and MOVE work is skipped
     * until ACTION_UP or ACTION_CANCEL clears it. While pendingLayout is on, the gesture edits a
     * text selection instead of turning pages.
     */
    @Override
    public boolean dispatchTouch(MotionEvent event) {
        if (pageManager == null || touchObserver == null) {
            return true;
        }

        if (isScrolling) {
            abortAnimation();
        }

        // A down touch with the menu showing and the current page unmarked is consumed and marks
        // the gesture ignored.
        if (!pendingLayout && event.getAction() == MotionEvent.ACTION_DOWN &&
                touchObserver.isMenuShowing() && !isCurrentMarked()) {
            pageTurning = true;
            return true;
        }

        if (gestureDetector.onTouchEvent(event)) {
            lastAction = event.getAction();
            pageTurning = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int type = this.pageManager.getTouchOffset(event);
                this.longPressed = this.pendingLayout && type == RequestCodes.CODE_201;

                logSlide("onTouchEvent is excute   ACTION_DOWN  mDragFlag = " + slideDirection
                        + " mIgnoreAction =" + pageTurning + " mIsSelectedMode = " + pendingLayout);

                if (!pageTurning) {
                    // Clearing cacheEnabled and flipping at each gesture start keeps
                    // animateNextPage and animatePrevPage from animating mid-drag.
                    cacheEnabled = false;
                    flipping = false;
                    if (pendingLayout) {
                        logSlide(" ACTION_DOWN  isTouchDownValid type = " + type);
                        if (type == RequestCodes.CODE_200) {
                            refreshPage2();
                        }  else if (type == RequestCodes.CODE_201) {
                            pageTurning = true;
                        } else if (type == RequestCodes.CODE_204) {
                            pageTurning = true;
                        }
                    } else {
                        downX = (int) event.getX();
                        lastDeltaX = 0;
                        computeDragAnchor(offsetX, downX);
                    }

                    lastAction = MotionEvent.ACTION_DOWN;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pageTurning && lastAction == MotionEvent.ACTION_DOWN) {
                    logSlide("onTouchEvent is excute   ACTION_MOVE  mDragFlag = " + slideDirection
                            + " mIgnoreAction = false event.getx = "
                            + event.getX() + " event.gety = " + event.getY());
                    if (pendingLayout) {
                        Pair touchRange = this.pageManager.getTouchRange(
                                event, this.index, this.sequence);
                        if (touchRange != null) {
                            createPageBitmap(findSlide(sequence, index), true, true,
                                    (PageRegion) touchRange.first, (PageRegion) touchRange.second);
                            view.invalidate();
                        }
                    } else {
                        int wrapDownX = (int) event.getX();
                        int deltaX = wrapDownX - downX;
                        // Moves within 10 px of the down point are ignored. delta is the change
                        // since the last applied move: from downX 500 to 530 gives 30, then to 545
                        // gives 15.
                        if (Math.abs(deltaX) > 10) {
                            int delta = deltaX - lastDeltaX;
                            flipping = true;
                            // At rest or past an edge, the direction is chosen before moving; in
                            // between, the offset moves first and crossing 0 or -screen width
                            // calls updatePageFlip.
                            if (dragAnchor > -1.0F && (offsetX >= 0 || offsetX <= -ScreenSize.getScreenWidth())) {
                                updatePageFlip(wrapDownX);
                                if (keepBackwardPages && keepForwardPages) {
                                    offsetX += delta;
                                }
                            } else {
                                offsetX += delta;
                                if (dragAnchor > -1.0F && (offsetX > 0 || offsetX < -ScreenSize.getScreenWidth())) {
                                    updatePageFlip(wrapDownX);
                                }
                            }

                            // Only when both neighbours are kept is the offset wrapped into range
                            // and lastDeltaX advanced.
                            if (keepBackwardPages && keepForwardPages) {
                                adjustOffsetToPage();
                                lastDeltaX = deltaX;
                                view.invalidate();
                            }
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                downX = -1;
                // In selection mode the release redraws the page with the cache on and schedules
                // the layout; a long press then re-enables normal release handling.
                if (pendingLayout) {
                    cacheEnabled = true;
                    createSlideBitmap(findSlide(sequence, index));
                    view.invalidate();
                    pageTurning = true;
                    // The selection's action menu shows over it once drawn.
                    scheduleLayout();
                    if (longPressed) {
                        refreshPage2();
                        pageTurning = false;
                    }
                }

                // A non-ignored release finishes a drag through startAutoScroll when flipping is
                // on; an ignored release only clears pageTurning.
                if (!pageTurning) {
                    lastAction = MotionEvent.ACTION_UP;
                    cacheEnabled = true;
                    if (flipping) {
                        startAutoScroll();
                    } else {
                        flipping = true;
                    }
                } else {
                    pageTurning = false;
                }

                logSlide(" onTouchEvent is excute ACTION_UP  mIgnoreAction = " + pageTurning +
                        " mIsMoving = " + flipping + " left = " + offsetX);

                break;
            case MotionEvent.ACTION_CANCEL:
                pageTurning = false;
                break;
        }

        return true;
    }

    /**
     * Left of the anchor prepares a forward turn, right of it a backward one, equal does nothing;
     * dispatchTouch calls it only when dragAnchor is above -1.
     */
    public final void updatePageFlip(int downX) {
        if ((float) downX < dragAnchor) {
            animateNextPage();
        } else if ((float) downX > dragAnchor) {
            animatePrevPage();
        }
    }

    /**
     * Ignores the message and only clears isEnabled.
     */
    @Override
    public void sendMessage(Message message) {
        isEnabled = false;
    }

    /**
     * Rebuilds the current tile: negative indices become 0, mark state is stored, and cached tiles
     * are cleared only when no scroll or locked turn may still draw them. postInvalidate may be
     * called from any thread.
     */
    @Override
    public void drawSlide(int sequence, int index, short type, String markType, int[] values) {
        try {
            index = Math.max(index, 0);
            this.state = type;
            this.noteContent = markType;
            if (slides.size() > 0 && cacheEnabled && !isScrolling && !touchLocked) {
                slides.clear();
            }

            unmarkPages(sequence);
            addMarkedPages(sequence, values);
            Tile tile = new Tile(sequence, index, null);
            addSlide(tile);
            tile.bitmap = createSlideBitmap(tile);
            view.postInvalidate();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Reads sequence and index from the message bundle (0 for a null message or a missing key) and
     * adds a hidden tile rendered by loadPageBitmap.
     */
    @Override
    public void handleSlide(Message message) {
        int sequence = 0;
        int index = 0;
        if (message != null) {
            sequence = message.getData().getInt("sequence");
            index = message.getData().getInt("index");
        }
        Tile tile = new Tile(sequence, index, null);
        tile.hidden = true;
        addSlide(tile);
        tile.bitmap = loadPageBitmap(tile);
        view.invalidate();
    }

    /**
     * Copies the scroller's x into offsetX so the next drag starts from there.
     */
    @Override
    public void abortAnimation() {
        scroller.abortAnimation();
        offsetX = scroller.getCurrX();
    }

    /**
     * While the scroller runs, offsetX follows its x and redraws are requested; on the first call
     * after it stops, touchLocked, isScrolling, reachedEnd and pageTurning are cleared once.
     */
    @Override
    public void reset() {
        boolean scrolling = scroller.computeScrollOffset();
        if (scrolling) {
            offsetX = scroller.getCurrX();
            isScrolling = true;
            view.postInvalidate();
        } else if (isScrolling) {
            logSlide(" computeScroll excute completed");
            touchLocked = false;
            isScrolling = false;
            reachedEnd = false;
            pageTurning = false;
            view.postInvalidate();
        }
    }

    /**
     * For slide type 4 the shadow is drawn only during a drag (cache off, flipping on) or while
     * the scroller settles.
     */
    @Override
    public void drawSlide(Canvas canvas, Tile tile, float left, int top, Paint paint) {
        if (tile == null) {
            return;
        }

        Bitmap bitmap = tile.bitmap;
        if (bitmap == null) {
            return;
        }

        canvas.drawBitmap(bitmap, left, top, paint);
        if (tile.loaded && view instanceof NewSlideView) {
            ((NewSlideView)view).setSlideOffset(left, top);
        }

        if (!BookMarkTipHelper.INSTANCE.isDragActive() && tile.isSelected()) {
            BookMarkTipHelper.INSTANCE.drawBottomTipAtEdge(canvas, left);
        }

        TextHighlighter.getInstance().drawRange(canvas, tile, pageManager, (int)left, 0);
        if(slideType == 4){
            if((!cacheEnabled && flipping) || isScrolling){
                drawShadow(canvas, (int) left);
            }
        }
    }
}
