/*
 * Shows a card's ranked books in a horizontal four-row grid that snaps page by page, and switches
 * among loading, error and list views. Books arrive through the constructor, which onViewCreated
 * binds, or through onBind. Both paths go through bindRankList, which rebuilds the adapter, hands
 * the list to rankBookPager and attaches the snap helper and a scroll listener. When a scroll
 * stops, or setRadius lands in the full range, the books rankBookPager picks for currentPage are
 * recorded as reads and exposures. Any scroll movement cancels the shared exposureTracker, and
 * scroll stops or setRadius restart it.
 */
package com.telsavo.reader.ui.card.module

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.adapter.RankBookModuleAdapter
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.RankBookBean
import com.telsavo.reader.ui.card.view.RankPagerSnapHelper
import com.telsavo.reader.ui.card.view.SpringEdgeEffect
import app.card.feed.CardData
import app.card.feed.CardModule
import app.card.feed.CardPropelEvent
import app.card.feed.CardViewHolder
import app.card.feed.Identification
import app.card.feed.IdentificationRegistry
import app.card.rank.ItemVisibilityChecker
import app.exposure.BookReadRecord
import app.exposure.ExposureConfig
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.exposure.ExposureRefreshable
import app.exposure.RankBookPager
import app.exposure.SimpleExposureTracker
import app.login.FavLoadingHelper
import app.util4.ClickUtils
import app.util.unicode.Logger

class RankBookListModule(context: Context?, var moduleData: CardData<List<RankBookBean>>) : CardModule(context), ExposureRefreshable {
    var context: Context? = context
        private set
    private var recyclerView: RecyclerView? = null
    private var loadingView: LinearLayout? = null
    private var errorView: ConstraintLayout? = null
    private var adapter: RankBookModuleAdapter? = null
    /**
     * Set only when a scroll stops, as the snapped adapter position divided by 4, so it starts at
     * page 0 until the first scroll.
     */
    private var currentPage=0  // 当前页面  一页显示四个数据
    /**
     * The same helper instance is attached again on every bind.
     */
    private val snapHelper: SnapHelper? = RankPagerSnapHelper() // 自定义的 SnapHelper
    private val itemVisibilityChecker: ItemVisibilityChecker? = ItemVisibilityChecker()

