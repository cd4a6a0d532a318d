/*
 * Tracks which items of a RecyclerView are on screen and turns them into exposure records. start
 * adds a one-shot layout listener that waits for a usable visible range, plus a scroll listener.
 * When scrolling stops, the listener runs checkExposure and schedules a delayed check. When
 * scrolling starts, it stops checking, refreshes queued card modules and reports cached exposures.
 * checkExposure takes one of two paths. With a config, it walks adapter positions and writes
 * ExposureDataInfo or CH records to ExposureDataManager. Without one, it walks card-page children
 * and either calls onRecycle or queues recommend modules with a visible ratio. The visibility math
 * reads the list bounds that each checkExposure call resets.
 */
package com.telsavo.reader.exposure

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.common.cardcontroller.CardPage
import com.telsavo.reader.ui.comment.commentlist.CommentAdapter
import app.card.feed.CardModule
import app.comment.item.RecommendAssistantItem
import app.comment.item.countSpecialItemsBefore
import app.exposure.BookReadRecord
import app.exposure.CardTypeNames
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.exposure.ExposureDataProvider
import app.exposure.ExposureDimens
import app.exposure.ExposureRefreshable
import app.exposure.ExposureTracker
import app.exposure.RecyclerviewExposureParameter
import app.exposure.VisibleItemRange
import app.util4.DisplayUtils
import app.util.unicode.Logger

