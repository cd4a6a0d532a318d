/*
 * Abstract base for a page-turning reader view. The constructor's GestureDetector sends
 * long-presses into text selection and single taps to drawers, the page provider, the centre menu
 * or a page turn. Turns go through startSlide or onKeyUp, which set pageTurning, flipping and
 * slideDirection and then call a subclass's animateNextPage or animatePrevPage. Bitmaps for the
 * inherited slides tiles come from createPageBitmap through bitmapProvider. postMessage and
 * handleCallback (reached through pageCallback) rebuild, reset or redraw those tiles. onDrawPages
 * draws one tile and relies on initFadeAnimations having created both fade animations first.
 */
package app.read.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Scroller;

import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.NewSlideView;

import app.audio.control.SpeechServiceManager;
import app.audio.control.TextHighlighter;
import app.reader.layout.PageData;
import app.reader.layout.PageRegion;
import app.reader.layout.ReadContext;
import app.reader.layout.Tile;
import app.reader.layout.ViewBounds;
import app.reader.page.DrawerTouchHelper;
import app.reader.page.ReadPageState;
import app.reader.page.ReadingSettings;
import app.reader.page.ScreenSize;
import app.reader.statusbar.ReadTextUtils;
import app.reader.statusbar.RequestCodes;
import app.readtime.listener.ReadEventDispatcher;
import app.readtime.listener.ReadViewControl;
import app.util4.AppPrefs;
import app.util4.ClickUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

/**
 * 翻页视图的基类：处理点击/长按手势、音量键翻页、消息刷新以及淡入淡出绘制。
 */
public abstract class PageSlideView extends SlideView {

    /**
     * 手势检测器，用于响应点击翻页、长按等手势动作。
     */
    public GestureDetector gestureDetector;

    /**
     * 生成页面 Bitmap 时传入的缓存 Bitmap。
     */
    public SoftReference<Bitmap> bitmapCacheFirst, bitmapCacheSecond;

    /**
     * 最近一次自动翻页时所在页面的键（章节序号:页索引）。
     */
    public String currentPageKey;

    /**
     * 点击时复用的触点信息。
     */
    public ReadContext note;

    /**
     * 表示是否已进入动画状态。
     */
    public boolean pageTurning;

    /**
     * 表示当前页面处于异步动画。
     */
    public boolean flipping;

    /**
     * 快速滑动方向与翻页方向一致时为 true。
     */
    public boolean flingTriggered;

    /**
     * 回调接口，接收位图加载完成、章节评论等通知。
     */
    public final ReadEventDispatcher pageCallback = this::handleCallback;

    public boolean isEnabled = true;

    /**
     * Set to true on every tap that passes the idle check and on every volume-key turn.
     * createPageBitmap forwards it to the provider as the loaded flag.
     */
    public boolean cacheEnabled = true;

    // 是否启用点击翻页动画。
    public boolean touchLocked = false;

    /**
     * 页面转入动画使用的透明度参数。
     */
    public final Transformation fadeInTransform = new Transformation();

    /**
     * 页面转出动画使用的透明度参数。
     */
    public final Transformation fadeOutTransform = new Transformation();

    /**
     * 页面转出/转入时绘制使用的 Paint，包含透明度变化。
     */
    public final Paint fadeOutPaint = new Paint(), fadeInPaint = new Paint();

    /**
     * 是否处于翻页动画中；以及页面转入/转出动画引用。
     */
    public boolean animating;
    /**
     * Created by initFadeAnimations and set back to null by onDrawPages once the fade-in ends.
     * onDrawPages reads both animations without a null check, so they must exist before each
     * drawing run.
     */
    public AlphaAnimation fadeInAnimation;
    public AlphaAnimation fadeOutAnimation;