    private val rankBookPager: RankBookPager? = RankBookPager()
    private var exposureTracker: SimpleExposureTracker? = SimpleExposureTracker(ExposureConfig.exposureInterval)
    /**
     * Kept so that the next bindRankList can remove the listener before adding a new one.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null // 当前绑定的滚动监听

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, saveInstance: Boolean): View {
        // The passed inflater is ignored and mContext is used. The view is not attached to the
        // container here.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.card_rank_book_list_module, container, false)
        return mContentView
    }

    override fun release() {
        super.release()
        // After release, context reads null, including for the loading helper in onLoading.
        this.context = null
    }

    override fun onViewCreated(view: View?, arguments: Bundle?) {
        recyclerView = view?.findViewById(R.id.rank_book_recycler_view)
        loadingView = view?.findViewById(R.id.loading_view)
        errorView = view?.findViewById(R.id.error_card_view)

        // This must run after the findViewById calls, because bindRankList only configures a
        // non-null recyclerView.
        val data = moduleData.data
        bindRankList(data)
        setupErrorClick()
    }

    override fun onVisibleBounds(start: Int, end: Int) {
        super.onVisibleBounds(start, end)
        val cardExtendInfo = moduleData.cardExtendInfo
        // The card name comes from the first book. It falls back to the label when there is no
        // book or that name is null or empty.
        val cardName = moduleData.data.firstOrNull()?.cardName?.takeIf { it.isNotEmpty() } ?: cardExtendInfo?.label
        if (mContentView != null && cardExtendInfo != null) {
            if (!IdentificationRegistry.containsIdentification(cardExtendInfo.pageId, cardExtendInfo.identification)) {
                // This requires the content view's parent to be a LinearLayout, since the cast
                // throws otherwise.
                val layout = mContentView.parent as LinearLayout
                // 卡片可见超过一半时上报
                if (itemVisibilityChecker?.isItemVisible(layout, end, start, 0.5f) == true) {
                    // The report uses the label fallback for the name, unlike recordExposure,
                    // which may pass a null name.
                    reportClick(cardExtendInfo, cardName)
                }
            }
        }
    }

    override fun onBind(data: CardData<*>?) {
        super.onBind(data)
        // Status 3 only shows the loading view and returns, so the list keeps its previous books.
        if (moduleData.statusToUpdated == 3) {
            onLoading()
            return
        }
        if (data != null) {
            // Only a payload that is a MutableList is accepted, and its elements are cast
            // unchecked. A null or other payload leaves moduleData and the list untouched.
            val validatedCardData = if (data.data != null && data.data is MutableList<*>) {
                data
            } else null

            if (validatedCardData != null) {
                moduleData = validatedCardData as CardData<List<RankBookBean>>
                bindRankList(moduleData.data)
            }
        }
    }

    override fun setRadius(radius: Float) {
        super.setRadius(radius)
        // Outside the full range, neither recording nor tracking happens here.
        if (radius in RankBookPager.fullRange) {
           recordVisibleBooks()
            startExposureTracking()
        }
    }

    override fun applyGradient(gradientDrawable: GradientDrawable?) {
        super.applyGradient(gradientDrawable)
    }

    override fun onLoaded() {
        super.onLoaded()
        loadingView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    override fun onError(data: String?) {
        super.onError(data)
        loadingView?.visibility = View.GONE
        recyclerView?.visibility = View.INVISIBLE
        errorView?.visibility = View.VISIBLE
    }

    override fun onLoading() {
        loadingView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        recyclerView?.visibility = View.INVISIBLE
        FavLoadingHelper.showFavLoadingIn(context, loadingView)
    }

    override fun createGradient(startColor: String?, endColor: String?): GradientDrawable {
        return super.createGradient(startColor, endColor)
    }

    override fun buildCornerRadii(): FloatArray {
        return super.buildCornerRadii()
    }

    private fun setupErrorClick() {
        errorView?.setOnClickListener {
            if (!ClickUtils.isFastClick()) {
                onLoading()
                sendClickEvent(moduleData, getParentModule())
            }
        }
    }

    private fun bindRankList(rankBooks: List<RankBookBean>) {
        // A new adapter is built on each bind and replaces the old one.
        adapter = RankBookModuleAdapter(moduleData,this)

        recyclerView?.apply {
            adapter = this@RankBookListModule.adapter
            edgeEffectFactory = SpringEdgeEffect() // 自定义边界效果

            val rootView = this@RankBookListModule.getRootView()
            // With HORIZONTAL orientation, 4 is the row count, so items fill a column top to
            // bottom. For example, positions 0–3 form the first column and 4–7 the second, which
            // is why position / 4 gives the page.
            layoutManager = GridLayoutManager(rootView?.context, 4, RecyclerView.HORIZONTAL, false)

            this@RankBookListModule.adapter?.setList(rankBooks)
            rankBookPager?.setPageModule(moduleData.chUniqueCharId)
            rankBookPager?.setBookList(rankBooks)

            // Every item view is cached, so none are recycled while scrolling. An empty list gives
            // a cache size of 0.
            setItemViewCacheSize(rankBooks.size) // 预留全部书籍

            snapHelper?.attachToRecyclerView(this)
            // A rebind replaces the listener of the last bind, so each scroll stop records once.
            scrollListener?.let { removeOnScrollListener(it) }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 当滚动停止时，找到当前对齐的 Item
                        val layoutManager = recyclerView.layoutManager as GridLayoutManager
                        // The snap view is the one the custom helper would align. If none is
                        // found, page 0 is used.
                        val snappedView = snapHelper?.findSnapView(layoutManager)
                        val snappedPosition = snappedView?.let {
                            layoutManager.getPosition(it)
                        } ?: 0 // 如果找不到对齐的 View，默认返回 0

                        // For example, snapped position 13 gives 13 / 4 = page 3.
                        currentPage = snappedPosition / 4
                        Logger.logError("当前榜单滑动的索引页面--->: $currentPage")
                        // Tracking restarts before the visible books are recorded. Both run only
                        // on idle, not during flings.
                        startExposureTracking()
                        recordVisibleBooks()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Every scroll step cancels tracking, so it only runs between scroll stops.
                    refresh()
                }
            }.also { scrollListener = it })
        }
    }

    private fun recordVisibleBooks() {
        val currentRadius = getRadius()
        // The current radius is mapped to a value from 1 to 4 by range, or 0 outside them. That
        // value is passed with currentPage and 0 to rankBookPager, which selects the books.
        val pos = when (currentRadius) {
            in RankBookPager.firstRange  -> 1
            in RankBookPager.secondRange -> 2
            in RankBookPager.thirdRange -> 3
            in RankBookPager.fourthRange -> 4
            else -> 0 // 默认值或处理未知情况
        }
        val visibleBooks = rankBookPager?.getBooksAcrossPages(currentPage, 0, pos)

        visibleBooks?.forEach { book ->
            // 找到该书籍在 moduleData.data 中的索引位置
            val bookIndex = moduleData.data?.indexOfFirst { it.bookId == book.bookId } ?:-1
            // Each selected book is recorded on every pass, so repeated scroll stops on the same
            // page record it again.
            recordBookRead(book)
            recordExposure(book,bookIndex)
        }
    }

    private fun recordBookRead(book: CommonBookBean) {
        // Only books flagged isCH produce a read record, filed under the card's title.
        if(book.isCH){
            val record = BookReadRecord(book.bookId, System.currentTimeMillis())
            ExposureDataManager.addDataList(moduleData.cardExtendInfo.title, listOf(record))
        }
    }

    private fun recordExposure(book:CommonBookBean, bookIndex: Int) {
        // Unlike onVisibleBounds, there is no fallback to the label, so this may be null or empty.
        val cardName = moduleData.data?.firstOrNull()?.cardName
        val cardExtendInfo = moduleData.cardExtendInfo

        // No exposure is stored when the card has no extend info.
        cardExtendInfo?.let {
            val exposure = ExposureDataInfo(
                pageModule = it.pageId,
                cardId = it.identification.cardId,
                cardKey = it.label,
                cardName = cardName,
                position = it.index,
                type = book.sourceType,
                bookId = book.bookId,
                date = System.currentTimeMillis(),
                pos = bookIndex
            )
            ExposureDataManager.putExposureDataList(listOf(exposure))
        }
    }

    /**
     * Called on a scroll stop and from setRadius. It runs only after refresh has cancelled any
     * earlier run.
     */
    fun startExposureTracking(){
        exposureTracker?.start()
    }

