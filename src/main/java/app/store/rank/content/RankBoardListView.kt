package app.store.rank.content

import com.telsavo.reader.net.bean.RankBoardInfo

/**
 * Shows a rank list, its board entries, or an empty page, and can start a reload.
 */
interface RankBoardListView : RankBoardView {
    /**
     * 显示等待中 UI
     */
    fun showLoading2()

    /**
     * 显示当前排行榜下榜单
     *
     * @param rankBoardInfos 排行榜列表项
     */
    fun showRankBoardInfos(rankBoardInfos: List<RankBoardInfo>)

    /**
     * 显示排行榜
     *
     * @param items 排行榜列表项
     */
    fun showRankItems(items: List<Any>)

    /**
     * 显示空白页
     */
    fun showEmpty()

    /**
     * 重新加载数据
     */
    fun retryLoad()
}
