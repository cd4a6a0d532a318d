/*
 * Draws the overlay shown in place of chapter text when a chapter cannot be displayed normally,
 * and decides whether a tap lands on it. The reader sets the book, the chapter and the two page
 * drawers through setters, then calls draw with a state code. Load-failure states draw a retry
 * hint and record its hit box in textBounds. State 7 draws an expired notice, and -1 hands off to
 * a PageItem chosen by account status. tryClick then reads the stored state and textBounds, so it
 * answers only for what draw painted last.
 */
package app.reader.chapterbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;

import account.AccountManager;
import analytics.events.EventTracker;
import app.reader.layout.ReadContext;
import app.reader.layout.Tile;
import app.reader.page.ReadPageState;
import app.reader.page.ReadingSettings;
import app.theme.ThemeResources;
import app.util4.AppPrefs;
import app.util4.DensityUtils;
import app.util4.DisplayUtils;

/**
 * 功能：阅读页章节购买遮罩绘制器。
 * </p>
 * 做什么：负责绘制章节购买遮罩相关界面。
 * </p>
 * 核心职责：绘制加载失败、到期解约等状态提示，委托绘制 VIP 章节页面，处理点击区域判定，持有遮罩所需的书籍/章节状态。
 */
public class ChapterOverlayDrawer {

    /**
     * Density-scaled size; the retry hint's hit box extends this far above and below the text
     * baseline.
     */
    public static final int ICON_SIZE = DisplayUtils.scaleIntByAppDensity(35);

    /**
     * Hit box of the last drawn retry hint; reset in place on each draw rather than reallocated.
     */
    public final RectF textBounds;
    public Paint paint;

    public final ReadingSettings readConfig;
    public final Context context;

    /**
     * Resource maps keyed 0 when AppPrefs.isAppDayNightMode() is true and 1 otherwise. Within each
     * map, key 0 holds the text color and key 8 the notice image.
     */
    public final SparseArray<SparseIntArray> colorResources = new SparseArray<>();
    /**
     * Last state passed to draw or setState; tryClick accepts only 1, 3, 4 and -1.
     */
    public short state;
    public Book book;
    public Chapter chapter;
    public PageItem dayDrawer;
    public PageItem nightDrawer;
    public Bitmap retryBitmap;
    public Bitmap expiredBitmap;

    /**
     * data is not stored; all settings come from the ReadingSettings singleton.
     */
    public ChapterOverlayDrawer(Context context, ReadPageState data) {
        this.context = context;
        this.readConfig = ReadingSettings.getInstance();
        textBounds = new RectF();
        initColors();
        initPaint();
    }

