/*
 * Tracks which ListView rows have been exposed and records them through ExposureDataManager. start
 * registers a one-shot global layout listener that waits until the base class's shouldTrack allows
 * a check and at least one row is laid out, then runs an initial check and schedules periodic
 * checks in the base class. trackVisibleItems checks the visible position range and, only once
 * setParameter has supplied a parameter, hands it to reportExposure. reportExposure maps each
 * position past the header rows to wrapped-adapter data and records items whose child view is
 * partially visible. cancelTracking removes any pending listener before the base class cancels.
 */
package app.exposure

import android.view.ViewTreeObserver
import android.widget.HeaderViewListAdapter
import android.widget.ListAdapter
import android.widget.ListView
import app.friends.adapter.CommentAdapter2
import app.util.unicode.Logger

/**
 * 基于 ListView 的曝光跟踪器
 * 实现 View 曝光检测逻辑，支持 ListView 环境
 */
class ExposureTracker2(
    private val listView: ListView,
    checkIntervalMillis: Long,
) : ExposureTracker(checkIntervalMillis) {

    /**
     * 曝光上报业务参数（可重置）
     */
    private var parameter: ListviewExposureParameter? = null

    /**
     * 当前注册的布局监听
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * 在 ListView 布局完成后触发一次初始曝光检测，并开始定时检测
     */
    override fun start() {
        // Removing a listener left by an earlier start keeps repeated calls from stacking several
        // listeners on the same tree observer.
        layoutListener?.let { listView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 时间间隔小
                if (!shouldTrack()){
                    // When shouldTrack rejects the call, the listener stays registered and tries
                    // again on the next layout pass.
                    Logger.logErrorChunked(TAG, "时间间隔小，onGlobalLayout返回了")
                    return
                }
                // 有可见条目时才开始监控
                if (hasVisibleRange(listView)) {
                    // Until a layout pass yields a visible row, the listener stays registered, so
                    // an empty list keeps waiting.
                    Logger.logErrorChunked(TAG, "开始初始化监控------>")
                    // 立即取消注册，只执行一次就够了
                    listView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Clears the field only if it still refers to this listener, so a newer
                    // listener registered by a later start is kept.
                    if (layoutListener === this) layoutListener = null
                    // 初始曝光
                    trackVisibleItems(listView)
                    // 开始定时检测
                    scheduleDelayedCheck()
                }
            }
        }
        layoutListener = listener
        listView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    override fun cancelTracking() {
        // Removing a pending listener keeps a layout pass after cancellation from running the
        // initial check and scheduling again.
        layoutListener?.let { listView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        super.cancelTracking()
    }

    /**
     * min and max are ListView positions that count headers; getChildAt counts only attached
     * children from the first visible one, so position i is child i - min.
     */
    fun reportExposure(listView: ListView, min: Int, max: Int) {
        for (i in min..max) {
            // ================准备上报功能建议数据结构==================start
            val records = ArrayList<BookReadRecord>()
            // ================准备上报功能建议数据结构==================end
            var adapter: ListAdapter? = listView.adapter

            val headerAdapter =
                if (adapter is HeaderViewListAdapter) adapter else null

            // 被包装的 adapter 提供条目数据
            val realAdapter = headerAdapter?.wrappedAdapter as? ItemAccessor
            // 如果是推荐数据
            val recommendAdapter = if (headerAdapter != null) headerAdapter.wrappedAdapter as? CommentAdapter2 else null

            // With 2 headers, position 5 maps to dataIndex 3, while positions 0 and 1 go negative
            // and give a null item, as do footers at or past dataCount. Without a
            // HeaderViewListAdapter, dataCount is 0, so every item is null.
            val dataIndex = i - (headerAdapter?.headersCount ?: 0)
            val dataCount = headerAdapter?.wrappedAdapter?.count ?: 0
            val item = if (dataIndex in 0 until dataCount) realAdapter?.getItemAt(dataIndex) else null
            // 获取child，看其是否可见
            val child = listView.getChildAt(i - min)
            if (child != null) {
                // A positive countRecItems result is shifted down by one, so 3 becomes 2 while 0
                // stays 0; without a CommentAdapter2 the position is 0.
                var position = if (recommendAdapter == null) 0 else recommendAdapter.countRecItems(dataIndex)
                if (position > 0) {
                    position = position - 1
                }
                val ratio = 0
                Logger.logError("输出的位置----->$i--->${isPartiallyVisible(child, listView, ratio)}" +
                        "----->${item != null}--当前书籍的名字--->${item?.bookName}-当前书籍的id${item?.bookId}" +
                        "---推荐位的位置$position")
                if (item != null && isPartiallyVisible(child, listView, ratio)) {
                    var bookId = ""
                    // Only isCH items get a uniqueCharId and a BookReadRecord; for other items,
                    // records is still empty when it is passed to addDataList.
                    if (item.isCH) {
                        bookId = item.uniqueCharId ?: ""
                        records.add(BookReadRecord(item.bookId, System.currentTimeMillis()))
                    }
                    ExposureDataManager.addDataList(bookId, records)
                    // A non-null parameter type overrides item.type, and the timestamp is taken
                    // when the item is reported.
                    ExposureDataManager
                        .putExposureData(
                            ExposureDataInfo(
                                parameter?.pageModule,
                                parameter?.cardId,
                                parameter?.cardKey,
                                parameter?.cardName,
                                position,
                                parameter?.type ?: item.type,
                                item.bookId,
                                System.currentTimeMillis(),
                                0
                            )
                        )
                }
            }
        }
    }

    /**
     * 核心：追踪当前可见并判定曝光的子项
     * @param listview 要检测的 ListView
     */
    fun trackVisibleItems(listview: ListView) {
        // 第一个可见条目的下标（包括header、footer)
        val firstVisibleItemIndex = listview.firstVisiblePosition
        // 最后一个可见条目的下标（包括header、footer）
        val lastVisibleItemIndex = listview.lastVisiblePosition
        // 可见范围无效时不处理
        if (firstVisibleItemIndex == -1 || lastVisibleItemIndex == -1 || firstVisibleItemIndex > lastVisibleItemIndex) {
            return
        }
        Logger.logErrorChunked(TAG, "这是一个数据的监控$firstVisibleItemIndex----$lastVisibleItemIndex")
        // Without a parameter from setParameter, nothing is reported, although the range is still
        // checked and logged.
        if (parameter != null) {
            reportExposure(listview, firstVisibleItemIndex, lastVisibleItemIndex)
        }
    }

    fun setParameter(parameter: ListviewExposureParameter?) {
        this.parameter = parameter
    }

    /**
     * 判断是否有可见条目
     */
    private fun hasVisibleRange(listView: ListView): Boolean {
        // An empty list gives first 0 and last -1, which fails first <= last.
        val first = listView.firstVisiblePosition
        val last = listView.lastVisiblePosition
        // This needs at least one visible row, so first must not be greater than last.
        return first >= 0 && first <= last
    }

    // ========== 生命周期方法  =============================================================================
    /** 开始定时检测 */
    fun startExposure() {
        // Unlike start, this only schedules and runs no immediate check.
        scheduleDelayedCheck() // 开始定时检测
    }

    /** 停止定时检测 */
    fun resumeExposure() {
        // Stops the base class's periodic check and schedules nothing new.
        stopCheck()
    }

    /** 上报缓存的曝光数据 */
    fun pauseExposure() {
        // 上报曝光数据
        reportCachedExposures()
    }

    companion object {
        private const val TAG = "ExposureTracker"
    }

}
