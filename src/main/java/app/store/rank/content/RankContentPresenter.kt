/*
 * Presenter for one ranking page that loads the board list for a gender and sort option, then
 * pages through the books of the chosen board. Tab position, sort option, selected board and
 * filter are mirrored into the shared RankBoardState, so other pages of the same gender pick up
 * the choices. Book pages are requested with a cursor of the last book id and rank number; results
 * accumulate in rankItems until the header's size limit is reached or the server reports no next
 * page. Network callbacks hold the presenter weakly and route success back into onRankBoardsLoaded
 * or onRankBooksLoaded.
 */
package app.store.rank.content

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import analytics.events.EventTracker
import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.net.bean.RankBoardBook
import com.telsavo.reader.net.bean.RankBoardInfo
import com.telsavo.reader.net.bean.RankBoardState
import com.telsavo.reader.net.bean.RankFilter
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.store.category.SideTabAdapter
import com.telsavo.reader.ui.store.rank.RankBooksAdapter
import java.lang.ref.WeakReference

/**
 * 排行榜内容展示页面Presenter
 */

class RankContentPresenter(
    rankContentModel: RankDataSource,
) : BaseDataHolder<RankDataSource, RankBoardListView>(rankContentModel) {

    var gender = 0
        private set
    private var position = 0
    val rankItems = mutableListOf<Any>()
    /**
     * Goes one lower for each top block and header added, so rankItems.size plus this value counts
     * only ranked entries against sizeLimit.
     */
    private var extraItemCount = 0
    var sortOption: SortOption? = null
        private set
    var rankBoardInfo: RankBoardInfo? = null  // 具体的某个排行
        private set
    var rankFilter: RankFilter? = null
    /**
     * Paging cursor: empty and "0" mean the first page; both come from the last BookBean loaded.
     */
    private var lastBookId: String = ""
    private var lastRankNumber = "0"
    private var sizeLimit = 0

    init {
        // Runs before restoreArguments, so these reads use the initial gender 0.
        sortOption = RankBoardState.getTabMarkInfo(gender)
        rankBoardInfo = RankBoardState.getRankBoardInfo(gender)
        rankFilter = RankBoardState.rankFilter
        lastBookId = ""
        lastRankNumber = "0"
    }

    fun bindRankTabs(rankAdapter: SideTabAdapter<RankBoardInfo>, rankBoardInfo: List<RankBoardInfo>) {
        val position = RankBoardState.getRankTabPosition(gender)
        rankAdapter.selectPosition(position)

        selectRankBoard(rankBoardInfo, position)
    }

    fun restoreArguments(bundle: Bundle?) {
        gender = bundle?.getInt("gender") ?: 0
        sortOption = bundle?.getSerializable("tab_bean") as? SortOption
        // Without a bundle, position becomes -1 and gender 0.
        position = bundle?.getInt("position_key") ?: -1
    }

    fun hasSortOption(): Boolean {
        return !TextUtils.isEmpty(sortOption?.name)
    }


    fun requestRankBoardList() {
        getView()?.showLoading2()
        // The callback holds the presenter weakly, so a late response after the presenter is gone
        // does nothing.
        getModel().fetchRankBoardList(gender.toString(), sortOption, RankBoardTabCallback(this))
    }

    class RankBoardTabCallback(rankContentPresenter: RankContentPresenter) : SimpleResponseCallback<ZHResponse<List<RankBoardInfo>>>() {
        private val presenter = WeakReference(rankContentPresenter)

        override fun onError(response: ZHResponse<List<RankBoardInfo>>?, code: Int) {
            val presenter = presenter.get() ?: return
            presenter.getView()?.dismissLoading()
        }

        override fun onSuccess(response: ZHResponse<List<RankBoardInfo>>?, code: Int) {
            val presenter = presenter.get() ?: return
            presenter.onRankBoardsLoaded(response)
        }

    }

    fun onRankBoardsLoaded(response: ZHResponse<List<RankBoardInfo>>?) {
        // A failed, null or empty result only dismisses loading; no tabs are shown.
        if (!NetResultUtils.isOkForResult(response) || response?.getResult() == null || response.getResult().isEmpty()) {
            getView()?.dismissLoading()
            return
        }
        val rankBoardInfo = response.getResult()
        getView()?.showRankBoardInfos(rankBoardInfo)
    }

    /**
     * 同步当前标签状态，榜单标签或筛选条件变化时重新请求榜单列表
     */
    fun refreshTabState(rankAdapter: SideTabAdapter<RankBoardInfo>) {
        // Saves this page's position and sort first, then compares the adapter with the stored tab
        // and the local filter with the shared one; a mismatch in either reselects the tab and
        // reloads the board list.
        RankBoardState.setCurrentTabPosition(gender, position)
        RankBoardState.setTabMarkInfo(gender, sortOption)
        val tempTabPosition = RankBoardState.getRankTabPosition(gender)
        if (rankAdapter.selectedPosition != tempTabPosition || rankFilter != RankBoardState.rankFilter) {
            rankAdapter.selectPosition(tempTabPosition)
            requestRankBoardList()
        }
    }

    /**
     * 点击榜单项的埋点
     */
    fun trackBookClick(context: Context?, data: BookBean) {
        if (context == null) {
            return
        }
        // EventTracker 埋点
        EventTracker.trackRankClick(
            context, gender.toString(), rankBoardInfo?.rankId,
            data.rankNumber, data.bookId.toString(), sortOption?.name ?: "",
            rankFilter?.title ?: "", "bookRank", getRankTypeCode()
        )
        // Rank type 14 maps to "1", any other value to "3".
        val rankType = getRankTypeCode()
        EventTracker.trackBookClick(
            context, rankType, data.bookId.toString(),
            "bookRank", "", 0, data.rankNumber?.toIntOrNull() ?: 0, "", "", "",
        )
    }

    fun onRankBooksLoaded(response: ZHResponse<RankBoardBook>?) {
        if (!NetResultUtils.isOkForResult(response) || response?.getResult() == null) {
            getView()?.dismissLoading()
            return
        }
        response.getResult()?.let {
            it.top?.let { top ->
                rankItems.add(top)
                // Example: top plus header leave this at -2, so with a sizeLimit of 50 loading
                // stops once 50 ranked entries sit after them (52 items minus 2).
                extraItemCount--
            }
            if (it.header != null) {
                val prevFilter = rankFilter
                // Keeps the earlier filter when the new header has one with the same filterId and
                // type; otherwise takes the first filter, or null when the list is missing or
                // empty.
                var defaultFilter: RankFilter? = it.header.rankFilters?.takeIf { it.isNotEmpty() }?.find { f ->
                    prevFilter != null &&
                            f.filterId == prevFilter.filterId &&
                            f.type == prevFilter.type
                } ?: it.header.rankFilters?.takeIf { it.isNotEmpty() }?.get(0)
                rankFilter = defaultFilter
                rankFilter?.isSelected = true
                // Writes the chosen filter back to shared state so refreshTabState sees no change
                // next time.
                RankBoardState.rankFilter = rankFilter
                rankItems.add(it.header)
                extraItemCount--
                sizeLimit = it.header.rankSizeLimit
            }
            if (it.rankDatas.isNotEmpty()) {
                it.rankDatas.forEach { rankItem ->
                    if (rankItems.size + extraItemCount >= sizeLimit) {
                        getView()?.showRankItems(rankItems)
                        getView()?.retryLoad()
                        return
                    }
                    rankItems.add(rankItem)
                }
                // The last item is taken as the next cursor only if it is a BookBean; a header or
                // top block leaves the old cursor.
                val last = rankItems.last()
                if (last is BookBean) {
                    lastBookId = last.bookId.toString()
                    lastRankNumber = last.number ?: "0"
                }
                getView()?.showRankItems(rankItems)
                if (!it.hasNext) {
                    getView()?.retryLoad()
                }
            } else {
                if (TextUtils.isEmpty(lastBookId)) {
                    // On a first page with no entries a true marker is appended; trackRankPageView
                    // reads its presence as an empty board.
                    rankItems.add(true)
                }
                getView()?.showRankItems(rankItems)
                getView()?.retryLoad()
            }
        }
    }

    fun getRankTypeCode(): String {
        // A null board or rank type also yields "3".
        return if (rankBoardInfo?.rankType == 14) {
            "1"
        } else {
            "3"
        }
    }

    fun requestBooks() {
        getModel().fetchRankBoard(
            gender.toString(),
            lastBookId,
            lastRankNumber,
            sortOption,
            rankBoardInfo,
            rankFilter,
            RankBooksCallback(this)
        )
    }

    class RankBooksCallback(rankContentPresenter: RankContentPresenter) : SimpleResponseCallback<ZHResponse<RankBoardBook>>() {
        private val presenter = WeakReference(rankContentPresenter)

        override fun onError(response: ZHResponse<RankBoardBook>?, code: Int) {
            presenter.get()?.getView()?.dismissLoading()
        }

        override fun onSuccess(response: ZHResponse<RankBoardBook>?, code: Int) {
            presenter.get()?.let {
                // Content is hidden before items are rebuilt; an error only dismisses loading.
                it.getView()?.hideContent()
                it.onRankBooksLoaded(response)
            }
        }
    }

    fun changeFilter(rankBooksAdapter: RankBooksAdapter, rankFilter: RankFilter?) {
        // Clears items and resets cursor, counters and limit so the next request starts from the
        // first page under the new filter.
        rankItems.clear()
        this.rankFilter = rankFilter
        RankBoardState.rankFilter = rankFilter
        lastBookId = ""
        lastRankNumber = "0"
        extraItemCount = 0
        sizeLimit = 0
        rankBooksAdapter.setList(rankItems)
        getView()?.showEmpty()
        requestBooks()
    }

    fun selectRankTab(index: Int, rankBoardInfo: List<RankBoardInfo>) {
        RankBoardState.setRankTabPosition(gender, index)
        selectRankBoard(rankBoardInfo, index)
    }

    fun selectRankBoard(rankBoardInfo: List<RankBoardInfo>, index: Int) {
        RankBoardState.setCurrentTabPosition(gender, position)
        RankBoardState.setTabMarkInfo(gender, sortOption)
        // index must be within the list or this throws.
        RankBoardState.setRankBoardInfo(gender, rankBoardInfo[index])
        this.rankBoardInfo = rankBoardInfo[index]
    }

    fun trackRankPageView(context: Context?, rankBoardBookList: List<Any>) {
        if (context != null) {
            EventTracker.trackViewRank(
                context, gender.toString(), rankBoardInfo?.rankId, sortOption?.name,
                rankFilter?.title ?: "", !rankBoardBookList.contains(true)
            )
        }
    }

    fun selectRankTabByType(rankBoardInfos: List<RankBoardInfo>?) {
        val rankBoardInfo = RankBoardState.getRankBoardInfo(gender)
        // A missing board gives the text "null", which is not empty, so the loop still runs and
        // simply finds no match.
        val tabMark = rankBoardInfo?.rankType.toString()
        if (!rankBoardInfos.isNullOrEmpty() && !TextUtils.isEmpty(tabMark)) {
            for ((index, value) in rankBoardInfos.withIndex()) {
                if (tabMark == value.rankType.toString()) {
                    // With several matching rank types the last index wins.
                    RankBoardState.setRankTabPosition(gender, index)
                }
            }
        }
    }

    fun isCurrentTab(): Boolean {
        // Compares the shared current position with the one restored from the bundle.
        return RankBoardState.getCurrentTabPosition(gender) == position
    }
}
