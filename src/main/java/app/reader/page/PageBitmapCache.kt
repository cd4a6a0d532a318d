/*
 * Caches rendered page bitmaps for a ChapterPager and renders missing pages on one background
 * thread. getPage returns a cached bitmap when its entry is still valid and reports it to the
 * render callback. On a miss it queues preloadPage and returns a fallback: the page's own bitmap
 * or a background-only placeholder. A render paints the background and lets the manager draw the
 * page. postBitmap then hops to the main thread, caches a PageConfig snapshot of the bitmap and
 * current preferences, clears the page's pending mark and reports the page.
 */
package app.reader.page

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.LruCache
import app.readtime.listener.ReadEventDispatcher
import app.reader.layout.PageConfig
import app.reader.layout.PageData
import app.util4.AppPrefs
import app.util4.SafeThreadPoolExecutor
import app.util4.ThreadPoolManager
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class PageBitmapCache(private val manager: ChapterPager) {
    /**
     * Pages requested but not yet posted, keyed like the cache; concurrent because the render
     * thread adds entries and the main thread removes them.
     */
    private val pendingDraws: ConcurrentHashMap<String, PageData> = ConcurrentHashMap()
    /**
     * Holds up to 10 entries, since each counts as one. Soft references may be cleared under
     * memory pressure, which getCacheEntry reports as a miss.
     */
    private val bitmapCache: LruCache<String, SoftReference<PageConfig>> = LruCache(10)
    private var renderCallback: ReadEventDispatcher? = null
    private var lastPageIndex: Int = 0
    /**
     * Reusable background-only placeholder; skinBg and isDayNightMode record the preferences it
     * was painted with.
     */
    private var screenBitmap: Bitmap? = null
    /**
     * One thread with an unbounded queue, so renders run one at a time in submission order.
     */
    private val renderExecutor: SafeThreadPoolExecutor = SafeThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue(), ThreadPoolManager.NamedThreadFactory()
    )
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var skinBg: Int = AppPrefs.getSkinBg()
    private var isDayNightMode: Boolean = AppPrefs.isAppDayNightMode()
    private var lastChapterId: Int = 0

    fun setRenderCallback(callBack: ReadEventDispatcher) {
        renderCallback = callBack
    }

    fun getPageBitmap(pageData: PageData?): Bitmap? {
        // Cleared so that getPage may serve a cached bitmap, which it does only when showTitle is
        // false.
        pageData?.let { it.showTitle = false }
        return getPage(pageData)
    }

    fun preloadPage(pageData: PageData) {
        // Empty sizes cannot back a bitmap, and a negative total is rejected as well.
        if (pageData.height <= 0 || pageData.width <= 0 || pageData.total < 0) {
            return
        }
        // Drawing goes on only when canStartDraw returns false, meaning the manager already has a
        // page at this index; otherwise the request is only recorded as pending.
        if (canStartDraw(pageData)) return
        drawAsync(pageData)
    }

    fun requestPage(data: PageData?): Bitmap? {
        return getPage(data)
    }

    fun removePendingByChapter(chapterId: Int) {
        val iterator = pendingDraws.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val key = entry.key
            if (TextUtils.equals(key.split("_")[0], chapterId.toString())) {
                iterator.remove()
                if (getCachedBitmap(entry.value) != null) return
                renderExecutor.execute { drawAsync(entry.value) }
            }
        }
    }

    fun canStartDraw(pageData: PageData): Boolean {
        if (manager.findPageAt(pageData.index) != null) return false
        putPending(pageData)
        return true
    }

    fun clearCache() {
        bitmapCache.evictAll()
    }

    fun getCachedBitmap(pageData: PageData): Bitmap? {
        val cached = getCacheEntry(pageData) ?: return null
        // An entry counts only if its width and bitmap still fit the page and PageConfig.matches
        // accepts it. A failing entry is evicted so it is not checked again.
        if (isEntryValid(pageData, cached) && PageConfig.matches(cached, pageData.index, pageData.total)) {
            return cached.bitmap
        }
        bitmapCache.remove(cacheKey(pageData.index, pageData.total))
        return null
    }

    fun drawAsync(pageData: PageData?) {
        drawPageAndPost(pageData!!)
    }

    fun drawPageAndPost(pageData: PageData): Bitmap? {
        val blank = createBlankBitmap(pageData) ?: return null
        var bitmap: Bitmap?
        if (lastChapterId != 0) {
            val cached = bitmapCache.get(cacheKey(lastChapterId, lastPageIndex))?.get()
            bitmap = cached?.bitmap
            if (bitmap == null) {
                return null
            }
        } else {
            bitmap = blank
            val canvas = Canvas(bitmap)
            // A page already marked ready is posted with only the background. A failed drawPage
            // drops the render without posting and leaves its pending mark in place.
            if (!pageData.ready && !manager.drawPage(canvas, pageData)) {
                return null
            }
        }
        // Returned at once; the cache is filled later, when the main thread runs the posted block.
        postBitmap(bitmap, pageData)
        return bitmap
    }

    fun getPage(pageData: PageData?): Bitmap? {
        if (pageData == null) {
            return null
        }
        // Read before getCachedBitmap, which may evict an invalid entry; the stale entry is still
        // used for the theme check below.
        val cacheEntry = getCacheEntry(pageData)
        val cachedBitmap = getCachedBitmap(pageData)
        if (cachedBitmap != null && !pageData.showTitle) {
            // Code 8 with index, total and bitmap; postBitmap sends the same values, since
            // entry.pageWidth holds total.
            renderCallback?.dispatch(
                8,
                pageData.index,
                pageData.total,
                cachedBitmap
            )
            return cachedBitmap
        }
        // Each miss queues another preload task; putPending merges their pending marks per key.
        renderExecutor.execute { preloadPage(pageData) }
        // Day/night mode has changed since the placeholder was painted, so getScreenBitmap
        // repaints it.
        if (isDayNightMode != AppPrefs.isAppDayNightMode()) {
            return getScreenBitmapFor(pageData)
        }
        // With no entry or an unchanged theme, this returns the cached bitmap, else the page's own
        // bitmap. A placeholder replaces null only when showPage is set.
        if (cacheEntry == null || cacheEntry.align == AppPrefs.getTheme()) {
            var bitmap = cachedBitmap
            if (bitmap == null) {
                bitmap = pageData.bitmap
            }
            return if (pageData.showPage) {
                bitmap ?: getScreenBitmapFor(pageData)
            } else {
                bitmap
            }
        }
        // The theme differs from the cached entry, so a fresh placeholder is forced. Like
        // createBlankBitmap, this takes PageData.height as the bitmap width and PageData.width as
        // its height.
        return getScreenBitmap(pageData.height, pageData.width, true)
    }

    fun postBitmap(bitmap: Bitmap, pageData: PageData) {
        mainHandler.post {
            val entry = buildCacheEntry(pageData, bitmap, pageData.showTitle)
            cacheEntry(pageData, entry)
            pendingDraws.remove(cacheKey(pageData.index, pageData.total))
            renderCallback?.dispatch(
                8,
                entry.pageIndex,
                entry.pageWidth,
                entry.bitmap
            )
        }
    }

    fun cacheEntry(pageData: PageData, pageConfig: PageConfig?) {
        if (pageConfig != null) {
            // A null config is ignored, and an existing entry under the same key is replaced.
            bitmapCache.put(cacheKey(pageData.index, pageData.total), SoftReference(pageConfig))
        }
    }

    /**
     * pageHeight stores pageData.width and pageWidth stores total. isEntryValid and the dispatch
     * arguments rely on these.
     */
    fun buildCacheEntry(pageData: PageData, bitmap: Bitmap, z: Boolean): PageConfig {
        val pageConfig = PageConfig()
        pageConfig.bitmap = bitmap
        pageConfig.pageHeight = pageData.width
        pageConfig.pageWidth = pageData.total
        pageConfig.pageIndex = pageData.index
        pageConfig.title = AppPrefs.getFontTypeFaceR()
        pageConfig.rotation = AppPrefs.getFontStyle()
        pageConfig.textStyle = AppPrefs.getFontSize()
        pageConfig.paragraphSpacing = AppPrefs.isReadChapterComment()
        pageConfig.fontSize = AppPrefs.getReadScreenOrientation()
        pageConfig.scale = AppPrefs.getReadLineSpaceSize()
        pageConfig.align = AppPrefs.getTheme()
        pageConfig.padding = AppPrefs.getSkinBg()
        pageConfig.orientation = AppPrefs.getSlideType()
        pageConfig.margin = AppPrefs.getReadContentBoundsPadding()
        pageConfig.nightMode = AppPrefs.isReadPartStartSpace()
        return pageConfig
    }

    fun release() {
        renderExecutor.shutdown()
        clearCache()
    }

    fun createBlankBitmap(pageData: PageData): Bitmap? {
        // Catching Throwable also covers OutOfMemoryError and invalid sizes; either one gives null
        // and no render.
        val bitmap = try {
            Bitmap.createBitmap(pageData.height, pageData.width, Bitmap.Config.ARGB_8888)
        } catch (th: Throwable) {
            th.printStackTrace()
            return null
        }
        if (bitmap == null) {
            return null
        }
        manager.drawBackground(Canvas(bitmap))
        return bitmap
    }

    fun getCacheEntry(pageData: PageData): PageConfig? {
        return bitmapCache.get(cacheKey(pageData.index, pageData.total))?.get()
    }

    fun cacheKey(index: Int, total: Int): String {
        // For example, index 3 and total 12 give "3_12".
        return "${index}_$total"
    }

    fun getScreenBitmap(width: Int, height: Int): Bitmap? {
        return getScreenBitmap(width, height, false)
    }

    /**
     * Reuses the placeholder while it is still valid, unless z is set. A new placeholder records
     * the current skin and day/night preferences, so later validity checks compare against what it
     * was painted with.
     */
    fun getScreenBitmap(width: Int, height: Int, z: Boolean): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        if (isScreenBitmapValid(width, height) && !z) {
            return screenBitmap
        }
        val bitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (th: Throwable) {
            th.printStackTrace()
            return null
        }
        val canvas = Canvas(bitmap)
        manager.drawBackground(canvas)
        skinBg = AppPrefs.getSkinBg()
        isDayNightMode = AppPrefs.isAppDayNightMode()
        screenBitmap = bitmap
        return bitmap
    }

    fun getScreenBitmapFor(pageData: PageData): Bitmap? {
        return getScreenBitmap(pageData.height, pageData.width)
    }

    fun putPending(pageData: PageData): Boolean {
        val key = cacheKey(pageData.index, pageData.total)
        val existing = pendingDraws[key]
        val exists = existing != null
        if (existing != null) {
            // Once any pending request for this key asked for a title, the newest request keeps
            // it.
            pageData.showTitle = pageData.showTitle || existing.showTitle
        }
        pendingDraws[key] = pageData
        return exists
    }

    fun isScreenBitmapValid(width: Int, height: Int): Boolean {
        val bitmap = screenBitmap
        if (bitmap != null && width == bitmap.width && height == bitmap.height &&
            !bitmap.isRecycled &&
            skinBg == AppPrefs.getSkinBg() &&
            isDayNightMode == AppPrefs.isAppDayNightMode()
        ) {
            return true
        }
        return false
    }

    fun isEntryValid(pageData: PageData, pageConfig: PageConfig): Boolean {
        return pageData.width == pageConfig.pageHeight && pageConfig.bitmap != null && !pageConfig.bitmap!!.isRecycled
    }
}
