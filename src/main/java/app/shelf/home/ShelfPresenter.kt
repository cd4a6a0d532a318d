/*
 * Coordinates the bookshelf list header and its exposure reporting. initViews finds the
 * pull-to-refresh list, its adapter's header and the header's four children. onStateChanged then
 * sends card, enabled and default states to the matching handler and refreshes the filter each
 * time. A claimed card state binds the top card and reports a card view. When canRefresh allows,
 * it also restarts the exposure tracker and records a shelf exposure. Scroll events arrive through
 * EventBus between onViewCreated and onDestroy; they set canRefresh and stop tracking.
 */
package app.shelf.home

import analytics.events.EventTracker
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.ShelfManager
import app.event.ExpandEvent
import app.event.VisibilityEvent
import app.exposure.BookReadRecord
import app.exposure.ExposureConfig
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.exposure.ListExposureTracker
import app.util.unicode.Logger
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookCardBean
import com.telsavo.reader.net.bean.ShelfCardData
import com.telsavo.reader.net.bean.TopCardBean
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.home.ActivityMain
import com.telsavo.reader.ui.shelf.home.BookShelfAdapter
import com.telsavo.reader.ui.shelf.home.FragmentShelf
import com.telsavo.reader.ui.shelf.home.ShelfEmptyView
import com.telsavo.reader.ui.shelf.home.ShelfFilterView
import com.telsavo.reader.ui.shelf.home.ShelfTopCardView
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShelfPresenter(fragmentShelf: FragmentShelf) : ShelfComponent {

    private var refreshView: PullToRefreshRecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var bookShelfAdapter: BookShelfAdapter? = null
    private var headerLayout: LinearLayout? = null

    private var topCardView: ShelfTopCardView? = null
    private var filterView: ShelfFilterView? = null
    private var emptyView: ShelfEmptyView? = null

    private var shelfDataLoader: ListExposureTracker? = null

    /**
     * Held weakly so the presenter does not keep the fragment alive. onStateChanged does nothing
     * once the fragment is gone.
     */
    val shelfRef: Reference<FragmentShelf>

    var topCard: TopCardBean? = null
    var bookCard: BookCardBean? = null
    private var cardData: ShelfCardData? = null
    private var emptyLayout: View? = null
    /**
     * Set by VisibilityEvent; it decides whether refreshIfNeeded does anything.
     */
    private var canRefresh: Boolean = true

    init {
        shelfRef = WeakReference(fragmentShelf)
    }

    override fun onViewCreated(rootView: View?) {
        initViews(rootView)
        EventBus.getDefault().register(this)
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun hasPending(): Boolean = false

    override fun onStateChanged(state: ShelfState) {
        // A missing fragment also skips the filter refresh at the end.
        val shelfFragment = shelfRef.get() ?: return

        when (state) {
            is ShelfCardHolder -> {
                handleCardState(state)
            }
            is ShelfEnabledEvent -> {
                handleEnabledEvent(state)
            }
            is ShelfDefaultState -> {
                handleEmptyState(state, shelfFragment)
            }
        }
        // 实时触发更新数据
        filterView?.refresh()
    }

    /**
     * Fields missing from the card data fall back to empty strings and book id 0. When
     * bookCard.isCH is true, a read record is also stored under the top card's chUniqueCharId. The
     * exposure list always receives the ExposureDataInfo built first.
     */
    fun reportShelfExposure() {

        val note = cardData?.pageid ?: ""
        val cardId = topCard?.cardid ?: ""
        val cardKey = topCard?.cardkey ?: ""
        val cardName = topCard?.cardname ?: ""
        val moduleType = bookCard?.sourceType ?: ""
        val bookId = bookCard?.bookId ?: 0L
        val curTime = System.currentTimeMillis()

        val readRecord = ExposureDataInfo(note, cardId, cardKey, cardName, 0, moduleType, bookId, curTime,0)
        if(bookCard?.isCH == true) {
            val readRecord = BookReadRecord(bookId, System.currentTimeMillis())
            ExposureDataManager.addDataList(topCard?.chUniqueCharId, arrayListOf(readRecord))
        }

        Logger.logError("这里获取到的数据" + readRecord.pageModule+"这里显示的书籍id" +readRecord.bookId )
        ExposureDataManager.putExposureDataList(arrayListOf(readRecord))
    }

    fun handleEmptyState(state: ShelfDefaultState, shelfFragment: FragmentShelf) {
        // The empty layout and empty view are hidden together when the shelf has books. Otherwise
        // both are shown, with a callback that opens the book store tab.
        if (ShelfManager.getExistingInstance().hasBooks()) {

            emptyView?.visibility = View.GONE
            emptyLayout?.visibility = View.GONE
        } else {
            emptyLayout?.visibility = View.VISIBLE
            emptyView?.visibility = View.VISIBLE
            emptyView?.setClickCallBack(ShelfEmptyCallback(shelfFragment))
        }

        // This only ever hides the top card; nothing here shows it again.
        if (state.isTaskDone) {
            topCardView?.visibility = View.GONE
        }
    }

    fun handleCardState(state: ShelfCardHolder) {
        // A claimed state is handled before a red-dot one, and a state with neither flag changes
        // nothing.
        if (state.isClaimed) {

            stopPullRefresh()
            bindCardData(state)
            reportCardClick()
            refreshIfNeeded()

        } else if (state.isRedDot) {

            val taskBean = state.signTask
            topCardView?.setTaskData(taskBean)
        }
    }

    fun handleEnabledEvent(state: ShelfEnabledEvent) {

        val enabled = state.enabled
        // Only an explicit false stops tracking; true or null leave the tracker as it is.
        if (enabled == false) {
            shelfDataLoader?.stopTracking()
        }

    }

    fun initViews(rootView: View?) {

        refreshView = rootView?.findViewById(R.id.pull_refresh_view)

        // A new tracker is built on each view creation, using the configured exposure interval.
        shelfDataLoader = ListExposureTracker(ExposureConfig.exposureInterval)

        recyclerView = refreshView?.refreshableView
        bookShelfAdapter = recyclerView?.adapter as? BookShelfAdapter

        headerLayout = bookShelfAdapter?.headerView as? LinearLayout

        // header children: top card, filter, empty layout, empty view
        headerLayout?.let {
            // Children are taken by position (top card, filter, empty layout, empty view), and
            // only when there are at least four. Otherwise all four fields stay null, and every
            // later call on them is skipped.
            if (it.childCount >= 4) {
                topCardView = it.getChildAt(0) as? ShelfTopCardView
                filterView = it.getChildAt(1) as? ShelfFilterView
                emptyLayout = it.getChildAt(2) as View
                emptyView = it.getChildAt(3) as? ShelfEmptyView
            }
        }

    }

    fun stopPullRefresh() {
        refreshView?.onRefreshComplete()
    }

    fun reportCardClick() {
        EventTracker.trackCardView(
            TelsaVoApp.mApp,
            cardData?.pageid ?: "", topCard?.cardid ?: "", topCard?.cardkey
                ?: "", topCard?.cardname ?: "", 0
        )
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        filterView?.unregister()
    }

    fun bindCardData(state: ShelfCardHolder) {
        // Equal card data is not bound again, so repeated claimed states do not redraw the top
        // card.
        if (cardData == state.cardData) return

        cardData = state.cardData

        topCard = cardData?.card

        // The first body entry, or null when the body is empty or missing.
        bookCard = topCard?.body?.getOrNull(0)

        topCardView?.bind(bookCard, topCard, cardData)
    }

    fun refreshIfNeeded() {
        if (canRefresh) {

            // The tracker is stopped before it is started, so each refresh begins tracking from a
            // stopped state.
            shelfDataLoader?.stopTracking()
            shelfDataLoader?.start()

            reportShelfExposure()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPostScrollerStopEvent(msg: VisibilityEvent?) {
        // 当滑动停止后恢复到可展示的状态，刷新数据
        canRefresh = msg?.visible ?: false
        // A null event counts as not visible, which blocks refreshes until a visible event
        // arrives.
        refreshIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPostScrollingEvent(event: ExpandEvent?) {
        // Stops tracking without touching canRefresh.
        shelfDataLoader?.stopTracking()
    }

    /**
     * Keeps a strong reference to the fragment. requireActivity throws if the fragment is not
     * attached, and the cast requires the host activity to be ActivityMain.
     */
    class ShelfEmptyCallback(private val shelfFragment: FragmentShelf) : ShelfEmptyView.ClickCallback {
        override fun onAction() {
            val activityMain = shelfFragment.requireActivity() as ActivityMain
            activityMain.showBookStoreTab("")
        }
    }

}