    /**
     * The ExposureRefreshable hook. Here it only cancels the tracker and restarts nothing.
     */
    override fun refresh(){
        exposureTracker?.cancelTracking()
    }

    private fun sendClickEvent(cardData: CardData<*>, parentModule: CardModule?) {
        val data = mutableMapOf<String, Any>()
        // The keys are sent exactly as written. A null limit or offset becomes 0, and pageSize and
        // type are converted to Int with 0 when null.
        cardData.cardExtendInfo.let {
            data["identification"] = Identification(null, it.identification.cardId)
            data["dateTYpe"] = it.position
            data["dataId"] = it.limit ?: 0
            data["dataIndex"] = it.offset ?: 0
            data["filterId"] = it.pageSize?.toInt() ?: 0
            data["filterType"] = it.type?.toInt() ?: 0
        }

        // The event is sent after onLoading, so the loading view stays until onLoaded or onError
        // changes it.
        forwardEvent(parentModule, CardPropelEvent(5, data))
    }

    private fun forwardEvent(parentModule: CardModule?, event: CardPropelEvent?) {
        // Events reach only a parent that is a CardViewHolder. Any other parent, or null, drops
        // the event silently.
        val viewHolder = if (parentModule is CardViewHolder) parentModule else null
        viewHolder?.dispatchEvent(event)
    }
}
