/*
 * Tracks which target views inside a scrolling container are exposed, measuring each one against
 * the anchor view's screen top. start refreshes the layout listener that keeps anchorTop current,
 * checks once and begins listening for scrolls. The first scroll after a quiet period cancels
 * tracking, which reports cached exposures, and each scroll restarts a 300 ms timer. When the
 * timer fires, checkExposure queues records for every visible target and schedules the base
 * class's delayed save, or stops the check when no target is visible. stopTracking detaches both
 * listeners and the timer.
 */
package app.exposure

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.util.unicode.Logger
import com.telsavo.reader.view.NoScrollGridView

class ScrollExposureTracker(
    private val scrollview: ViewGroup, private var targetViews: List<View>, private val anchorView: View?,interval: Long
) : ExposureTracker(interval) {

    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * True from the first scroll of a burst until the 300 ms check runs, so cancelTracking runs
     * only once per burst.
     */
    private var delayPending = false
    /**
     * Screen Y of the anchor. It stays 0 until a layout pass updates it, and at 0 no view can pass
     * isViewVisible, because a top cannot be both at least 0 and below 0.
     */
    private var anchorTop = 0
    private var lastTargetTop = 0
    private var lastScrollX = 0
    private var lastScrollY = 0
    /**
     * Kept across calls and passed to addDataList even when the current list holds no chapter
     * item.
     */
    private var lastCharId: String? = null
    private var pageModule:String? = null
    private val handler2 = android.os.Handler(android.os.Looper.getMainLooper())
    private val delayedCheck = Runnable { clearPendingAndCheck() }
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { updateAnchorTop() }

    /**
     * Registered here; start removes it before adding it again, so it is never registered twice.
     */
    init {
        anchorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    private fun clearPendingAndCheck() {
        delayPending = false
        checkExposure()
    }

    private fun updateAnchorTop() {
        val location = IntArray(2)
        anchorView?.getLocationOnScreen(location)
        anchorTop = location[1]
    }

    private fun onScrollDebounced() {
        if (hasScrollChanged()) {
            if (!delayPending) {
                delayPending = true
                this.cancelTracking()
            }
            // Each further scroll pushes the check back, so it runs 300 ms after scrolling
            // settles.
            handler2.removeCallbacks(delayedCheck)
            handler2.postDelayed(delayedCheck, 300)
        }
    }

    fun stopTracking() {
        // After this, scrollListener is null, so a later start builds and registers a fresh
        // listener.
        scrollview.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        scrollListener = null
        handler2.removeCallbacks(delayedCheck)
        anchorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }


    override fun start() {
        anchorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        anchorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        checkExposure()
        startScrollListening()
    }

    private fun startScrollListening() {
        if (scrollListener == null) {
            scrollListener = ViewTreeObserver.OnScrollChangedListener {
                onScrollDebounced()
            }
        }
        scrollview.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    private fun checkExposure() {
        Logger.logErrorChunked(
            "ScrollerViewExposureTracker",
            "需要检测的view的个数" + targetViews.size
        )
        var anyVisible = false
        // The target's index in targetViews becomes the position in each of its records.
        targetViews.forEachIndexed { index, view ->
            if (isViewVisible(view)) {
                anyVisible = true
                Logger.logErrorChunked(
                    "ScrollerViewExposureTracker",
                    "目标view${view.hashCode()}现在是可见了"
                )
                // ExposureListProvider supplies its own items, and NoScrollGridView through an
                // adapter that is one (such as BookListAdapter). Other views report an empty list.
                val list: List<ExposureItem>? = when (view) {
                    is ExposureListProvider -> {
                        view.getExposureData()
                    }

                    is NoScrollGridView -> {
                        getGridExposureData(view)
                    }

                    else -> {
                        emptyList()
                    }
                }
                reportExposure(list, index)
                // Runs once per visible target, but each call replaces the previous pending save,
                // so only one stays queued.
                scheduleDelayedCheck()
            } else {
                Logger.logErrorChunked(
                    "ScrollerViewExposureTracker",
                    "目标view${view.hashCode()}现在是不可见了"
                )
            }
        }
        // With no target visible, the pending save is cancelled and the manager's lists are
        // cleared.
        if (!anyVisible) {
            stopCheck()
        }
    }

    /**
     * Empty when the grid's adapter is not an ExposureListProvider.
     */
    private fun getGridExposureData(view: NoScrollGridView): List<ExposureItem> {
        var list:List<ExposureItem> = emptyList()
        if(view.adapter is ExposureListProvider){
            list = (view.adapter as ExposureListProvider).getExposureData()
        }
        return list
    }

    fun setPageModule(pageModule: String){
       this.pageModule = pageModule
    }

    /**
     * The tree-wide scroll callback can fire while this container's offsets are unchanged. Only a
     * real change counts, and the new offsets are saved for the next comparison.
     */
    private fun hasScrollChanged(): Boolean {
        val currentX = scrollview.scrollX
        val currentY = scrollview.scrollY
        if (currentX == lastScrollX && currentY == lastScrollY) return false
        lastScrollX = currentX
        lastScrollY = currentY
        return true
    }

    // A view counts as visible when it starts above the anchor and at least two thirds of its height fits above it
    private fun isViewVisible(view: View): Boolean {
        if (view.visibility == View.GONE) return false
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        lastTargetTop = loc[1]
        val distance = anchorTop - lastTargetTop
        // Example: with the anchor at 1500 and a 600 px view whose top is at 1000, the distance is
        // 500 and the threshold is 400, so the view is visible; with its top at 1200, the distance
        // of 300 fails.
        return lastTargetTop >= 0 && lastTargetTop < anchorTop && distance >= (view.height * 2 / 3)
    }

    /**
     * A null list reports nothing. The item's book name fills the slot that DialogExposureTracker
     * fills with the card name.
     */
    private fun reportExposure(list: List<ExposureItem>?, position: Int) {
        if (list == null) return
        val dataList = mutableListOf<ExposureDataInfo>()
        val bookList = mutableListOf<BookReadRecord>()
        list.forEachIndexed { index, exposureItem ->
            if (exposureItem.isChapter()) {
                Logger.logErrorChunked(
                    "ScrollerViewExposureTracker",
                    "曝光书籍添加进去 ${exposureItem.getBookId()}"
                )
                bookList.add(
                    BookReadRecord(
                        bookId = exposureItem.getBookId(), date = System.currentTimeMillis()
                    )
                )
                lastCharId = exposureItem.getUniqueCharId()
            }
            dataList.add(
                ExposureDataInfo(
                    pageModule,
                    "",
                    "",
                    exposureItem.getBookName(),
                    position,
                    exposureItem.getType(),
                    exposureItem.getBookId(),
                    System.currentTimeMillis(),
                    index
                )
            )
        }
        ExposureDataManager.addDataList(lastCharId, bookList)
        ExposureDataManager.putExposureDataList(dataList)
    }

}
