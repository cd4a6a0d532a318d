/*
 * Owns the reading page's renderer and the bitmaps drawn around it. A ChapterPager lays out pages,
 * a PageBitmapCache built on that pager produces page bitmaps, and this class keeps the content,
 * menu and bottom bitmaps sized through resizeBitmaps. Callers queue or request page bitmaps
 * through the cache and forward touches to the pager. reset clears cached pages and the current
 * page info for re-entry, and recycleBitmaps frees everything on exit.
 */
package app.reader.page;

import android.content.Context;
import android.graphics.Bitmap;

import app.reader.layout.PageConfig;
import app.reader.layout.PageData;
import app.reader.layout.ReadContext;
import app.reader.statusbar.RequestCodes;
import app.readtime.listener.ReadEventDispatcher;
import app.util4.ClickUtils;
import app.util4.DensityUtils;

/**
 * 页面Bitmap管理类，负责：
 * 1.页面的渲染
 * 2.创建Bitmap
 */


public class PageBitmapManager {

    public Bitmap contentBitmap;//正文中间部分的Bitmap

    public final ChapterPager pageLoader;//PageLoader

    /*翻页后Cur页对应的PageConfig*/
    public PageConfig   currentPageInfo;

    /**
     * BOTTOM_HEIGHT in dp converted to pixels; for example, 50 dp at density 3.0 would give 150
     * px.
     */
    public final int navHeight;//底部高度

    public final PageBitmapCache pageRenderer;

    public Bitmap menuBitmap;
    public Bitmap bottomBitmap;

    public final Context context;

    public PageBitmapManager(Context context) {
        this.pageLoader = new ChapterPager(context);
        this.context = context;
        navHeight = DensityUtils.dp2px(context, RequestCodes.BOTTOM_HEIGHT);
        // The pager is built first because the cache is constructed on top of it.
        pageRenderer = new PageBitmapCache(getPageLoader());

    }

    public void queuePage(PageData viewHolder) {
        if (null != viewHolder && pageLoader != null) {
            // Null holders are ignored; otherwise the holder goes to the cache's getPageBitmap and
            // its result is not used.
            pageRenderer.getPageBitmap(viewHolder);
        }
    }

    public void selectPage(int chapterIndex) {
        // Drops any cache work still pending for the given chapter.
        pageRenderer.removePendingByChapter(chapterIndex);
    }

    public void loadPage(ReadContext readContext, final boolean absNext) {
        pageLoader.dispatchTouch(readContext, absNext);
    }

    public boolean tryLoadPage(ReadContext readContext) {
        // Same touch dispatch as loadPage with absNext false, but returns the pager's result.
        return pageLoader.dispatchTouch(readContext, false);
    }

    /**
     * 各种状态信息的重置，适用于退出阅读页和重新进入阅读页的情形
     */
    public void reset() {
        currentPageInfo = null;
        pageRenderer.clearCache();
    }

    public final Bitmap createArgb4444Bitmap(int width, int height) {
        // Catches Throwable so that an OutOfMemoryError ends as null instead of a crash. ARGB_4444
        // uses 2 bytes per pixel, so 1080x1920 needs about 4.1 MB.
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * 释放所有Bitmap资源，退出页面是会调用
     */
    public void recycleBitmaps() {
        // The pager and cache are released first. Each bitmap is then recycled only if it is not
        // already recycled, and its field is set to null so later checks see no bitmap.
        if (null != pageLoader) {
            pageLoader.recycle();
        }
        if (null != pageRenderer) {
            pageRenderer.release();
        }
        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            contentBitmap.recycle();
        }
        if (contentBitmap != null) {
            contentBitmap = null;
        }
        if (menuBitmap != null && !menuBitmap.isRecycled()) {
            menuBitmap.recycle();
        }
        if (menuBitmap != null) {
            menuBitmap = null;
        }
        if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
        }
        if (bottomBitmap != null) {
            bottomBitmap = null;
        }
    }

    public int getSafeSpacing(int index) {
        // Returns 0 only when there is no pager; a zero line size from the pager becomes 1.
        if (pageLoader == null) return 0;
        int spacing = pageLoader.getLineSize(index);
        return spacing == 0 ? 1 : spacing;
    }

    public PageConfig getCurrentPageInfo() {
        return currentPageInfo;
    }

    public int getCurrentPageIndex() {
        return null == currentPageInfo ? -1 : currentPageInfo.pageWidth;
    }

    public int getCurrentPageCount() {
        return null == currentPageInfo ? -1 : currentPageInfo.pageIndex;
    }

    public Bitmap getPageBitmap(PageData viewHolder) {
        return pageRenderer.requestPage(viewHolder);
    }

    public Bitmap createBitmapSized(int width, int height) {
        return pageRenderer.getScreenBitmap(width, height);
    }

    public ChapterPager getPageLoader() {
        return this.pageLoader;
    }

    public final boolean isBitmapValid(Bitmap bmp, int width, int height) {
        return ClickUtils.isBitmapUsable(bmp) && bmp.getWidth() == width && bmp.getHeight() == height;
    }

    public Bitmap ensureBitmap(Bitmap received, int width, int height){
        try{
            Bitmap result = received;
            // Reuses the given bitmap only when it is usable and exactly width x height. Otherwise
            // it allocates a new ARGB_4444 bitmap; for example, wanting 1080x1800 while holding
            // 1080x1920 allocates anew. A failed allocation yields null.
            if (!isBitmapValid(received, width, height)) {
                result = createArgb4444Bitmap(width, height);
            }
            return result;
        }catch(Throwable t){
            t.printStackTrace();
        }
        return null;
    }

    public void resizeBitmaps(int width, int height) {
        // Each bitmap is replaced only if it no longer matches its target size; bottomBitmap's
        // target height is navHeight.
        contentBitmap = ensureBitmap(contentBitmap, width, height);
        menuBitmap = ensureBitmap(menuBitmap, width, ReadingSettings.getInstance().resolveBackgroundColor(context));
        bottomBitmap = ensureBitmap(bottomBitmap, width, navHeight);

    }

    public void setFontSize(int pageSize) {
        pageLoader.setPageMode(pageSize);
    }

    public void setPageListener(ReadEventDispatcher mReader) {
        // Registers the dispatcher as the cache's render callback.
        pageRenderer.setRenderCallback(mReader);
    }
}