class RecyclerViewExposureTracker(
    private val recyclerView: RecyclerView,
    debounceTime: Long
) : ExposureTracker(debounceTime) {

    /**
     * When null, checkExposure takes the card-page path instead of per-position reporting; its
     * fields fill each ExposureDataInfo, and null fields stay null.
     */
    private var config: RecyclerviewExposureParameter? = null
    /**
     * Read once at construction and used only to reject views whose on-screen top lies below this
     * height.
     */
    private var screenHeight2 = DisplayUtils.getRealScreenHeight(TelsaVoApp.mApp)
    /**
     * Both bounds are reset by every checkExposure call, to 0 and the list height; until the first
     * call the bottom is 0, so getVisibleHeight returns zero or less.
     */
    private var scrollOffsetTop = 0
    private var scrollOffsetBottom = 0
    /**
     * A plain list, so a module queued by several idle checks before the next scroll appears once
     * per check.
     */
    private val pendingExposures = mutableListOf<CardModule>()
    /**
     * Kept so a later start or cancelTracking can detach the listener that is still waiting.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //列表停止滚动
                if (!shouldTrack()) {
                    Logger.logErrorChunked((TAG), "时间间隔小，onScrollStateChanged返回了")
                    return
                }
                Logger.logErrorChunked(TAG, "列表停止了------>")
                checkExposure(recyclerView)
                scheduleDelayedCheck()
            } else {
                Logger.logErrorChunked(TAG, "列表在滚动了------>")
                stopCheck()
                // Modules queued by the last idle check get their refresh before the cached
                // exposures are reported.
                flushPendingExposures()
                reportCachedExposures()
            }
        }
    }

    override fun start() {
        // Detaches a listener left by an earlier start that never saw a valid range, so at most
        // one stays registered.
        layoutListener?.let { recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!shouldTrack()) {
                    Logger.logErrorChunked(TAG, "时间间隔小，onGlobalLayout返回了")
                    return
                }
                // Stays attached across layouts until a range exists, for example while the
                // adapter is still empty.
                if (hasExposableRange(recyclerView)) {
                    Logger.logErrorChunked((TAG), "开始初始化监控------>")
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // The identity check keeps a listener installed by a later start from being
                    // cleared.
                    if (layoutListener === this) layoutListener = null
                    checkExposure(recyclerView)
                    scheduleDelayedCheck()
                }
            }
        }
        layoutListener = listener
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(listener)

        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun cancelTracking() {
        super.cancelTracking()
        layoutListener?.let { recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        recyclerView.removeOnScrollListener(scrollListener)
    }

    private fun flushPendingExposures() {
        // Only modules implementing ExposureRefreshable are refreshed, but every entry is cleared.
        val cardModules = pendingExposures.filterIsInstance<ExposureRefreshable>()

        for (module in cardModules) {
            module.refresh()
        }
        pendingExposures.clear()
    }

    private fun checkExposureRange(recyclerView: RecyclerView, start: Int, end: Int) {
        // isNodeTopic is read per position; the comment-list branch skips positions without a
        // BaseViewHolder.
        for (i in start..end) {
            if (config?.isNodeTopic == true) {
                val community = recyclerView
                val holder = community.findViewHolderForAdapterPosition(i)
                if (holder is BaseViewHolder) {
                    val bvHolder = holder
                    reportCommentItem(recyclerView, bvHolder, i)
                }
            } else {
                // Stops the whole loop at the first unbound position: for range 5..9 with no
                // holder at 7, only 5 and 6 are reported.
                val holder = recyclerView.findViewHolderForAdapterPosition(i) ?: return
                reportExposureHolder(holder, i)
            }
        }
    }

    private fun reportExposureHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only holders that supply their own exposure data are reported.
        if (holder !is ExposureDataProvider) return
        val holderView = holder.itemView

        // 可见程度不够时跳过
        if (shouldSkipExposure(holderView)) {
            return
        }

        val exposureData = holder.getExposureData()
        Logger.logErrorChunked(
            TAG,
            "这是数据" + exposureData.bookId
                .toString() + "---书名字--" + exposureData.bookName
        )
        // A missing unique id becomes an empty key; nothing is added unless the item is CH.
        reportChExposure(exposureData.isCH, exposureData.bookId, exposureData.uniqueCharId ?: "")
        // The record's pos comes from the config, not the holder, and a config type overrides the
        // holder's type; the adapter position is passed separately.
        val pos = config?.position ?: 0
        reportExposureRecord(
            pos,
            config?.type ?: exposureData.type,
            exposureData.bookId,
            position
        )
    }

    private fun shouldSkipExposure(holderView: View): Boolean {
        // Top-layout lists need 70% of the item visible; all other lists only need partial
        // visibility above bottomDistance, which defaults to 0 here.
        return if (config != null && config?.isFromTopLayout == true) {
            !isViewVisibleEnough(holderView)
        } else {
            val bottom = config?.bottomDistance ?: 0
            !isPartiallyVisible(holderView, recyclerView, bottom)
        }
    }

    private fun reportChExposure(isCh: Boolean, bookId: Long, char: String) {
        if (isCh) {
            // 给CH进行曝光的报送
            val lists = ArrayList<BookReadRecord>()
            // Each CH exposure is sent as a one-record list stamped with the current time.
            lists.add(BookReadRecord(bookId, System.currentTimeMillis()))
            ExposureDataManager.addDataList(char, lists)
        }
    }

    /**
     * Each call builds a record stamped with the current time from the config fields plus the
     * given pos, type, book and adapter position.
     */
    private fun reportExposureRecord(pos: Int, type: String?, bookId: Long, position: Int) {
        ExposureDataManager.putExposureData(
            ExposureDataInfo(
                config?.pageModule,
                config?.cardId,
                config?.cardKey,
                config?.cardName,
                pos,
                type,
                bookId,
                System.currentTimeMillis(),
                position,
                config?.rankType,
                config?.bookTagId,
                config?.bookTagName,
                config?.categoryId,
                config?.categoryName
            )
        )
    }

    /**
     * Walks the attached child views rather than adapter positions, keeping those whose layout
     * position lies inside first..last.
     */
    private fun collectExposureItems(
        recyclerView: RecyclerView,
        lm: RecyclerView.LayoutManager,
        first: Int,
        last: Int
    ) {
        val childCount = recyclerView.childCount
        if (childCount <= 0) return

        for (i in 0..<childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val position = lm.getPosition(child)
            if (position < first || position > last) continue

            // 验证父容器
            val parent = child.parent
            // Skips children whose parent is no longer this RecyclerView.
            if (parent == null || parent != recyclerView) continue

            val holder = recyclerView.getChildViewHolder(child)
            if (holder !is CardPage.PageAdapter.MyViewHolder) continue
            val cardView = holder.cardView ?: continue

            // 提取 CardModule
            val contentView = cardView.contentView ?: continue
            // The card module is found through the content view's tag; untagged cards are skipped.
            val cardModule = contentView.tag as? CardModule ?: continue

            // Visibility is measured on the LinearLayout that wraps the module's root view; other
            // wrappers are skipped.
            val cardWrapper =cardModule.getRootView()?.parent as? LinearLayout ?: continue

            // 根据卡片类型选择计算方式
            val cardType = cardModule.id
            // A type in neither list is ignored; a type in both takes this first branch.
            if (CardTypeNames.commonItemTypes.contains(cardType)) {
                val visibleHeight = isViewVisibleEnough(cardWrapper)
                if (visibleHeight) {
                    cardModule.onRecycle()
                }
            } else if (CardTypeNames.recommendItemTypes.contains(cardType)) {
                // For a 400px wrapper showing 300px, the ratio is 0.75; the module stores it and
                // waits in pendingExposures until scrolling starts.
                val distanceRatio = getExposureRatio(cardWrapper)
                Logger.logErrorChunked(TAG,"检测到的曝光比例为:${distanceRatio}")
                cardModule.setRadius(distanceRatio)
                pendingExposures.add(cardModule)
            }
        }
    }

    private fun getVisiblePositions(recyclerView: RecyclerView): VisibleItemRange? {
        val layoutManager = recyclerView.layoutManager ?: return null

        // Returns null only when no layout manager is set.
        return when (layoutManager) {
            is LinearLayoutManager -> {
                VisibleItemRange(
                    layoutManager.findFirstVisibleItemPosition(),
                    layoutManager.findLastVisibleItemPosition()
                )
            }

            is StaggeredGridLayoutManager -> {
                val firstArr = IntArray(layoutManager.spanCount)
                val lastArr = IntArray(layoutManager.spanCount)
                layoutManager.findFirstVisibleItemPositions(firstArr)
                layoutManager.findLastVisibleItemPositions(lastArr)

                // With two spans, first [3,4] and last [9,8] give range 3..9; with zero spans the
                // arrays are empty and both ends become -1.
                VisibleItemRange(firstArr.minOrNull() ?: -1, lastArr.maxOrNull() ?: -1)
            }

            else -> VisibleItemRange(-1, -1)
        }
    }

    /**
     * 检查是否有明确意义的范围
     */
    private fun hasExposableRange(recyclerView: RecyclerView): Boolean {
        val range = getVisiblePositions(recyclerView) ?: return false
        return range.firstPosition >= 0 && range.firstPosition <= range.lastPosition
    }

    private fun checkExposure(recyclerView: RecyclerView) {
        // 获取可见范围
        val range = getVisiblePositions(recyclerView) ?: return
        val lm = recyclerView.layoutManager ?: return

        val first = range.firstPosition
        val last = range.lastPosition
        // Guards against empty or unlaid lists, where the finders return -1.
        if (first == -1 || last == -1 || first > last) return

        // 记录列表的上下边界
        val itemView = recyclerView
        // The bounds are in the list's own coordinates: 0 to its current height.
        scrollOffsetTop = 0
        scrollOffsetBottom = itemView.height
        Logger.logErrorChunked(TAG, "这是一个数据的监控" + first + "----" + last)
        if (config != null) {
            checkExposureRange(recyclerView, first, last)
        } else {
            //      收集曝光项
            collectExposureItems(recyclerView, lm, first, last)
        }
    }

    /**
     * 评论列表中推荐位的曝光上报
     */
    private fun reportCommentItem(
        recyclerView: RecyclerView,
        holder: BaseViewHolder,
        position: Int
    ) {
        // Only this view type is treated as a recommend slot; other rows are skipped.
        if (holder.itemViewType != 8) return

        val adapterObj = recyclerView.adapter
        if (adapterObj !is CommentAdapter) return
        val adapter = adapterObj
        val items = adapter.data
        // Guards against a holder position beyond the adapter's current data.
        if (items.size <= position) {
            return
        }
        val item = items[position]
        if (item !is RecommendAssistantItem) return
        // Unlike shouldSkipExposure, the default here is ExposureDimens.threshold rather than 0.
        val bottomDistance = config?.bottomDistance ?: ExposureDimens.threshold

        Logger.logError("底部输入框的高度是--->" + bottomDistance + "----->" + ExposureDimens.threshold)
        if (!isPartiallyVisible(holder.itemView, recyclerView, bottomDistance)) {
            return
        }
        val book = item.comment?.recData ?: return
        // 获取unigueCode
        val char = book.chUniqueCharId ?: ""

        val beforeItemCount = adapter.countSpecialItemsBefore(position)
        // The slot index is the count of special items before this position, less one when that
        // count is positive: 3 gives 2, while 1 and 0 both give 0.
        val setType = if ((beforeItemCount > 0)) beforeItemCount - 1 else beforeItemCount
        Logger.logErrorChunked(
            TAG,
            "这是数据" + book.bookId.toString() + "---书名字--" + book.bookName + ",推荐位的位置--" + setType + ",是否可见---" + isPartiallyVisible(
                holder.itemView, recyclerView, bottomDistance
            )
        )
        reportChExposure(book.isCH, book.bookId, char)
        // The slot index goes in as pos and the adapter position is fixed at 0.
        reportExposureRecord(setType, config?.type ?: book.sourceType, book.bookId, 0)
    }

    fun setConfig(config: RecyclerviewExposureParameter?) {
        // Replaces the whole config; passing null switches later checks to the card-page path.
        config.also { this.config = it }
    }

    // 在屏幕范围内且可见高度不少于自身高度的70%才算可见
    private fun isViewVisibleEnough(view: View): Boolean {
        val height = view.height
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Compares the view's on-screen y with the full screen height.
        if (location[1] > screenHeight2) {
            return false
        }
        val visibleHeight = getVisibleHeight(view)
        // A 400px view needs at least 280px visible.
        val threshold = height * 0.7f
        Logger.logErrorChunked(
            TAG,
            "可见的高度为" + visibleHeight + " view的实际高度为" + height + " 转换之后的高度为" + threshold + ",比较的大小是" + (visibleHeight >= threshold)
        )
        return visibleHeight >= threshold
    }

    private fun getVisibleHeight(view: View): Int {
        val top = view.top
        val bottom = view.bottom
        Logger.logErrorChunked(
            TAG,
            "这是item距上的高度" + top + " 这是item的底部" + bottom + " 这是列表的距上高度" + scrollOffsetTop + " 这是列表的底部" + scrollOffsetBottom + " 这是屏幕的高度" + screenHeight2
        )
        // Clips the view's top and bottom, relative to its parent, to 0..list height: with top
        // -100 and bottom 300 in a 1000px list this gives 300, and a view fully outside gives zero
        // or less.
        return bottom.coerceAtMost(scrollOffsetBottom) - top.coerceAtLeast(scrollOffsetTop)
    }

    private fun getExposureRatio(view: View): Float {
        val height = view.height
        val visibleHeight = getVisibleHeight(view)
        // A zero-height view yields 0 instead of dividing by zero.
        return if (height > 0) visibleHeight.toFloat() / height else 0f
    }

    companion object {
        private const val TAG = "ExposureTracker"
    }
}
