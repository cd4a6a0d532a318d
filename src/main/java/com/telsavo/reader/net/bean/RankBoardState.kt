/*
 * Process-wide singleton holding the ranking screen's selections separately for the boy and girl
 * channels, plus one shared rank filter. Each accessor uses boyState only when tag equals TAG_BOY
 * and girlState for any other value, so an unknown tag such as 5 reads and writes the girl
 * channel. The state is plain mutable in-memory vars, and clear is the one place that resets it.
 */
package com.telsavo.reader.net.bean

object RankBoardState {

    const val TAG_BOY = 0
    const val TAG_GIRL = 1

    /**
     * Shared by both channels; of the code here, only clear resets it.
     */
    var rankFilter: RankFilter? = null
    var boyState = RankBoard()
    var girlState = RankBoard()

    /**
     * 获取相应榜单tab的位置
     */
    fun getRankTabPosition(tag: Int): Int {
        return if (tag == TAG_BOY)  boyState.rankBoardPosition else girlState.rankBoardPosition
    }

    /**
     * 设置相应榜单tab的位置
     */
    fun setRankTabPosition(tag: Int, position: Int) {
        if (tag == TAG_BOY) boyState.rankBoardPosition = position else girlState.rankBoardPosition = position
    }

    /**
     * 获取排行tab的位置
     */
    fun getCurrentTabPosition(tag: Int): Int {
        return if (tag == TAG_BOY)  boyState.tabPosition else girlState.tabPosition
    }

    /**
     * 设置排行tab的位置
     */
    fun setCurrentTabPosition(tag: Int, position: Int) {
        if (tag == TAG_BOY) boyState.tabPosition = position else girlState.tabPosition = position
    }

    /**
     * 获取选中的榜单信息
     */
    fun getRankBoardInfo(tag: Int): RankBoardInfo? {
        return if (tag == TAG_BOY) boyState.rankBoardInfo else girlState.rankBoardInfo
    }

    /**
     * 设置选中的榜单信息
     */
    fun setRankBoardInfo(tag: Int, info: RankBoardInfo?) {
        if (tag == TAG_BOY) boyState.rankBoardInfo = info else girlState.rankBoardInfo = info
    }

    /**
     * 获取标签栏选中的分类
     */
    fun getTabMarkInfo(tag: Int): SortOption? {
        return if (tag == TAG_BOY) boyState.tabMarkInfo else girlState.tabMarkInfo
    }

    /**
     * 设置标签栏选中的分类
     */
    fun setTabMarkInfo(tag: Int, option: SortOption?) {
        if (tag == TAG_BOY) boyState.tabMarkInfo = option else girlState.tabMarkInfo = option
    }

    /**
     * Resets both channels to position 0 with no selected board or tab mark, and drops the filter;
     * the existing RankBoard objects are reused rather than replaced.
     */
    fun clear() {
        boyState.rankBoardPosition = 0
        boyState.tabPosition = 0
        boyState.rankBoardInfo = null
        boyState.tabMarkInfo = null
        girlState.rankBoardPosition = 0
        girlState.tabPosition = 0
        girlState.rankBoardInfo = null
        girlState.tabMarkInfo = null
        rankFilter = null
    }
}