    /**
     * Returns true and dispatches event 5 with the touch time only when three things hold: the tap
     * is on this chapter, the state shows a tappable hint, and the point is inside textBounds. A
     * null chapter throws inside the try and yields false.
     */
    public boolean tryClick(ReadContext readContext) {
        try {
            // A context whose count differs from this chapter's sequence belongs to another
            // chapter and is ignored.
            if (readContext.getCount() != chapter.getSequence()) {
                return false;
            }
            if (state != 1 && state != 3 && state != 4 && state != -1) {
                return false;
            }
            if (isTouchInside(readContext)) {
                readContext.getSource().dispatch(5, (int) readContext.getTime());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The state is stored, so tryClick tests the last drawn state. States 1, 3 and 4 draw the
     * reload hint and send a tracking event on every draw. State 7 draws the expired notice, -1
     * delegates to a page drawer, and any other state draws nothing. The page renderer draws on
     * its own thread while the main thread may release the page (recycleBitmaps): both take this
     * drawer's lock, so an icon is not recycled while it is drawn.
     */
    public synchronized void draw(Canvas canvas, short state, Tile tile) {
        this.state = state;
        switch (state) {
            case 1:
            case 3:
            case 4:
                drawReloadHint(canvas);
                if (chapter != null) {
                    EventTracker.trackLoadPermissionFail(chapter.getBookId(), chapter.getChapterId(), state);
                }
                break;
            case 7:// 到期解约的书籍
                drawExpiredHint(canvas);
                break;
            case -1:
                // The page drawers receive the chapter, so nothing is drawn until one is set.
                if (chapter == null) {
                    return;
                }
                drawPageBackground(canvas,tile);
                break;
            default:
                break;
        }
    }

    /**
     * Passes a copy, so the check cannot alter the shared bounds.
     */
    public final boolean isTouchInside(ReadContext readContext) {
        return isPointInArea(readContext, new RectF(textBounds));
    }

    public final void drawReloadHint(Canvas canvas) {
        // Resets the shared paint's alignment before this method overrides it.
        initPaint();
        int textSize = DensityUtils.dpToPxInt(context, 14);
        canvas.save();
        // letterSpacing is the horizontal centre for both the text and the icon: half of
        // getPaddingHorizontal.
        int letterSpacing = readConfig.getPaddingHorizontal() / 2;
        float top = computeTopOffset(context, 0.48f);
        // The hit box spans ICON_SIZE above and below the baseline. For example, with ICON_SIZE at
        // 105 px and top at 600, it covers 495 to 705 vertically, between 100 dp and
        // getPaddingHorizontal minus 100 dp horizontally.
        textBounds.set(DensityUtils.dpToPxInt(context, 100), top - ICON_SIZE, readConfig.getPaddingHorizontal() - DensityUtils.dpToPxInt(context, 100), top + ICON_SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(resolveColor(ThemeResources.getColorArray().get(38)));
        canvas.drawText("加载失败点击重试", letterSpacing, top, paint);
        retryBitmap = BitmapFactory.decodeResource(context.getResources(), ThemeResources.getColorArray().get(108));
        // The icon's bottom edge sits 18 dp above the text baseline, centred on the same x.
        float bitmapTop = top - DensityUtils.dpToPxInt(context, 18) - retryBitmap.getHeight();
        canvas.drawBitmap(retryBitmap, letterSpacing - retryBitmap.getWidth() / 2.0f, bitmapTop, null);
        canvas.restore();
    }



    public final void drawPageBackground(Canvas canvas, Tile tile) {
        // With a valid account dayDrawer (the buy bar) draws; without one, nightDrawer (the log-in
        // guide) draws. A null drawer draws nothing.
        if (AccountManager.getInstance().hasValidAccount()) {
            if (dayDrawer != null) {
                dayDrawer.draw(canvas, tile,chapter, book, null);
            }
        } else {
            if (nightDrawer != null) {
                nightDrawer.draw(canvas, tile,chapter, book, null);
            }
        }
    }

    public final void drawExpiredHint(Canvas canvas) {
        // The layout builds upward: each line moves the baseline up by one text size plus a gap,
        // so lines are drawn bottom to top and the icon ends up on top. At 3x density (42 px text)
        // from a start of 1000, the lines sit at 958, 901 and 817, and the icon's top at 751 minus
        // its height.
        SparseIntArray colors = getColorsForMode();
        initPaint();
        canvas.save();
        int textSize = DensityUtils.dpToPxInt(context, 14);
        int letterSpacing = readConfig.getPaddingHorizontal() / 2;
        float scaledTextSize;
        float baseline = computeTopOffset(context, 0.6f);
        scaledTextSize = textSize;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(scaledTextSize);
        paint.setColor(resolveColor(colors.get(0)));
        baseline -= scaledTextSize;
        canvas.drawText("请继续关注我站其他作品", letterSpacing, baseline, paint);
        baseline -= DensityUtils.dpToPxInt(context, 5);
        baseline -= scaledTextSize;
        canvas.drawText("此书已到期解约，不再提供后续内容", letterSpacing, baseline, paint);
        baseline -= DensityUtils.dpToPxInt(context, 14);
        baseline -= scaledTextSize;
        paint.setColor(resolveColor(ThemeResources.getColorArray().get(38)));
        canvas.drawText("加载失败点击重试", letterSpacing, baseline, paint);
        // Decoded once and cached; a later day/night switch keeps this image until recycleBitmaps
        // clears it.
        if (expiredBitmap == null) {
            expiredBitmap = BitmapFactory.decodeResource(context.getResources(), colors.get(8));
        }
        baseline -= DensityUtils.dpToPxInt(context, 8);
        baseline -= scaledTextSize;
        baseline -= expiredBitmap.getHeight();
        canvas.drawBitmap(expiredBitmap, letterSpacing - expiredBitmap.getWidth() / 2.0f, baseline, null);
        canvas.restore();
    }

    /**
     * True only for state -1 on a VIP chapter whose status is not 1, for a user with a valid
     * account whose total assets are at least the chapter price cast to int.
     */
    public boolean shouldShowVipHint(int status) {
        return status == -1 && chapter != null && AccountManager.getInstance().hasValidAccount()
                && AccountManager.getTotalAssets() >= getChapterPriceInt(chapter)
                && chapter.getVip() == 1 && chapter.getStatus() != 1;
    }

    public final boolean isPointInArea(ReadContext readContext, RectF area) {
        if (area == null || readContext == null || readContext.getEvent() == null) {
            return false;
        }
        float x = readContext.getEvent().getX();
        float y = readContext.getEvent().getY();
        // When the context is selected, the box is moved vertically by getBounds().top while left
        // and right stay as they are; an empty or inverted box never matches.
        if (readContext.isSelected()) {
            float top = area.top;
            float left = area.left;
            float right = area.right;
            float bottom = area.bottom;
            top += readContext.getBounds().top;
            bottom += readContext.getBounds().top;
            return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
        }
        // RectF.contains is also false for an empty box.
        return area.contains(x, y);
    }

    public final int getChapterPriceInt(Chapter chapter) {
        return (int) chapter.getPrice();
    }

    /**
     * Both fields are cleared after recycling, so the next draw of each hint decodes a fresh
     * bitmap.
     */
    public synchronized void recycleBitmaps() {
        if (expiredBitmap != null) {
            expiredBitmap.recycle();
            expiredBitmap = null;
        }
        if (retryBitmap != null) {
            retryBitmap.recycle();
            retryBitmap = null;
        }
    }

    public float computeTopOffset(Context context, float ratio) {
        // Returns ratio times the vertical padding, using 0.7 instead of ratio when the saved
        // orientation is 1, and subtracts the resolveBackgroundColor value in double-page mode.
        // For example, ratio 0.48 with padding 1000 gives 480.
        boolean screenHorizontal = AppPrefs.getReadScreenOrientation() == 1;
        int navBarInset = ReadingSettings.getInstance().resolveBackgroundColor(context);
        ReadingSettings readConfig = ReadingSettings.getInstance();
        int doublePagePenalty = readConfig.isDoublePage() ? -navBarInset : 0;
        float offsetRatio = screenHorizontal ? 0.7f : ratio;
        int topPadding = (int) (offsetRatio * readConfig.getPaddingVertical());
        return doublePagePenalty + topPadding;
    }

    public final int resolveColor(@ColorRes int resource) {
        return ContextCompat.getColor(context, resource);
    }

    public short getState() {
        return state;
    }

    public void initPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
    }

    public final SparseIntArray getColorsForMode() {
        // initColors fills keys 0 and 1, which are the only keys this lookup uses.
        int mode = AppPrefs.isAppDayNightMode() ? 0 : 1;
        return colorResources.get(mode);
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public void setState(short state) {
        this.state = state;
    }

    public void setDrawers(PageItem dayDrawer, PageItem nightDrawer) {
        this.dayDrawer = dayDrawer;
        this.nightDrawer = nightDrawer;
    }

    /**
     * Called from the constructor, so getColorsForMode always finds an entry; drawExpiredHint
     * reads key 0 as a color and key 8 as a drawable.
     */
    public final void initColors() {
        SparseIntArray dayColors = new SparseIntArray();
        dayColors.put(0, 2131100646);
        dayColors.put(8, 2131231789);
        colorResources.put(0, dayColors);

        SparseIntArray nightColors = new SparseIntArray();
        nightColors.put(0, 2131099918);
        nightColors.put(8, 2131231313);
        colorResources.put(1, nightColors);
    }
}