    // 1：上一页，2：下一页。
    public int slideDirection = 0;
    /**
     * startSlide clears slides before turning in a direction only when that direction's flag is
     * true and the click-animation preference is off.
     */
    public boolean keepForwardPages = true;
    public boolean keepBackwardPages = true;
    /**
     * 构造函数，注入 Context 和 View，并配置基础参数。
     *
     * @param context 上下文。
     * @param view    视图容器（用于触发绘制）。
     */
    public PageSlideView(Context context, View view) {
        super(context, view);
        // The scroller is created here so that subclass animations have it available from
        // construction onward.
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // slideDirection 1 with a negative velocityX, or 2 with a positive one, sets the
                // flag. Returning false leaves the fling unconsumed.
                flingTriggered = (slideDirection == 1 && velocityX < 0) || (slideDirection == 2 && velocityX > 0);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long-press selection starts only when the menu is hidden, the view is not
                // sliding, no selection is pending and state is 0. The press must also land on a
                // text line according to the page loader.
                if (!((NewSlideView) view).isMenuShowing() && !((NewSlideView) view).isSliding() && !pendingLayout && state == 0) {
                    if (!bitmapProvider.getPageLoader().isTouchOnLine(sequence, index, e)) {
                        return;
                    }
                    // Both flags are set before the bitmap is built, so createPageBitmap passes
                    // marked=true. The touch point becomes the selection start and the end stays
                    // null.
                    pageTurning = true;
                    pendingLayout = true;
                    Tile info = findSlide(sequence, index);
                    createPageBitmap(info, true, true, new PageRegion(e.getX(), e.getY()), null);
                    view.postInvalidate();
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The order is fixed. A pending selection goes to loadPage. Otherwise, if no turn
                // is running, the tap goes to the drawers, then tryLoadPage, then the centre menu,
                // then a forward turn, then a backward turn. Once the guard passes, the tap is
                // reported as handled even if no branch acts.
                boolean handleSingle = false;
                if (!((NewSlideView) view).isMenuShowing() && !((NewSlideView) view).isSliding()
                        && canSlide(PageSlideView.this)) {
                    cacheEnabled = true;
                    handleSingle = true;
                    // The note is created once and reused for later taps. Its source is
                    // pageCallback, so provider replies about this tap arrive in handleCallback.
                    if (note == null) {
                        note = new ReadContext();
                        note.setSource(pageCallback);
                    }
                    // The chapter is set only when pageManager has state for the sequence;
                    // otherwise the reused note keeps the previous chapter.
                    ReadPageState pageState = pageManager.findPageAt(sequence);
                    if (pageState != null) {
                        note.setChapter(pageState.getChapter());
                    }
                    note.setCount(sequence);
                    note.setLevel(index);
                    note.setEvent(e);
                    note.setLayout(findSlide(sequence, index));
                    note.setPriority(state);
                    // While selection is pending, every accepted tap goes to the provider with
                    // true and never turns the page.
                    if (pendingLayout) {
                        bitmapProvider.loadPage(note, true);
                    } else if (!pageTurning) {
                        if (DrawerTouchHelper.INSTANCE.dispatchTouchToDrawers(note)) {
                            return true;
                        } else if (bitmapProvider.tryLoadPage(note)) {
                            return true;
                        } else {
                            if (ReadTextUtils.isMenuTap(e, ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight())) {
                                touchObserver.showAction(note.getCount(), ReadViewControl.ReadAction.CENTER);
                                return true;
                            } else {
                                // With the full-screen preference on, any tap outside the menu
                                // zone turns forward, so the previous-page zone is never tested.
                                if (AppPrefs.isReadSlideFullScreenPage()
                                        || ReadTextUtils.isNextPageTap(e, ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight())) {
                                    log("NewSlideView ", " gesture click next page");
                                    startSlide(true);
                                    // A tap-driven turn clears any fling match left over from an
                                    // earlier gesture.
                                    flingTriggered = false;
                                    return true;
                                } else if (ReadTextUtils.isPrevPageTap(e, ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight())) {
                                    log("NewSlideView ", " gesture click pre page");
                                    flingTriggered = false;
                                    startSlide(false);
                                    return true;
                                }
                            }
                        }
                    }
                }
                return handleSingle;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        });
        // A null double-tap listener means the double-tap and tap-confirmed overrides above are
        // not called, so taps are handled only in onSingleTapUp.
        gestureDetector.setOnDoubleTapListener(null);
    }

    /**
     * A page may turn only when isIdle is true.
     */
    public static boolean canSlide(PageSlideView holder) {
        return holder.isIdle();
    }

    /**
     * Width and height are the stored screen size, not the view's measured size, so every page
     * bitmap is screen-sized.
     */
    @Override
    public int getWidth() {
        return ScreenSize.getScreenWidth();
    }

    @Override
    public int getHeight() {
        return ScreenSize.getScreenHeight();
    }

    /**
     * 为指定页面生成 Bitmap；页面已加载时只创建空白 Bitmap。
     *
     * @param title   目标页面。
     * @param status  传给绘制参数的标题开关。
     * @param oSelect 传给绘制参数的页码开关。
     * @param start   选区起点，可为 null。
     * @param end     选区终点，可为 null。
     * @return 页面 Bitmap 对象。
     */
    public Bitmap createPageBitmap(Tile title, boolean status, boolean oSelect, PageRegion start, PageRegion end) {
        // A null tile yields null. The tile's entries are cleared first. A tile with loaded set
        // gets a blank screen-sized ARGB_8888 bitmap; any other tile gets a bitmap from
        // bitmapProvider, built from PageData that carries the current flags, both soft-cached
        // bitmaps and the selection endpoints.
        Tile last_title = title;
        if (last_title == null) {
            return null;
        }
        try {
            last_title.getEntries().clear();
            if (last_title.loaded) {
                last_title.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                last_title.bitmap = bitmapProvider.getPageBitmap(new PageData.Builder()
                        .setIndex(last_title.column)
                        .setTotal(last_title.row)
                        .setBitmap(last_title.bitmap)
                        .setHeight(getWidth())
                        .setWidth(getHeight())
                        .setThumbnail(getCachedBitmap(bitmapCacheFirst))
                        .setPreview(getCachedBitmap(bitmapCacheSecond))
                        .setFlagged(false)
                        .setStart(start)
                        .setEnd(end)
                        .setMarked(pendingLayout)
                        .setLoaded(cacheEnabled)
                        .setReady(last_title.loaded)
                        .setTile(last_title)
                        .setShowTitle(status)
                        .setShowPage(oSelect)
                        .setTitle(noteContent)
                        .setHasCover(last_title.isSelected())
                        .build());

            }
        } catch (Throwable e) {
            // A Throwable, including an out-of-memory error, is only logged. The tile then keeps
            // whatever bitmap it held before, and that bitmap is returned.
            logSlide(" getBitmap is error " + e.getMessage());
        }
        return last_title.bitmap;
    }

    /**
     * 获取页面 Bitmap。
     *
     * @param last_title        目标页面。
     * @param status_bar        传给绘制参数的标题开关。
     * @param visible_selection 传给绘制参数的页码开关。
     * @return Bitmap 对象。
     */
    public Bitmap getPageBitmapOptions(Tile last_title, boolean status_bar, boolean visible_selection) {
        // Builds the bitmap with no selection range, so no selection is requested.
        return createPageBitmap(last_title, status_bar, visible_selection, null, null);
    }

    @Override
    public Bitmap createSlideBitmap(Tile slide) {
        // Slide bitmaps are built with both the title flag and the page flag on.
        return getPageBitmapOptions(slide, true, true);
    }

    public Bitmap getPageBitmap(Tile last_title) {
        // Both flags off.
        return getPageBitmapOptions(last_title, false, false);
    }

    public Bitmap loadPageBitmap(Tile last_title) {
        // Title flag off and page flag on.
        return getPageBitmapOptions(last_title, false, true);
    }


    /**
     * Column then row, so column 3 and row 7 give "3:7". refreshCurrentPage compares these keys to
     * avoid turning twice from the same page.
     */
    public final String pageKey(Tile last_title) {
        return last_title.column + ":" + last_title.row;
    }

    //获取bitmap
    public final Bitmap getCachedBitmap(SoftReference<Bitmap> r) {
        // Returns null once the soft reference is gone, so the provider receives no cache bitmap.
        return ClickUtils.isReferenceAlive(r) ? r.get() : null;
    }

    /**
     * Automatic turn while speech highlighting is active. It goes forward only when progress data
     * exists, the current page has not already triggered a turn, the highlight is near the page
     * end and the page is not the chapter's last.
     */
    public final void refreshCurrentPage() {
        final boolean aliveData = TextHighlighter.getInstance().getProgressData() != null;
        if (!aliveData) {
            return;
        }
        final Tile currentTitle = findSlide(sequence, index);
        final String nowKey = pageKey(currentTitle);
        if (TextUtils.equals(currentPageKey, nowKey)) {
            return;
        }
        final boolean isPageEnd = TextHighlighter.getInstance().isNearPageEnd(currentTitle, pageManager);
        if (!isPageEnd) {
            return;
        }
        final boolean isChapterEnd = TextHighlighter.getInstance().isLastPageOfChapter(currentTitle, pageManager);
        if (isChapterEnd) {
            return;
        }
        // Any pending selection is closed first so the turn does not start in selection mode.
        resetIfLoading();
        startSlide(true);
        // The key is recorded after the turn, so repeated calls on the same page do nothing.
        currentPageKey = nowKey;
    }


    // 更新屏幕尺寸；尺寸有变化时释放缓存并重新分配位图。
    public boolean updateLayoutSize(int w, int h) {
        // Runs only when selectable is set and the context is an ActivityRead. Height and width
        // are compared separately, and each change updates ScreenSize and the matching padding.
        if (!selectable)
            return false;
        Context context = this.context;
        ActivityRead mActivity = context instanceof ActivityRead ? (ActivityRead) context : null;
        if (mActivity == null)
            return false;
        boolean layoutChanged = false;
        if (h != ScreenSize.getScreenHeight()) {
            ScreenSize.setScreenHeight(h);
            ReadingSettings.getInstance().setPaddingVertical(ScreenSize.getScreenHeight());
            layoutChanged = true;
        }
        if (w != ScreenSize.getScreenWidth()) {
            ScreenSize.setScreenWidth(w);
            ReadingSettings.getInstance().setPaddingHorizontal(ScreenSize.getScreenWidth());
            layoutChanged = true;
        }

        // When the size changes, the old cached bitmaps are freed, the provider is resized to the
        // new w and h, and then the provider is reset. The return value tells the caller whether
        // any dimension changed.
        if (layoutChanged) {
            refreshPage();
            recycleBitmaps2();
            bitmapProvider.resizeBitmaps(w, h);
            bitmapProvider.reset();
        }
        return layoutChanged;
    }

    /**
     * 语音服务启用时不响应手动翻页。
     *
     * @return 如果不允许翻页则返回 true。
     */
    public final boolean isLoadingDisabled() {
        // True while the speech service is enabled. Both key handlers then return false and leave
        // the key to the system.
        return SpeechServiceManager.getInstance().getServiceEnabled();
    }

    //是否可响应点击。
    public final boolean isIdle() {
        // Taps are accepted when no turn or flip is running. A pending selection also counts as
        // idle, so a tap can close the selection during a turn; for example, pageTurning true with
        // pendingLayout true gives true.
        return (!pageTurning && !flipping) || pendingLayout;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Showing progress sets pageTurning, which makes isIdle false and blocks taps.
        pageTurning = visible;
    }

    /**
     * Posts one redraw as soon as any held tile contains the highlighter's position. A null or
     * empty slides list does nothing.
     */
    public final void postPendingPages() {
        if (slides == null || slides.size() == 0)
            return;
        for (Tile slide : slides) {
            if (TextHighlighter.getInstance().isPositionOnPage(slide, pageManager)) {
                view.postInvalidate();
                return;
            }
        }
    }


    /**
     * Expects slides to be non-null.
     */
    public void logPageHolders(String tag) {
        StringBuilder s2 = new StringBuilder();
        for (int i = 0; i < slides.size(); i++) {
            s2.append(" i = ").append(i).append(" ").append(slides.get(i).row).append(" ").append(slides.get(i).column).append(" bitmap = ").append(slides.get(i).bitmap);
        }
        logSlide(" " + tag + " is excuse pageHolders " + s2);
    }

    @Override
    public boolean handleTouch(MotionEvent e) {
        if (slides == null)
            return false;
        for (int i = 0; i < slides.size(); i++) {
            Tile tile = slides.get(i);
            if (tile.column == sequence && tile.row == index) {
                return tile.loaded;
            }
        }
        return false;
    }

    /**
     * Fade-in runs from 0.3 to 1.0 alpha and fade-out from 1.0 to 0.0, each over 200 ms.
     * Invalidating the view schedules the onDrawPages call that starts both clocks.
     */
    public void initFadeAnimations() {
        fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInAnimation.setDuration(200L);
        fadeOutAnimation.setDuration(200L);
        fadeInAnimation.setInterpolator(new AccelerateInterpolator());
        // Each clock starts at the first
        // getTransformation call in onDrawPages, not here. Only the fade-in accelerates.
        fadeInAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        fadeOutAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        view.invalidate();
    }

    /**
     * Static entry point that turns the given holder's page in the given direction.
     */
    public static void turnPage(PageSlideView holder, boolean forward) {
        holder.startSlide(forward);
    }

    /**
     * Subclasses stop any running turn animation.
     */
    public abstract void abortAnimation();

    /**
     * Subclasses run the animation that moves to the next page.
     */
    public abstract void animateNextPage();

    public abstract void animatePrevPage();

    /**
     * The flags are set first so isIdle turns false before any animation runs. When the
     * click-animation preference is on, a running animation is aborted. When it is off and the
     * direction's keep flag is true, slides is cleared. For example, forward with keepForwardPages
     * true and the preference off clears slides and then calls animateNextPage.
     */
    public final void startSlide(boolean forward) {
        pageTurning = true;
        flipping = true;
        slideDirection = forward ? 2 : 1;//记录方向
        touchLocked = AppPrefs.isReadSlideClickAnimal();
        if (touchLocked) {
            if (animating) {
                log("NewSlideView ", " gesture click abortAnimal");
                abortAnimation();
            }
        }
        if ((forward ? keepForwardPages : keepBackwardPages) && !touchLocked)
            slides.clear();
        if (forward)
            animateNextPage();
        else
            animatePrevPage();
    }

    @Override
    public void startSlide() {
        if (slides.size() > 0) {
            slides.clear();
        }
        Tile info = new Tile(sequence, index, null);
        addSlide(info);
        bitmapProvider.reset();
        info.bitmap = createSlideBitmap(info);
        view.postInvalidate();
    }

    @Override
    public void refreshPage2() {
        // Leaves selection mode by clearing pendingLayout and stopping page loading. It then
        // rebuilds the current tile's bitmap without a selection range. invalidate is called
        // directly, so the caller must be on the UI thread.
        pageTurning = true;
        pendingLayout = false;
        pageManager.stopLoading();
        Tile last_title = findSlide(sequence, index);
        createSlideBitmap(last_title);
        view.invalidate();
    }

    /**
     * 处理有章节刷新的请求。
     *
     * @param msg 消息对象。
     */
    public final void handleChapterUpdate(Message msg) {
        // msg.obj must be a Chapter. Slides are refreshed if any held tile belongs to that
        // chapter. If the provider's current page is in the chapter and is one of its last two
        // pages, that page is requested again; for example, with 10 pages, index 8 or 9 triggers
        // the request.
        Object obj = msg.obj;
        if (!(obj instanceof Chapter)) {
            return;
        }
        Chapter chapter = (Chapter) obj;
        boolean shouldRefreshSlides = false;
        for (int i = 0; i < slides.size(); i++) {
            Tile entry = slides.get(i);
            if (entry.column == chapter.getSequence()) {
                shouldRefreshSlides = true;
            }
        }
        if (shouldRefreshSlides) {
            refreshSlides();
        }
        if (bitmapProvider.getCurrentPageInfo() != null && bitmapProvider.getCurrentPageCount() == chapter.getSequence()) {
            final int pageCount = bitmapProvider.getCurrentPageCount();
            final int pageIndex = bitmapProvider.getCurrentPageIndex();
            int totalPages = getPageCount(chapter.getSequence());
            boolean nearEnd = pageIndex == totalPages - 2 || pageIndex == totalPages - 1;
            if (nearEnd) {
                requestPageLoad(pageCount, pageIndex);
            }
        }
        logSlide(" noticeView UPDATE_VIEW ");
    }

    /**
     * 处理当前页面的重绘请求。
     */
    public final void refreshCurrentHolder() {
        // Rebuilds only the first tile at the current position. If none matches, nothing happens.
        for (int i = 0; i < slides.size(); i++) {
            Tile entry = slides.get(i);
            if (entry.column != sequence || entry.row != index) {
                continue;
            }
            entry.bitmap = createSlideBitmap(entry);
            break;
        }
    }

    /**
     * 处理章节变动通知。
     *
     * @param msg 消息对象，obj 中带有原始章节 ID。
     */
    public final void handleChapterSwitch(Message msg) {
        // msg.obj must be a Bundle. A missing "oldChapterId" reads as 0. The chapter is reloaded
        // only if the current tile is the last page of that old chapter and the context is an
        // ActivityRead.
        if (msg == null) {
            return;
        }
        Object arg = msg.obj;
        if (!(arg instanceof Bundle)) {
            return;
        }
        int oldKey = ((Bundle) arg).getInt("oldChapterId");
        Tile current = findSlide(sequence, index);
        boolean needsClose = TextHighlighter.getInstance().isLastPageOfChapterId(current, pageManager, oldKey);
        if (!needsClose) {
            return;
        }
        if (!(context instanceof ActivityRead)) {
            return;
        }
        ActivityRead activity = (ActivityRead) context;
        activity.reloadCurrentChapter();
    }

    //长按选择状态下先退出选择
    public final void resetIfLoading() {
        // Closes a pending selection and its popup before a turn; it does nothing otherwise.
        if (pendingLayout) {
            refreshPage2();
            dismissPopup();
        }
    }

    /**
     * 处理回调事件，包括位图加载完成、章节评论等。
     *
     * @param code 回调代码。
     * @param obj  附加数据。
     */
    private void handleCallback(int code, Object[] obj) {
        // Provider events keyed by code. Code 2 drops all tiles and pages. Code 8 carries column,
        // row and bitmap and assigns the bitmap to every matching tile. Code 5 hides a page by
        // index. Code 3 rebuilds the tile at a ReadContext's position. Codes 11 and 17 forward
        // actions to touchObserver.
        switch (code) {
            case 2:
                slides.clear();
                bitmapProvider.reset();
                this.touchObserver.clearPages();
                break;
            case 8:
                if (obj == null)
                    break;
                int column = (int) obj[0];
                int row = (int) obj[1];
                logSlide(" ReadCallback.ON_BITMAP_LOADED sequence = " + column + " index  = " + row);
                logPageHolders(" callBack ");
                for (Tile slide : slides) {
                    if (slide.column == column && slide.row == row) {
                        slide.bitmap = (Bitmap) obj[2];
                        view.postInvalidate();
                    }
                }
                break;
            case 5:
                // A missing payload or a wrong element type throws here; the exception is printed
                // and the event is dropped.
                try {
                    int indexs = (int) obj[0];
                    touchObserver.hidePage(indexs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                touchObserver.refreshView();
                break;
            case 3:
                if (obj == null)
                    return;
                if (!(obj[0] instanceof ReadContext))
                    return;
                ReadContext noteObj = (ReadContext) obj[0];
                int position = noteObj.getCount();
                int length = noteObj.getLevel();
                // Only the first tile at the note's count and level is rebuilt, followed by one
                // redraw.
                for (int i = 0; i < slides.size(); i++) {
                    if (slides.get(i).column != position || slides.get(i).row != length)
                        continue;
                    slides.get(i).bitmap = createSlideBitmap(slides.get(i));
                    view.postInvalidate();
                    break;
                }
                break;
            case 11:
                if (!(obj[0] instanceof ReadContext))
                    return;
                ReadContext readContext = (ReadContext) obj[0];
                touchObserver.runAction(readContext.getCount(), ReadViewControl.ReadAction.SECTION_COMMENT, readContext);
                break;
            case 17:
                // A null or empty payload becomes null, which fails the ViewBounds check and ends
                // the call.
                Object target = obj != null && obj.length > 0 ? obj[0] : null;
                if (!(target instanceof ViewBounds))
                    return;
                ViewBounds bounds = (ViewBounds) target;
                if (touchObserver != null)
                    touchObserver.runAction(bounds.getState(), ReadViewControl.ReadAction.TO_ROLE, target);
                break;
        }
    }

    public void requestPageLoad(int column, int row) {
        // Requests the page asynchronously with the flagged flag set and no tile or target bitmap.
        // Its ready and cover flags come from the page's mark and validity state.
        final PageData entry = new PageData.Builder()
                .setIndex(column)
                .setTotal(row)
                .setHeight(getWidth())
                .setWidth(getHeight())
                .setThumbnail(getCachedBitmap(bitmapCacheFirst))
                .setReady(isPageMarked(column, row))
                .setPreview(getCachedBitmap(bitmapCacheSecond))
                .setFlagged(true)
                .setHasCover(isPageValid(column, row))
                .build();
        bitmapProvider.queuePage(entry);
    }

    public Tile ensurePageValid(Tile slide) {
        // A null tile is returned as is. A tile whose bitmap is no longer usable is replaced by a
        // new tile at the same position with a fresh bitmap; the caller must use the returned
        // tile.
        if (slide != null && !ClickUtils.isBitmapAlive(slide.bitmap)) {
            Tile renewed = new Tile(slide.column, slide.row, null);
            addSlide(renewed);
            renewed.bitmap = createSlideBitmap(renewed);
            return renewed;
        }
        return slide;
    }

    @Override
    public void postMessage(Message msg) {
        // Dispatches on msg.arg1. Each branch returns, so every message is handled by at most one
        // branch, and unknown codes are ignored.
        if (msg == null) {
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_101) {
            handleChapterUpdate(msg);
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_102) {
            if (msg.obj instanceof Bundle) {
                Bundle args = (Bundle) msg.obj;
                int nextSequence = args.getInt("sequence");
                int nextIndex = args.getInt("index");
                // A page count of 0 or less clamps the index to 0.
                int pageCount = bitmapProvider.getSafeSpacing(nextSequence);
                // The index is clamped to the last page: index 30 with 25 pages becomes 24.
                setSequence(nextSequence, Math.min(nextIndex, Math.max(pageCount - 1, 0)));
            }
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_120) {
            //重绘，改变配色
            for (int i = 0; i < slides.size(); i++) {
                Tile entry = slides.get(i);
                ReadPageState state = pageManager.findPageAt(entry.column);
                if (state != null && state.isPageStyleChanged()) {
                    entry.bitmap = createSlideBitmap(entry);
                }
            }
            refreshPageCache();
            view.postInvalidate();
            return;
        }
        // Every held tile is rebuilt without resetting the provider.
        if (msg.arg1 == RequestCodes.CODE_103 || msg.arg1 == RequestCodes.CODE_113) {
            for (int i = 0; i < slides.size(); i++) {
                Tile tile = slides.get(i);
                tile.bitmap = createSlideBitmap(tile);
            }
            view.postInvalidate();
            return;
        }
        // Marks the end-page state, then starts over with a provider reset and a single tile at
        // the current position.
        if (msg.arg1 == RequestCodes.CODE_104 || msg.arg1 == RequestCodes.CODE_105 || msg.arg1 == RequestCodes.CODE_116 || msg.arg1 == RequestCodes.CODE_117 || msg.arg1 == RequestCodes.CODE_106) {
            ((NewSlideView) view).setEndPageState(this);
            slides.clear();
            bitmapProvider.reset();
            Tile currentSlide = new Tile(sequence, index, null);
            addSlide(currentSlide);
            currentSlide.bitmap = createSlideBitmap(currentSlide);
            view.postInvalidate();
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_107) {
            bitmapProvider.reset();
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_109) {
            refreshPageCache();
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_110) {
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_108) {
            slides.clear();
            bitmapProvider.reset();
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_114) {
            bitmapProvider.reset();
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_119) {
            refreshCurrentHolder();
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_115 || msg.arg1 == RequestCodes.CODE_118) {
            // Code 115 resets the provider before the rebuild and requests the current page again
            // afterward; code 118 skips both steps. In both cases only tiles whose chapter
            // pageManager still has are rebuilt.
            if (msg.arg1 == RequestCodes.CODE_115)
                bitmapProvider.reset();
            for (int i = 0; i < slides.size(); i++) {
                Tile entry = slides.get(i);
                if (pageManager.hasPage(entry.column)) {
                    entry.bitmap = createSlideBitmap(entry);
                }
            }
            if (msg.arg1 == RequestCodes.CODE_115)
                refreshPageCache();
            view.postInvalidate();
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_111) {
            // Clearing the key lets the automatic turn fire again. msg.obj must parse as an
            // integer chapter sequence, which is opened at page 0 as a hidden tile.
            currentPageKey = null;
            if (msg.obj != null) {
                int targetSequence = Integer.parseInt(msg.obj.toString());
                slides.clear();
                setSequence(targetSequence, 0);
                Tile currentSlide = new Tile(targetSequence, 0, null);
                addSlide(currentSlide);
                currentSlide.hidden = true;
                currentSlide.bitmap = createSlideBitmap(currentSlide);
                view.postInvalidate();
            }
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_300 || msg.arg1 == RequestCodes.CODE_301 || msg.arg1 == RequestCodes.CODE_302 || msg.arg1 == RequestCodes.CODE_303) {
            handleMessageWithMarks(msg);

            return;
        }
        if (msg.arg1 == RequestCodes.CODE_400) {
            // Checks for an automatic turn first, then redraws if the highlighted position is on a
            // held tile.
            refreshCurrentPage();
            postPendingPages();
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_410) {
            handleChapterSwitch(msg);
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_420) {
            view.postInvalidate();
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_430) {
            refreshSlides();
        }
    }

    /**
     * 为当前页重新请求加载。
     */
    public void refreshPageCache() {
        // Does nothing when the provider has no current page or reports -1 for either the count or
        // the index.
        if (bitmapProvider.getCurrentPageInfo() != null) {
            final int pageCount = bitmapProvider.getCurrentPageCount();
            final int pageIndex = bitmapProvider.getCurrentPageIndex();
            if (pageCount == -1 || pageIndex == -1) {
                return;
            }
            requestPageLoad(pageCount, pageIndex);
        }
    }

    /**
     * 清除旧的位图缓存引用。
     */
    public void recycleBitmaps2() {
        // Each cached bitmap is recycled and its reference set to null, so getCachedBitmap returns
        // null afterward. Errors are only logged.
        try {
            if (ClickUtils.isReferenceAlive(bitmapCacheFirst)) {
                bitmapCacheFirst.get().recycle();
                bitmapCacheFirst = null;
            }
            if (ClickUtils.isReferenceAlive(bitmapCacheSecond)) {
                bitmapCacheSecond.get().recycle();
                bitmapCacheSecond = null;
            }
        } catch (Exception e) {
            logSlide("" + e.getMessage());
        }
    }


    /**
     * Requires both fade animations and a non-empty slides list. Both animations are sampled at
     * the same moment; for example, a transform alpha of 0.5 becomes a paint alpha of 127.
     */
    public void onDrawPages(Canvas onCanvas) {
        Tile last_title;
        pageTurning = true;
        long currentTime = System.currentTimeMillis();
        boolean inAnimation = fadeInAnimation.getTransformation(currentTime, fadeInTransform);
        fadeOutAnimation.getTransformation(currentTime, fadeOutTransform);
        //更新alpha百分比
        fadeInPaint.setAlpha((int) (fadeInTransform.getAlpha() * 255));
        fadeOutPaint.setAlpha((int) (fadeOutTransform.getAlpha() * 255));
        // Going forward draws the second tile when there is one and otherwise the first; going
        // backward always draws the first. The position then moves to the drawn tile.
        if (slideDirection == 2) {
            last_title = slides.size() > 1 ? slides.get(1) : slides.get(0);
        } else {
            last_title = slides.get(0);
        }
        drawSlide(onCanvas, last_title, 0f, 0, null);
        setSequence(last_title.column, last_title.row);
        // While the fade-in runs, the view keeps invalidating itself for the next frame. When it
        // ends, both animations are dropped and pageTurning is cleared, which lets taps back in.
        if (inAnimation) {
            view.invalidate();
        } else {
            fadeOutAnimation = fadeInAnimation = null;
            pageTurning = false;
        }
    }

    @Override
    public void invalidatePage() {
    }

    // @@ Touch&Volume.

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        if (isLoadingDisabled())
            return false;
        // Volume keys are consumed on key-down only when volume-key reading is on; onKeyUp
        // decides whether to turn.
        if (AppPrefs.isVolumeKeyboardRead()
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
            return true;
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        // A pending selection consumes every key-up without turning the page. Without the
        // volume-key preference, keys pass through.
        if (isLoadingDisabled())
            return false;
        if (pendingLayout)
            return true;
        if (!AppPrefs.isVolumeKeyboardRead())
            return false;
        // Sets the same direction, flip and animation flags as startSlide, but pageTurning and the
        // keep flags are left untouched. Slides is cleared only when the click-animation
        // preference is off.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            slideDirection = 2;
            flipping = true;
            cacheEnabled = true;
            touchLocked = AppPrefs.isReadSlideClickAnimal();
            if (!touchLocked)
                slides.clear();
            animateNextPage();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            slideDirection = 1;
            flipping = true;
            cacheEnabled = true;
            touchLocked = AppPrefs.isReadSlideClickAnimal();
            if (!touchLocked)
                slides.clear();
            animatePrevPage();
            return true;
        }
        return false;
    }

    @Override
    public void refreshPage() {
        logSlide(" SlideView freeMemory");
        try {
            recycleBitmaps2();
        } catch (Exception e) {
            logSlide("" + e.getMessage());
        }
        System.gc();
    }

    /**
     * A null obj is ignored. Code 303 carries a chapter number as text to unmark. The other codes
     * carry a Bundle with "sequence" and a "marks" list to set, add or remove.
     */
    public final void handleMessageWithMarks(Message msg) {
        if (msg.obj == null) {
            return;
        }
        if (msg.arg1 == RequestCodes.CODE_303) {
            unmarkPages(Integer.parseInt(msg.obj.toString()));
            return;
        }
        Bundle cacheArgs = (Bundle) msg.obj;
        int sequence = cacheArgs.getInt("sequence");
        int[] marks = ReadTextUtils.parseIntArray(cacheArgs.getString("marks"));
        boolean handled = false;
        if (msg.arg1 == RequestCodes.CODE_302) {
            handled = markPages(sequence, marks) > 0;
        } else if (msg.arg1 == RequestCodes.CODE_300) {
            handled = addMarkedPages(sequence, marks) > 0;
        } else if (msg.arg1 == RequestCodes.CODE_301) {
            handled = removeMarkedPages(sequence, marks) > 0;
        }
        // Tiles are rebuilt only when the operation reports at least one changed page, and each
        // tile's selected flag is refreshed first.
        if (!handled) {
            return;
        }
        for (Tile slide : slides) {
            slide.setSelected(isPageValid(slide.column, slide.row));
            slide.bitmap = createSlideBitmap(slide);
        }
        // If the provider's current page is now valid, the provider is reset and that page is
        // requested again.
        if (isPageValid(bitmapProvider.getCurrentPageCount(), bitmapProvider.getCurrentPageIndex())) {
            bitmapProvider.reset();
            refreshPageCache();
        }
        view.postInvalidate();
    }

    @Override
    public ReadEventDispatcher getCallBack() {
        return pageCallback;
    }
    @Override
    public void sendEvent(int code, ReadViewControl.ReadAction state, Object obj) {
        // Events are dropped when no touchObserver is set.
        if (touchObserver != null) {
            touchObserver.runAction(code, state, obj);
        }
    }
}
