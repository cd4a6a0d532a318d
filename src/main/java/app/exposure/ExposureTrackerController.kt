/*
 * Drives one exposure tracker for the wrapped ViewGroup, choosing its kind from the view's runtime
 * type. Callers first set the parameter that fits their view, then call refresh. The first refresh
 * builds and starts the tracker; later calls push the current parameters into that tracker and
 * start it again. releaseTracker cancels the tracker but keeps the reference, so a later refresh
 * reuses it rather than building a new one.
 */
package app.exposure

import android.view.ViewGroup
import android.widget.ListView
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.util.unicode.Logger
import com.telsavo.reader.exposure.RecyclerViewExposureTracker
import com.telsavo.reader.exposure.ViewPagerExposureTracker

class ExposureTrackerController(private var viewGroup: ViewGroup) {
    private var scrollerViewParameter: ScrollerViewExposureParameter? = null
    /**
     * Created lazily by refresh. It stays null when the view type is unsupported or scroll
     * parameters are missing, so each refresh tries again.
     */
    private var currentTracker: ExposureTracker? = null
    private var recyclerViewParameter: RecyclerviewExposureParameter? = null
    private var listViewParameter: ListviewExposureParameter? = null

    private fun createTracker(viewGroup: ViewGroup): ExposureTracker? {
        // The ViewPager2 tracker receives only the interval; no parameter is passed to it here or
        // in updateTracker.
        return when (viewGroup) {
            is RecyclerView -> createRecyclerViewTracker(viewGroup)
            is ListView -> createListViewTracker(viewGroup)
            is ViewPager2 -> ViewPagerExposureTracker(
                viewGroup,
                ExposureConfig.exposureInterval
            )

            is ScrollView -> createScrollerViewTracker(viewGroup)
            is NestedScrollView -> createScrollerViewTracker(viewGroup)
            else -> {
                // An unsupported view yields no tracker, so refresh starts nothing.
                Logger.logErrorChunked("ExposureTracker", "暂不支持该类型的View")
                return null
            }
        }
    }

    /**
     * Re-applies parameters for three tracker kinds; the ViewPager2 tracker is left unchanged. The
     * scroll tracker gets only its page module again, not its target views, and falls back to a
     * fixed label when the module is null.
     */
    private fun updateTracker(tracker: ExposureTracker) {
        when (tracker) {
            is RecyclerViewExposureTracker ->
                tracker.setConfig(recyclerViewParameter)
            is ScrollExposureTracker ->
                tracker.setPageModule(scrollerViewParameter?.pageModule ?: "异常")
            is ExposureTracker2 ->
                tracker.setParameter(listViewParameter)
        }
    }

    private fun createListViewTracker(view: ListView): ExposureTracker2 {
        return ExposureTracker2(view, ExposureConfig.exposureInterval).apply {
            setParameter(listViewParameter)
        }
    }

    private fun createRecyclerViewTracker(view: RecyclerView): RecyclerViewExposureTracker {
        return RecyclerViewExposureTracker(view, ExposureConfig.exposureInterval).apply {
            setConfig(recyclerViewParameter)
        }
    }

    /**
     * Returns null unless targetViews and a non-empty pageModule are set. So
     * setScrollerViewParameter must be called before refresh for ScrollView or NestedScrollView.
     * bottomDependentLayout may be null.
     */
    private fun createScrollerViewTracker(view: ViewGroup): ScrollExposureTracker? {
        val targetViews = scrollerViewParameter?.targetViews
        val pageModule = scrollerViewParameter?.pageModule
        val mustView = scrollerViewParameter?.bottomDependentLayout

        if (targetViews == null || pageModule.isNullOrEmpty()) {
            Logger.logErrorChunked(
                "ExposureTracker",
                "targetViews 或 pageModule 为空，不初始化 ScrollerViewExposureTracker"
            )
            return null
        }
        return ScrollExposureTracker(
            view,
            targetViews,
            mustView,
            ExposureConfig.exposureInterval
        ).apply {
            setPageModule(pageModule)
        }
    }

    fun refresh() {
        if (this.currentTracker == null) {
            this.currentTracker = createTracker(viewGroup)
            currentTracker?.start()
        } else {
            // Non-null here, since this branch runs only when currentTracker was set.
            updateTracker(this.currentTracker!!)
            currentTracker?.start()
        }
    }

    /**
     * Only scroll trackers are stopped; other kinds keep running.
     */
    fun stopScroller() {
        if (currentTracker is ScrollExposureTracker) {
            (currentTracker as ScrollExposureTracker).stopTracking()
        }
    }

    /**
     * The setters only store their values; these take effect at the next refresh.
     */
    fun setRecyclerViewParameter(recyclerviewExposureParameter: RecyclerviewExposureParameter) {
        this.recyclerViewParameter = recyclerviewExposureParameter
    }

    fun setScrollerViewParameter(scrollerViewExposureParameter: ScrollerViewExposureParameter) {
        this.scrollerViewParameter = scrollerViewExposureParameter
    }

    fun setListViewParameter(listviewExposureParameter: ListviewExposureParameter) {
        this.listViewParameter = listviewExposureParameter
    }

    /**
     * 释放曝光相关资源
     */
    fun releaseTracker() {
        // Cancels the tracker without clearing currentTracker.
        currentTracker?.let {
            when (it) {
                is RecyclerViewExposureTracker -> it.cancelTracking()
                is ViewPagerExposureTracker -> it.cancelTracking()
                is ScrollExposureTracker -> it.cancelTracking()
                is ExposureTracker2 -> it.cancelTracking()
                else -> {}
            }
        }
    }

}
